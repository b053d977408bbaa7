/*
 * Scales each stage's image to half the screen width on a background thread and stores it on the
 * stage. It then binds the stages to a ListView through a StagesAdapter that also handles item
 * clicks. The context must be an Activity, since the constructor casts it to measure the display.
 */
package com.elterix.mawazine.services;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ListView;

import com.elterix.mawazine.R;
import com.elterix.mawazine.adapters.StagesAdapter;
import com.elterix.mawazine.proxy.model.Stage;
import com.elterix.mawazine.util.ConstantsTag;
import com.elterix.mawazine.util.DisplayUtil;
import com.elterix.mawazine.util.Helper;

import java.util.ArrayList;

public class StagesListViewAsyncTask extends AsyncTask<Object, Void, ArrayList<Stage>> {

	private ListView listView;
	private Context context;
	private int halfWidthScreen;
	private int heigth;

	public StagesListViewAsyncTask(ListView listView, Context context) {
		this.listView = listView;
		this.context = context;
		halfWidthScreen = DisplayUtil.getWidthDisplay((Activity)this.context) / 2;
		heigth = 0;
	}

	@Override
	protected ArrayList<Stage> doInBackground(
			Object... params) {
		ArrayList<Stage> stages = (ArrayList<Stage>) params[0];
		ArrayList<Stage> stagesScaled = new ArrayList<Stage>();
		for (Stage stage : stages) {
			Bitmap imageResource = Helper.getResourceImage(stage.getStageId(),
					ConstantsTag.STAGE, context);

			// Only the first image fixes the height, which keeps its aspect ratio at half the
			// screen width; for example, 1000x500 with a half-width of 540 gives a ratio of 1.85
			// and a height of 270. On an empty input the height stays 0 and an empty list is
			// bound.
			if (heigth == 0) {
				float ratioImage = (float) imageResource.getWidth()
						/ (float) halfWidthScreen;
				heigth = (int) (imageResource.getHeight() / ratioImage);
			}
			
			Bitmap stageImageScaled = Bitmap.createScaledBitmap(
					imageResource, halfWidthScreen, heigth, true);
			stage.setStageImage(stageImageScaled);
			// Each stage is modified in place and added to the result, so the input objects also
			// end up holding the scaled bitmaps.
			stagesScaled.add(stage);
		}
		return stagesScaled;
	}

	@Override
	protected void onPostExecute(ArrayList<Stage> stagesList) {
        super.onPostExecute(stagesList);
        
        // This runs on the UI thread after the scaling, so setting the adapter and click listener
        // is allowed here.
        StagesAdapter stagesadapter = new StagesAdapter(context, R.layout.row_stage, stagesList);
        listView.setAdapter(stagesadapter);
    	listView.setOnItemClickListener(stagesadapter);
    }

}
