/*
 * Shows one feed post as a page, with its title and a Picasso-loaded thumbnail.
 */
package com.solrirex.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrirex.model.FeedModel;
import com.solrirex.model.GeneralModel;
import com.squareup.picasso.Picasso;

import vn.welralor.app.R;

public class PageFragment extends Fragment {
	protected FeedModel fmodel;

	public static PageFragment newInstance(GeneralModel feedModel) {
      return new PageFragment(feedModel);
  }

	/**
	 * The framework recreates the page with this constructor; onCreate takes the post back from the
	 * arguments.
	 */
	public PageFragment() {
	}

	/**
	 * The argument must be a FeedModel or the cast throws. It is kept in the arguments too.
	 */
	public PageFragment(GeneralModel feed) {
		// The argument must be a FeedModel or the cast throws.
		this.fmodel = (FeedModel) feed;
		Bundle args = new Bundle();
		args.putParcelable("feed", fmodel);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs the "feed" argument; a page built with the no-argument constructor and no
		// arguments gets null here and throws.
		fmodel = getArguments().getParcelable("feed");
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.adapter_feed_pager, container, false);

		final ImageView thumb_id = (ImageView) v.findViewById(R.id.thumb_id_pager);
		TextView title_id =(TextView)v.findViewById(R.id.title_id_pager);
		final FeedModel feedmodel = fmodel;
		// Loads the thumbnail 90 ms later on the UI thread, with the launcher icon as placeholder
		// and error image.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Picasso.with(thumb_id.getContext()).load(feedmodel.getUrlImageThumb()).placeholder(R.drawable.ic_launcher).
				error(R.drawable.ic_launcher).fit().centerCrop().into(thumb_id);
	
				
			}
		}, 90);
		title_id.setText(feedmodel.getTitle());
		return v;

	}
}
