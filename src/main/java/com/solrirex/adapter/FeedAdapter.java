/*
 * Renders a feed list in which the first row uses a large layout and the rest use a compact one,
 * each with a title and a thumbnail. Items come straight from the constructor's list and must all
 * be FeedModel. getView chooses between inflating and reusing a row by its position and by whether
 * the recycled view carries a holder tag. It then fills the title, hides any progress bar, asks
 * DataProvider for a resized image URL and loads it with Picasso. The stored context supplies the
 * display metrics used for the resize.
 */
package com.solrirex.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrirex.dataprovider.DataProvider;
import com.solrirex.model.FeedModel;
import com.solrirex.model.GeneralModel;
import com.squareup.picasso.Picasso;

import java.util.List;

import vn.welralor.app.R;

public class FeedAdapter extends ArrayAdapter<GeneralModel> {
    protected List<GeneralModel> ldata;

    Context context;
    public FeedAdapter(final Context context, List<GeneralModel> data) {

        super(context, R.layout.adapter_feed, data);
        this.context =   context;
        ldata = data;
    }

    @Override
    public int getCount() {

        return ldata.size();

    }

    @Override
    public GeneralModel getItem(int position) {

        return ldata.get(position);

    }

    @Override
    public long getItemId(int position) {

        // Parses the FeedModel's string id as an int, so a non-numeric id throws
        // NumberFormatException.
        String index = ((FeedModel) ldata.get(position)).getId();
        return Integer.parseInt(index);

    }

    static class ViewHolder {
        ImageView thumb;
        TextView textview_title;
        TextView date;
        ProgressBar progressBar;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        FeedModel fitem = (FeedModel) getItem(position);



        // the first row uses the big layout and is never recycled (its tag stays null)
        if (convertView == null || position == 0 || (convertView != null && convertView.getTag() == null)) {

            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            View item_view;
            if (position == 0)
                item_view = inflater.inflate(R.layout.adapter_feed_big, null);
            else
                item_view = inflater.inflate(R.layout.adapter_feed, null);

            holder.thumb = (ImageView) item_view.findViewById(R.id.thumb_id);
            holder.textview_title = (TextView) item_view.findViewById(R.id.title_id);
            holder.progressBar = (ProgressBar) item_view.findViewById(R.id.progressBar);
            // Only some layouts contain the category label, so this lookup can return null; when
            // the label exists it is hidden.
            TextView cat_view = (TextView) item_view.findViewById(R.id.cat_name);

            if (cat_view != null) {
                cat_view.setVisibility(View.GONE);
            }

            // Because the big row has no tag, the tag test above sends it back to inflation if the
            // list ever offers it for another position.
            if (position == 0) {
                item_view.setTag(null);
            } else
                item_view.setTag(holder);
            convertView = item_view;

        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        // If fitem is null, getTitle throws, the exception is ignored here, and the null case is
        // logged just below.
        try {
            holder.textview_title.setText(fitem.getTitle());
        } catch (Exception e) {

        }

        // load date
        if (fitem==null) {
            Log.e("Error","model null");

        }else{

            if(holder.date!=null){
                String date = fitem.getDate();
                holder.date.setText(date);
            }

            if(holder.progressBar!=null)
                holder.progressBar.setVisibility(View.GONE);

            int imgMaxsizeWidth      = holder.thumb.getWidth();
            int imgMaxsizeHeight     = holder.thumb.getHeight();

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            imgMaxsizeWidth      = metrics.widthPixels;
            imgMaxsizeHeight     = metrics.heightPixels;
            DataProvider dataProvider = new DataProvider(parent.getContext());
            // A new DataProvider is built for each row from the parent's context, and the resize
            // request uses the display's pixel width.
            String UrlResize = dataProvider.getResizeImage(fitem.getUrlImageThumb(), imgMaxsizeWidth, imgMaxsizeWidth);

            // Picasso fits the image to the view's measured size and shows default_image if the
            // load fails.
            Picasso.with(parent.getContext()).load(UrlResize).error(R.drawable.default_image).fit().into(holder.thumb);



        }

        return convertView;


    }

}
