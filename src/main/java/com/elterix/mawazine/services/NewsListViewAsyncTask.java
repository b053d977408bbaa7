/*
 * Scales each news item's image to half the screen width on a background thread and stores it on
 * the item. It then binds the list to a ListView through a NewsAdapter that also receives item
 * clicks. The context must be an Activity, because the constructor casts it to read the display
 * width.
 */
package com.elterix.mawazine.services;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ListView;

import com.elterix.mawazine.R;
import com.elterix.mawazine.adapters.NewsAdapter;
import com.elterix.mawazine.proxy.model.News;
import com.elterix.mawazine.util.ConstantsTag;
import com.elterix.mawazine.util.DisplayUtil;
import com.elterix.mawazine.util.Helper;

import java.util.ArrayList;

public class NewsListViewAsyncTask extends AsyncTask<Object, Void, ArrayList<News>> {

	private ListView listView;
	private Context context;
	private int halfWidthScreen;
	private int heigth;

	public NewsListViewAsyncTask(ListView listView, Context context) {
		this.listView = listView;
		this.context = context;
		halfWidthScreen = DisplayUtil.getWidthDisplay((Activity)this.context) / 2;
		heigth = 0;
	}

	@Override
	protected ArrayList<News> doInBackground(
			Object... params) {
		ArrayList<News> news = (ArrayList<News>) params[0];
		ArrayList<News> newsScaled = new ArrayList<News>();
		for (News newsItem : news) {
			Bitmap imageResource = Helper.getResourceImage(newsItem.getNewsId(),
					ConstantsTag.NEWS, context);

			// The height is derived only from the first image, and every image is then scaled to
			// that same size. For example, an 800x600 image with a half-width of 360 gives a ratio
			// of 2.22 and a height of 270.
			if (heigth == 0) {
				float ratioImage = (float) imageResource.getWidth()
						/ (float) halfWidthScreen;
				heigth = (int) (imageResource.getHeight() / ratioImage);
			}
			
			Bitmap newsImageScaled = Bitmap.createScaledBitmap(
					imageResource, halfWidthScreen, heigth, true);
			newsItem.setNewsImage(newsImageScaled);
			// The same News objects are updated in place and collected, so the caller's items
			// carry the scaled images too.
			newsScaled.add(newsItem);
		}
		return newsScaled;
	}

	@Override
	protected void onPostExecute(ArrayList<News> newsList) {
        super.onPostExecute(newsList);
        
        // This runs on the UI thread, so the adapter can be attached to the ListView here.
        NewsAdapter newsadapter = new NewsAdapter(context, R.layout.row_news, newsList);
        listView.setAdapter(newsadapter);
    	listView.setOnItemClickListener(newsadapter);
    }

}
