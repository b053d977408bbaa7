/*
 * Binds a list of News items to rows showing an image, a formatted publication date and a title,
 * and doubles as the list's click listener that opens DetailNews for the tapped item. The row
 * layout id comes from the caller, and the context given to the constructor must be an Activity
 * because its layout inflater is taken from it. The adapter and the click handler read the same
 * list, so positions passed to onItemClick index it directly.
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
import android.widget.TextView;

import com.elterix.mawazine.R;
import com.elterix.mawazine.proxy.model.News;
import com.elterix.mawazine.ui.DetailNews;
import com.elterix.mawazine.util.DateUtil;
import com.elterix.mawazine.util.IntentParams;

import java.util.ArrayList;

public class NewsAdapter extends ArrayAdapter<News> implements AdapterView.OnItemClickListener {
	
	private int rowId;
	private ArrayList<News> data;
	private Context context;

	public NewsAdapter(Context contex, int rowId, ArrayList<News> newsObjects) {
		super(contex, rowId, newsObjects);
		this.context = contex;
		this.rowId = rowId;
		data = newsObjects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		NewHolder holder = null;
		
		if (v == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			// Inflating against parent without attaching lets the row layout's own layout
			// parameters apply inside the list.
			v = inflater.inflate(rowId, parent, false);
			holder = new NewHolder();
			 
			holder.newsImage = (ImageView) v.findViewById(R.id.imageView);
			holder.newsDate = (TextView) v.findViewById(R.id.newsListDatePublished);
			holder.newsTitle = (TextView) v.findViewById(R.id.newsListTitle);
			
			v.setTag(holder);
		} else {
			holder = (NewHolder) v.getTag();
		}
		
		News news = data.get(position);
		 
		holder.newsImage.setImageBitmap(news.getNewsImage());
		holder.newsDate.setText(DateUtil.getStringFormatOfDate1(news.getDatePublished()));
		holder.newsTitle.setText(news.getTitle());


		
		return v;
	}
	
	private static class NewHolder {
		ImageView newsImage;
		TextView newsDate;
		TextView newsTitle;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		
		// The id is kept in the shared IntentParams singleton as well as in the extra;
		// SearchAdapter later copies getNewId() from there into its own intent.
		IntentParams.getInstance().setNewId(data.get(position).getNewsId());
		Intent intent = new Intent(v.getContext(), DetailNews.class);
		intent.putExtra("newsId", data.get(position).getNewsId());
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		((Activity) v.getContext()).startActivity(intent);
		
	}

}
