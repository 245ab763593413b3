/*
 * Lists the posts saved in the local database and opens the tapped one in FeedDetailActivity.
 * initial() builds the list, adapter, views and parser, and execution() wires listeners, the
 * adapter and padding onto those objects, so initial() must run first. Each onResume reloads the
 * list from the database after a 500 ms delay. Scrolling away from the top hides the action bar,
 * and returning to the top shows it again.
 */
package com.solrirex.fragment;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.solrirex.adapter.BookmarksAdapter;
import com.solrirex.dataprovider.DataType;
import com.solrirex.dataprovider.DatabaseHandler;
import com.solrirex.delegate.NewFeedDelegate;
import com.solrirex.model.FeedModel;
import com.solrirex.model.GeneralModel;
import com.solrirex.nativecmsflip.FeedDetailActivity;
import com.solrirex.parser.GeneralParser;
import com.solrirex.provider.StringUtils;

import java.util.ArrayList;
import java.util.List;

import vn.welralor.app.R;

public class FeedBookmarksFragment extends FeedGeneralFragment {
	protected BookmarksAdapter adapter;
	protected NewFeedDelegate delegate;
	protected List<GeneralModel> listData;
	protected ListView listView;
	protected ProgressBar indicator_loading_feed;
	protected String title;
	private ActionBar mActionbar;
	private boolean mIsShowActionBar;
	private float mLastYScroll;
	private float mActionBarHeight;
	protected Boolean loadingMore = false;

	public FeedBookmarksFragment() {
	}

	/**
	 * Both values also go into the arguments Bundle, so onCreateView can restore them if the
	 * framework re-creates the fragment through the no-argument constructor. The delegate is kept
	 * only in the field.
	 */
	public FeedBookmarksFragment(String fragmentId, String title,
			NewFeedDelegate feedDelegate) {
		delegate = feedDelegate;
		this.id = fragmentId;
		this.title = title;
		Bundle args = new Bundle();
		args.putString("id", fragmentId);
		args.putString("title", title);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		id = getArguments().getString("id");
		title = getArguments().getString("title");
		contentView = inflater.inflate(R.layout.feed_bookmarks_fragment, null);
		return contentView;
	}

	@Override
	protected void initial() {
		super.initial();
		mIsShowActionBar = true;
		mLastYScroll = -1;
		mActionbar = getActivity().getActionBar();
		TypedArray styledAttributes = getActivity().getTheme()
				.obtainStyledAttributes(
						new int[] { android.R.attr.actionBarSize });
		mActionBarHeight = styledAttributes.getDimension(0, 0);
		styledAttributes.recycle();

		// The adapter is handed this same list object, so later changes to listData show once
		// notifyDataSetChanged is called.
		listData = new ArrayList<GeneralModel>();
		adapter = new BookmarksAdapter(contentView.getContext(), listData);

		listView = (ListView) contentView.findViewById(R.id.list_feed);
		indicator_loading_feed = (ProgressBar) contentView
				.findViewById(R.id.indicator_loading_feed);

		parser = GeneralParser.createInstance(DataType.Type.Post);
	}

	@Override
	protected void execution() {
		super.execution();
		listView.setOnItemClickListener(itemClick);
		listView.setVerticalScrollBarEnabled(false);
		listView.setOnScrollListener(scrollListener);
		listView.setAdapter(adapter);
		fitListView();
	}

	@Override
	public void onResume() {
		super.onResume();
		indicator_loading_feed.setVisibility(View.VISIBLE);
		// The Handler is created here on the main thread, so the reload runs there after 500 ms
		// while the progress bar is visible.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Clearing first matters because getBookmarks appends; without it, every resume
				// would add the saved posts again.
				listData.clear();
				getBookmarks();
				indicator_loading_feed.setVisibility(View.GONE);
			}
		}, 500);
	}

	private void getBookmarks() {
		DatabaseHandler sqlite = new DatabaseHandler(getActivity());
		List<FeedModel> newData = sqlite.getAllModel();
		if (newData.size() != 0) {
			listData.addAll(newData);
		}
		// Notifies even when nothing was added, so a list that was just cleared redraws as empty.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Padding depends on the bar heights, so it is recomputed for the new configuration before
		// redrawing.
		fitListView();
		adapter.notifyDataSetChanged();
	}

	private void fitListView() {
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		boolean hasMenuKey = ViewConfiguration.get(contentView.getContext())
				.hasPermanentMenuKey();
		// Only from KitKat on: top padding is status bar + action bar + the padding dimension, and
		// bottom is the navigation bar height (0 with a hardware menu key) + that dimension. For
		// example, px 16, status 24 and action bar 56 give a top padding of 96.
		if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
			int px = (int) getResources().getDimension(R.dimen.padding_materio);
			listView.setPadding(
					px,
					StringUtils.getStatusBarHeight(getActivity())
							+ StringUtils.getActionbarHeight(getActivity())
							+ px,
					px,
					(hasMenuKey ? 0 : StringUtils
							.getNavigationBarHeigh(getActivity())) + px);
		}
	}

	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(contentView.getContext(),
					FeedDetailActivity.class);
			ArrayList<FeedModel> lmodeldata = new ArrayList<FeedModel>();
			// The cast to FeedModel holds because getBookmarks fills listData only from the
			// database's FeedModel list. Passing the whole list plus the tapped position lets the
			// detail screen start at that post.
			for (int i = 0; i < listData.size(); i++) {
				lmodeldata.add((FeedModel) listData.get(i));
			}
			intent.putExtra("lmodel", lmodeldata);
			intent.putExtra("index", position);
			intent.putExtra("title", title);
			contentView.getContext().startActivity(intent);
			if (getActivity() != null)
				getActivity()
						.overridePendingTransition(R.anim.slide_left_in,
								R.anim.slide_left_out);
		}
	};

	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// mIsShowActionBar makes hide and show run only on a change, since onScroll fires for
			// every scroll step.
			if (firstVisibleItem > 0 && mIsShowActionBar) {
				mActionbar.hide();
				mIsShowActionBar = false;
			} else if (firstVisibleItem == 0 && !mIsShowActionBar) {
				mActionbar.show();
				mIsShowActionBar = true;
			}
		}
	};

}
