/*
 * Binds bookmarked feed items to list rows, each showing a thumbnail and a title. The list given
 * to the constructor is kept and read directly for the count and the items. Every entry must be a
 * FeedModel, because both the row builder and the id lookup cast to it. getView reuses recycled
 * rows through a ViewHolder kept in the row's tag, then sets the title and starts an asynchronous
 * Picasso load into the thumbnail.
 */
package com.solrirex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrirex.model.FeedModel;
import com.solrirex.model.GeneralModel;
import com.squareup.picasso.Picasso;

import java.util.List;

import vn.welralor.app.R;

public class BookmarksAdapter extends ArrayAdapter<GeneralModel> {
    protected List<GeneralModel> ldata;

    public BookmarksAdapter(final Context context, List<GeneralModel> data) {

        super(context, R.layout.adapter_feed, data);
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
        // The id is the item's string id parsed as an int, so a non-numeric id makes
        // Integer.parseInt throw NumberFormatException.
        FeedModel fm = (FeedModel) this.getItem(position);
        String index = fm.getId();

        return Integer.parseInt(index);
    }

    /**
     * Caches a row's child views so that a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        ImageView thumb;
        TextView textview_title;

    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        FeedModel feedItem = (FeedModel) getItem(position);
        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            holder = new ViewHolder();

            View item_view = inflater.inflate(R.layout.adapter_feed, null);
            holder.thumb = (ImageView) item_view.findViewById(R.id.thumb_id);
            holder.textview_title = (TextView) item_view.findViewById(R.id.title_id);
            item_view.setTag(holder);
            convertView = item_view;

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // If setting the title throws, the exception is ignored and the thumbnail load below still
        // runs.
        try {
            holder.textview_title.setText(feedItem.getTitle());
        } catch (Exception e) {

        }
        // The launcher icon shows while the image loads and again if it fails; fit and centerCrop
        // scale the image to fill the ImageView's measured size.
        Picasso.with(parent.getContext()).load(feedItem.getUrlImageThumb()).placeholder(R.drawable.ic_launcher)
                .error(R.drawable.ic_launcher).fit().centerCrop().into(holder.thumb);

        return convertView;

    }

}
