/*
 * Fills a grid with feed items, each cell showing an image and a title over a translucent band.
 * Cells are inflated once and then reused through a ViewHolder tag. All binding is posted to a
 * Handler and runs about 20 ms after getView returns. That binding covers the resized image URL
 * from DataProvider, the title text, its styling and its typeface. Items come from the list passed
 * to the constructor and must be FeedModel.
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

public class HomeGridAdapter extends BaseAdapter {

    protected List<GeneralModel> listData;

    public HomeGridAdapter(final List<GeneralModel> data) {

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

        // Ids are simply positions, so an item's id changes whenever the list is reordered.
        return position;
    }

    static class Viewholder {

        ImageView img;
        TextView txt;
    }

    @Override
    public View getView(int position, final View convertView, final ViewGroup parent) {

        View row = convertView;
        Viewholder holder;
        final FeedModel feed = (FeedModel) getItem(position);

        if (row == null) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            row = inflater.inflate(R.layout.adapter_feed_grid, null);
            holder = new Viewholder();
            holder.img = (ImageView) row.findViewById(R.id.feedimage);
            holder.txt = (TextView) row.findViewById(R.id.feedtitle);

            row.setTag(holder);
        } else {
            holder = (Viewholder) row.getTag();
        }


        Handler handler = new Handler();
        // The runnable runs on the UI thread's looper after getView returns and writes into the
        // holder captured for this cell.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                DataProvider dataProvider = new DataProvider(parent.getContext());
                // Asks DataProvider for a 500 by 500 version of the thumbnail URL; a failed load
                // shows the launcher icon.
                String UrlResize = dataProvider.getResizeImage(feed.getUrlImageThumb(), 500, 500);
                Picasso.with(parent.getContext()).load(UrlResize).error(R.drawable.ic_launcher).fit().centerCrop()
                        .into(holder.img);


                holder.txt.setText(feed.getTitle());
                holder.txt.setPadding(5, 5, 5, 5);
                // An alpha of 50 out of 255 gives a light gray band of about 20 percent opacity
                // behind the title.
                holder.txt.setBackgroundColor(Color.argb(50, 230, 230,  230));

                // The font is loaded from assets on every bind, and createFromAsset throws if
                // fonts/Roboto-Light.ttf is not in the assets.
                Typeface tf = Typeface.createFromAsset(parent.getContext().getAssets(),
                        "fonts/Roboto-Light.ttf");
                holder.txt.setTypeface(tf);

            }
        },20);



        return row;
    }
}
