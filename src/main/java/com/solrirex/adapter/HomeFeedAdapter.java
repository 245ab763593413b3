/*
 * Presents a flat list of FeedModel items as an expandable list in blocks of three. The first item
 * of each block is a group drawn with the large layout, and the next one or two items are its
 * children drawn with the compact layout. Every accessor turns positions into a list index:
 * groupPosition * 3 for a group and groupPosition * 3 + childPosition + 1 for a child. Group rows
 * show a title, a category and an image loaded after a 20 ms delay. Child rows show a title and an
 * image.
 */
package com.solrirex.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrirex.model.FeedModel;
import com.solrirex.model.GeneralModel;
import com.squareup.picasso.Picasso;

import java.util.List;

import vn.welralor.app.R;

public class HomeFeedAdapter extends BaseExpandableListAdapter {


    protected List<GeneralModel> ldata;

    public HomeFeedAdapter(final Context context, List<GeneralModel> data) {


        ldata = data;

    }

    // items are grouped in threes: one big group item followed by two children
    @Override
    public int getGroupCount() {
        // A trailing partial group is kept: with 8 items there are 3 groups, the last with one
        // child.
        return (ldata.size() + 2) / 3;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Two, or what is left after the group's own item in the last group.
        return Math.min(2, ldata.size() - groupPosition * 3 - 1);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return ldata.get(groupPosition * 3);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // For example, child 1 of group 2 reads index 2 * 3 + 1 + 1 = 8, while group 2 itself is
        // index 6.
        return ldata.get(groupPosition * 3 + childPosition + 1);
    }

    @Override
    public long getGroupId(int groupPosition) {

        // The id is the parsed string id of the item at the group's index; a non-numeric id throws
        // NumberFormatException.
        String index = ((FeedModel) ldata.get(groupPosition * 3)).getId();
        return Integer.parseInt(index);

    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        // Parses the id in the same way, using the child's list index.
        String index = ((FeedModel) ldata.get(groupPosition * 3 + childPosition + 1)).getId();
        return Integer.parseInt(index);

    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Holds the views of a big group row, including its category label, and is set as the tag of
     * group views.
     */
    static class ViewHolderBig {
        ImageView thumb_big;
        TextView textview_title_big;
        ProgressBar progressBar;
        TextView cat_name;
    }
    /**
     * Holds the views of a compact child row.
     */
    static class ViewHolder {
        ImageView thumb;
        TextView textview_title;
        ProgressBar progressBarsmall;

    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
        ViewHolderBig holder;

        final FeedModel model = (FeedModel) getGroup(groupPosition);

        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            holder = new ViewHolderBig();
            convertView = inflater.inflate(R.layout.adapter_feed_big, null);

            holder.thumb_big = (ImageView) convertView.findViewById(R.id.thumb_id);
            holder.textview_title_big = (TextView) convertView
                .findViewById(R.id.title_id);
            holder.progressBar = (ProgressBar) convertView
                .findViewById(R.id.progressBar);
            holder.cat_name = (TextView) convertView.findViewById(R.id.cat_name);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolderBig) convertView.getTag();
        }
        try {
            holder.textview_title_big.setText(model.getTitle());
        } catch (Exception e) {

        }

        // The first group sits flush at the top, and each later group gets 25 px of top padding,
        // which spaces the blocks apart.
        if (groupPosition == 0) {
            convertView.setPadding(0, 0, 0, 0);
        } else {
            convertView.setPadding(0, 25, 0, 0);
        }
        // The big layout must contain cat_name, because the text is set here without a null check.
        holder.cat_name.setText(model.getCategory());

        // The Handler binds to the calling thread's looper, which is the UI thread for adapter
        // calls, so the Picasso load runs there about 20 ms later into the holder captured now.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // load image thumb
				Picasso.with(parent.getContext()).load(model.getUrlImageThumb()).error(R.drawable.ic_launcher)
						.fit().centerCrop().into(holder.thumb_big);
            }
        },20
        );

        return convertView;

    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
        final ViewGroup parent) {
        ViewHolder holder;

        final FeedModel fitem = (FeedModel) getChild(groupPosition, childPosition);
        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View item_view = inflater.inflate(
                    R.layout.adapter_feed, null);
            holder = new ViewHolder();
            holder.thumb = (ImageView) item_view.findViewById(R.id.thumb_id);
            holder.textview_title = (TextView) item_view.findViewById(R.id.title_id);
            holder.progressBarsmall = (ProgressBar) item_view.findViewById(R.id.progressBarsmall);

            item_view.setTag(holder);
            convertView = item_view;

        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        try {
            holder.textview_title.setText(fitem.getTitle());
        } catch (Exception e) {

        }

        // Child thumbnails load at once, are centre-cropped to the view, and fall back to the
        // launcher icon if the load fails.
        Picasso.with(parent.getContext()).load(fitem.getUrlImageThumb()).error(R.drawable.ic_launcher).fit()
				.centerCrop().into(holder.thumb);



        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        // Every child reports itself as selectable, so the list's child-click listener receives
        // clicks on any child row.
        return true;
    }

}
