/*
 * Binds Stage items to rows showing the stage name, its image and a side panel coloured from the
 * stage's colour id, and acts as the list's click listener that opens DetailStages for the tapped
 * stage. The constructor's context must be an Activity because the row inflater is taken from it,
 * and the layout id passed in must contain the imageView, title and linearlayoutright views.
 */
package com.elterix.mawazine.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elterix.mawazine.R;
import com.elterix.mawazine.proxy.model.Stage;
import com.elterix.mawazine.ui.DetailStages;
import com.elterix.mawazine.util.Helper;
import com.elterix.mawazine.util.IntentParams;

import java.util.ArrayList;

public class StagesAdapter extends ArrayAdapter<Stage> implements AdapterView.OnItemClickListener {
	
	private int rowId;
	private ArrayList<Stage> data;
	private Context context;

	public StagesAdapter(Context contex, int rowId, ArrayList<Stage> stages) {
		super(contex, rowId, stages);
		this.context = contex;
		this.rowId = rowId;
		data = stages;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		StageHolder holder = null;
		
		if (v == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			v = inflater.inflate(rowId, parent, false);
			holder = new StageHolder();
			 
			holder.stageImage = (ImageView) v.findViewById(R.id.imageView);
			holder.stageName = (TextView) v.findViewById(R.id.title);
			holder.linearLayoutRight = (LinearLayout) v.findViewById(R.id.linearlayoutright);
			v.setTag(holder);
		} else {
			holder = (StageHolder) v.getTag();
		}
		
		Stage stage = data.get(position);
		holder.stageName.setText(stage.getStageName());
		holder.stageImage.setImageBitmap(stage.getStageImage());
		// The background is built by Helper.returnDrawable from the stage's colour id and the
		// adapter's resources; it is set on every bind because recycled rows still carry the
		// previous stage's background.
		holder.linearLayoutRight.setBackgroundDrawable(Helper.returnDrawable(stage.getColorId(), getContext().getResources()));

		return v;
	}
	
	
	
	private static class StageHolder {
		ImageView stageImage;
		TextView stageName;
		LinearLayout linearLayoutRight;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// As in NewsAdapter, the id goes to the IntentParams singleton as well as the extra, and
		// SearchAdapter later forwards getStageId() from there.
		IntentParams.getInstance().setStageId(data.get(position).getStageId());
		Intent intent = new Intent(v.getContext(), DetailStages.class);
		intent.putExtra("stageId", data.get(position).getStageId());
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		((Activity) v.getContext()).startActivity(intent);

	}

}
