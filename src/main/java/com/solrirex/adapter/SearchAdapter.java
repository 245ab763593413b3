/*
 * Binds search results to grid cells. Each new cell is inflated once from adapter_feed_grid, and
 * its image and title views are cached in a Viewholder stored as the view's tag. getView then
 * posts a Runnable on a Handler that runs 20 ms later. That Runnable loads a 500x500 thumbnail URL
 * built by DataProvider.getResizeImage through Picasso, and sets and styles the title. Item ids
 * are just positions.
 */
package com.solrirex.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrirex.dataprovider.DataProvider;
import com.solrirex.model.FeedModel;
import com.solrirex.model.GeneralModel;
import com.squareup.picasso.Picasso;

import java.util.List;

import vn.welralor.app.R;

public class SearchAdapter extends BaseAdapter {
	protected List<GeneralModel> listData;

	public SearchAdapter(List<GeneralModel> data) {
		listData = data;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,final ViewGroup parent) {
		Viewholder viewholder;
		// Every element shown must be a FeedModel, or this cast throws ClassCastException.
		final FeedModel feed = (FeedModel) getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adapter_feed_grid, null);
			viewholder = new Viewholder();

			viewholder.img = (ImageView) convertView
					.findViewById(R.id.feedimage);
			viewholder.txt = (TextView) convertView
					.findViewById(R.id.feedtitle);

			// The holder kept in the tag is read back when Android passes this view in again as
			// convertView, so findViewById runs only on first inflation.
			convertView.setTag(viewholder);
		} else
			viewholder = (Viewholder) convertView.getTag();
			Handler handler = new Handler();
			 
			
			// Bind the item shortly after the view is returned
			final Runnable r = new Runnable() {
				public void run() 
				{
					DataProvider dataProvider = new DataProvider(parent.getContext());
					// The resize endpoint is asked for 500x500, then Picasso fits and centre-crops
					// into the ImageView, showing ic_launcher if loading fails.
					String UrlResize = dataProvider.getResizeImage(feed.getUrlImageThumb(), 500, 500);
					
					Picasso.with(parent.getContext()).
					load(UrlResize).error(R.drawable.ic_launcher).fit().centerCrop().into(viewholder.img);
					
					viewholder.txt.setText(feed.getTitle());
					viewholder.txt.setPadding(5, 5, 5, 5);
					viewholder.txt.setBackgroundColor(Color.argb(50, 230, 230, 230));
					// The font is loaded from assets on every bind.
					Typeface tf = Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/Roboto-Light.ttf");
					viewholder.txt.setTypeface(tf);
			}
			};
			// Binding happens 20 ms after this method has already returned the view.
			handler.postDelayed(r, 20);
		return convertView;
	}

	static class Viewholder {
		ImageView img;
		TextView txt;
	}
}
