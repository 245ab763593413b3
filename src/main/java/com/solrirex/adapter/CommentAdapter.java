/*
 * Shows comments in a list, one row per CommentModel with its author name, text and date. The
 * count and the items come straight from the list passed to the constructor, and every entry must
 * be a CommentModel. The first time a row is needed, getView inflates it and caches its three
 * TextViews in a ViewHolder tag. Recycled rows reuse that holder. In both cases the current
 * comment's fields are written, so a reused row never keeps another comment's text.
 */
package com.solrirex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solrirex.model.CommentModel;
import com.solrirex.model.GeneralModel;

import java.util.List;

import vn.welralor.app.R;

public class CommentAdapter extends ArrayAdapter<GeneralModel> {
    protected List<GeneralModel> ldata;

    /**
     * Holds the three text views of one comment row and is stored as that row's tag.
     */
    static class ViewHolder {
        TextView tv_user_post;
        TextView tv_content_comment;
        TextView tv_date_comment;
    }

    public CommentAdapter(final Context context, List<GeneralModel> data) {

        super(context, R.layout.adapter_comment, data);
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
        // Parses the comment's string id as an int, so a non-numeric id makes getItemId throw
        // NumberFormatException.
        CommentModel fm = (CommentModel) this.getItem(position);
        String index = fm.getId();

        return Integer.parseInt(index);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View item_view = inflater.inflate(R.layout.adapter_comment, null);

            holder = new ViewHolder();
            holder.tv_user_post = ((TextView) item_view.findViewById(R.id.comment_user));
            holder.tv_content_comment = ((TextView) item_view.findViewById(R.id.comment_content));
            holder.tv_date_comment = ((TextView) item_view.findViewById(R.id.comment_date));
            item_view.setTag(holder);
            convertView = item_view;

            // A new row is filled right away with the same three fields that the recycled branch
            // below writes.
            CommentModel commentModel = (CommentModel) getItem(position);
            holder.tv_user_post.setText(commentModel.getAuthorName());
            holder.tv_content_comment.setText(commentModel.getContent());
            holder.tv_date_comment.setText(commentModel.getDate());

        } else {
            holder = (ViewHolder) convertView.getTag();
            CommentModel commentModel = (CommentModel) getItem(position);
            holder.tv_user_post.setText(commentModel.getAuthorName());
            holder.tv_content_comment.setText(commentModel.getContent());
            holder.tv_date_comment.setText(commentModel.getDate());
        }

        return convertView;

    }

}
