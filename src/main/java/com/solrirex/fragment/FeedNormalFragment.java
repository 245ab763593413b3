/*
 * Shows a scrolling feed for one category id and keeps it filled from the data provider. The first
 * request asks for the "get_post_oldest" batch. Its items stay at the head of listData. The
 * request then chains into getFeed, which pages in more items whenever the list is scrolled to its
 * end. Pull-to-refresh rebuilds the list from offset 0, keeping that head batch in front.
 * Scrolling also hides or shows the action bar, and enables pull-to-refresh only at the very top.
 * A tap opens FeedDetailActivity with a window of the items below the first row. The handlers
 * share listData, loadingMore and post_oldest.
 */
package com.solrirex.fragment;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.solrirex.adapter.FeedAdapter;
import com.solrirex.dataprovider.DataType;
import com.solrirex.delegate.NewFeedDelegate;
import com.solrirex.model.FeedModel;
import com.solrirex.model.GeneralModel;
import com.solrirex.nativecmsflip.FeedDetailActivity;
import com.solrirex.parser.GeneralParser;
import com.solrirex.provider.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

import vn.welralor.app.R;

public class FeedNormalFragment extends FeedGeneralFragment implements
		OnRefreshListener {

	protected ListView listView;
	/**
	 * listData is everything shown and is mutated in place, each change followed by
	 * notifyDataSetChanged; listData_post_oldest keeps the head batch so paging offsets can
	 * exclude it and a refresh can put it back in front.
	 */
	protected List<GeneralModel> listData, listData_post_oldest;
	protected FeedAdapter adapter;
	protected String title;
	protected ProgressBar indicator_loading_feed;
	protected ImageButton indicator_refresh_feed;

	/**
	 * Holds the first item of the head batch; it stays null until that request returns data, which
	 * makes the retry button repeat the head request instead of paging.
	 */
	protected GeneralModel post_oldest = null;
	protected NewFeedDelegate delegate;
	/**
	 * Set when a paging or refresh request starts and cleared in onFinish or when no request is
	 * sent, so onScroll cannot start a second page while one is pending.
	 */
	protected Boolean loadingMore = false;
	/**
	 * Top padding computed by fitListView; onScroll compares the first child's top against it to
	 * tell that the list rests at its very top.
	 */
	protected int topmostListView;

	private float mActionBarHeight;

	private ActionBar mActionbar;
	private boolean mIsShowActionBar;
	private float mLastYScroll;
	private PullToRefreshLayout mPullToRefreshLayout;

	public FeedNormalFragment() {
	}

	/**
	 * The arguments Bundle lets onCreateView restore id and title when the fragment is rebuilt
	 * through the no-argument constructor.
	 */
	public FeedNormalFragment(String categoryID, String title,
			NewFeedDelegate delegate) {
		this.delegate = delegate;
		this.id = categoryID;
		this.title = title;
		Bundle args = new Bundle();
		args.putString("id", categoryID);
		args.putString("title", title);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		id = getArguments().getString("id");
		title = getArguments().getString("title");
		contentView = inflater.inflate(R.layout.feed_normal_fragment, null);
		return contentView;
	}

	@Override
	protected void initial() {
		super.initial();
		mIsShowActionBar = true;
		mLastYScroll = -1;
		mActionbar = getActivity().getActionBar();
		// The theme's actionBarSize is read through a TypedArray; getDimension falls back to 0 if
		// absent, and the array must be recycled after use.
		int[] attrs = new int[] { android.R.attr.actionBarSize };
		TypedArray values = getActivity().getTheme()
				.obtainStyledAttributes(attrs);
		mActionBarHeight = values.getDimension(0, 0);
		values.recycle();
		listData = new ArrayList<>();
		listData_post_oldest = new ArrayList<>();
		adapter = new FeedAdapter(contentView.getContext(), listData);
		listView = (ListView) contentView.findViewById(R.id.list_feed);
		indicator_loading_feed = (ProgressBar) contentView
				.findViewById(R.id.indicator_loading_feed);
		indicator_refresh_feed = (ImageButton) contentView
				.findViewById(R.id.indicator_refresh_feed);
		parser = GeneralParser.createInstance(DataType.Type.Post);

		mPullToRefreshLayout = ((PullToRefreshLayout) this.contentView
				.findViewById(R.id.ptr_layout));

	}

	@Override
	protected void execution() {
		super.execution();

		// Only listView starts the pull gesture, and this fragment receives onRefreshStarted.
		ActionBarPullToRefresh
				.from(getActivity())
				// Mark all children as pullable
				.theseChildrenArePullable(listView)
				// Set the OnRefreshListener
				.listener(this)
				// Finally commit the setup to our PullToRefreshLayout
				.setup(mPullToRefreshLayout);

		listView.setOnItemClickListener(itemClick);
		listView.setVerticalScrollBarEnabled(false);
		listView.setOnScrollListener(scrollListener);
		listView.setAdapter(adapter);

		fitListView();
		indicator_refresh_feed.setOnClickListener(refreshClick);

		// The spinner shows until the head request finishes; on success that request itself calls
		// getFeed.
		indicator_loading_feed.setVisibility(View.VISIBLE);
		indicator_refresh_feed.setVisibility(View.GONE);
		getFeed_get_post_oldest();

	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("feednormal", "resume");
	}

	View.OnClickListener refreshClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			indicator_loading_feed.setVisibility(View.VISIBLE);
			indicator_refresh_feed.setVisibility(View.GONE);
			Handler handler = new Handler();

			// Retries after a 2000 ms delay, choosing the head request when it never returned data
			// and normal paging otherwise.
			handler.postDelayed(new Runnable() {

				public void run() {
					if (post_oldest == null)
						getFeed_get_post_oldest();
					else
						getFeed();
				}
			}, 2000);

		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		fitListView();
	}

	/**
	 * On KitKat and later, pads the list below the status and action bars. For example, a padding
	 * of 8, a status bar of 24 and an action bar of 56 give a top of 88. The navigation bar height
	 * is added at the bottom only when the device has no permanent menu key. Below KitKat nothing
	 * changes and topmostListView stays 0.
	 */
	private void fitListView() {
		int currentapiVersion = Build.VERSION.SDK_INT;
		boolean hasMenuKey = ViewConfiguration.get(contentView.getContext())
				.hasPermanentMenuKey();
		if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
			int px = (int) getResources().getDimension(R.dimen.padding_materio);
			int statusbar_heigh = 0;
			int actionbar_heigh = 0;
			statusbar_heigh = StringUtils.getStatusBarHeight(getActivity());
			actionbar_heigh = StringUtils.getActionbarHeight(getActivity());
			topmostListView = px + statusbar_heigh + actionbar_heigh;
			int bottomListview = !hasMenuKey ? StringUtils
					.getNavigationBarHeigh(getActivity()) : 0;

			listView.setPadding(px, topmostListView, px, px + bottomListview);
		}
	}

	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			int indexPos = position;
			// Row 0 does nothing; other positions are shifted by one because listDataMod drops
			// listData's first item.
			if (position == 0) {

			} else {
				List<GeneralModel> listDataMod = new ArrayList<>();
				int i = 1;
				while (i < listData.size()) {
					listDataMod.add(listData.get(i));
					i++;
				}

				indexPos = position - 1;
				Intent intent = new Intent(contentView.getContext(),
						FeedDetailActivity.class);

				final ArrayList<FeedModel> lmodeldata = new ArrayList<FeedModel>();
				// With more than sizeMaxPage items, only the clicked item and up to sizeMaxPage
				// following items are sent, and index becomes 0. For example, 25 items and
				// position 6 give indexPos 5 and deltaDecrease 19, capped to 10, so items 5 to 15
				// are sent. Near the end, position 24 gives indexPos 23 and deltaDecrease 1, so
				// items 23 and 24 are sent.
				if (listDataMod.size() > sizeMaxPage) {
					lmodeldata.add((FeedModel) listDataMod.get(indexPos));

					if (indexPos < listDataMod.size()) {

						int deltaDecrease = listDataMod.size() - 1 - indexPos;
						if (deltaDecrease >= sizeMaxPage)
							deltaDecrease = sizeMaxPage;
						for (i = indexPos + 1; i <= indexPos + deltaDecrease; i++) {

							lmodeldata.add((FeedModel) listDataMod.get(i));
						}

					}
					indexPos = 0;
				} else {
					// At or under the limit, the whole list is sent and index stays position - 1.
					for (i = 0; i < listDataMod.size(); i++) {
						lmodeldata.add((FeedModel) listDataMod.get(i));
					}
				}

				intent.putExtra("lmodel", lmodeldata);
				intent.putExtra("index", indexPos);
				intent.putExtra("title", title);
				contentView.getContext().startActivity(intent);

				if (getActivity() != null) {
					getActivity().overridePendingTransition(
							R.anim.slide_left_in, R.anim.slide_left_out);
				}
			}

		}

	};

	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// mIsShowActionBar keeps hide and show from being called again on every scroll event.
			if (firstVisibleItem > 0 && mIsShowActionBar) {
				mActionbar.hide();
				mIsShowActionBar = false;
			} else if (firstVisibleItem == 0 && !mIsShowActionBar) {
				mActionbar.show();
				mIsShowActionBar = true;
			}
			if (firstVisibleItem == 0) {
				// Pull-to-refresh is enabled only when the first child's top equals the top
				// padding, so a pull while partly scrolled does not trigger a refresh.
				View viewChild = listView.getChildAt(0);
				if (viewChild != null) {
					int i = viewChild.getTop();
					if (i == topmostListView) {

						mPullToRefreshLayout.setEnabled(true);
					} else {

						mPullToRefreshLayout.setEnabled(false);
					}
				}
			}
			// Paging starts when the last visible row reaches totalItemCount; the size check keeps
			// an empty list from paging before the head request has filled it.
			int lastInScreen = firstVisibleItem + visibleItemCount;
			if (lastInScreen == totalItemCount && loadingMore == false
					&& listData.size() > 0) {

				getFeed();
			}
		}
	};

	/**
	 * Appends a page; a null or empty parse leaves the list unchanged, and loadingMore is still
	 * cleared in onFinish.
	 */
	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			indicator_loading_feed.setVisibility(View.GONE);
			String result = new String(response);
			List<GeneralModel> newData = parser.parseData(result);
			if (newData != null && newData.size() != 0) {

				listData.addAll(newData);
				adapter.notifyDataSetChanged();
				loadingMore = false;
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] errorResponse, Throwable e) {
			// The retry button is shown only when there is nothing on screen to keep.
			if (listData.size() == 0) {

				indicator_refresh_feed.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onFinish() {
			loadingMore = false;
			if (indicator_loading_feed.getVisibility() == View.VISIBLE) {

				indicator_loading_feed.setVisibility(View.GONE);
			}
		}

	};
	/**
	 * Stores the head batch in both lists and immediately requests the first regular page. An
	 * empty result adds nothing and makes no follow-up request.
	 */
	AsyncHttpResponseHandler handler_get_post_oldest = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {

			String result = new String(response);
			List<GeneralModel> newData = parser.parseData(result);
			if (newData != null && newData.size() != 0) {
				listData_post_oldest.addAll(newData);
				post_oldest = newData.get(0);
				listData.addAll(newData);

				indicator_loading_feed.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();

				getFeed();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] errorResponse, Throwable e) {
			if (listData.size() == 0) {
				indicator_refresh_feed.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onFinish() {
			indicator_loading_feed.setVisibility(View.GONE);

		}

	};

	public void getFeed_get_post_oldest() {
		// A false return is treated as a request that was not sent, so the spinner is swapped for
		// the retry button if the list is empty.
		if (!dataProvider.getFeed(id, "0", "get_post_oldest",
				handler_get_post_oldest)) {
			if (listData.size() == 0) {
				indicator_loading_feed.setVisibility(View.GONE);
				indicator_refresh_feed.setVisibility(View.VISIBLE);
			}
		}
	}

	public void getFeed() {
		loadingMore = true;
		Log.d(this.getClass().toString(), "getFeedwith size : "
				+ listData.size() + " id:" + id);
		// Home ("-10") and feature ("-20") use as offset the count of paged items, excluding the
		// head batch. For example, 3 head items plus 20 paged items give offset 20.
		if (id.equals("-10")) {
			if (!dataProvider.getHomeData(handler, listData.size() - listData_post_oldest.size())) {
				loadingMore = false;
				if (listData.size() == 0) {

					indicator_loading_feed.setVisibility(View.GONE);
					indicator_refresh_feed.setVisibility(View.VISIBLE);
				}
			}
		} else if (id.equals("-20")) {
			if (!dataProvider.getFeature(handler, listData.size() - listData_post_oldest.size())) {
				loadingMore = false;
				if (listData.size() == 0) {
					indicator_loading_feed.setVisibility(View.GONE);
					indicator_refresh_feed.setVisibility(View.VISIBLE);
				}
			}
		}

		else if (id.equals("-30")) {
			// Most-view ("-30") is requested only while no paged items exist. Later calls send
			// nothing and leave loadingMore set.
			if (listData.size() == listData_post_oldest.size()) {
				if (!dataProvider.getMostView(handler)) {
					loadingMore = false;
					if (listData.size() == 0) {
						indicator_loading_feed.setVisibility(View.GONE);
						indicator_refresh_feed.setVisibility(View.VISIBLE);
					}
				}
			}
		} else {
			// Other categories send the list size minus one as a string offset. For example, 21
			// items send "20", and an empty list sends "0".
			int sizeListData = listData.size();
			if (sizeListData > 0)
				sizeListData -= 1;
			if (!dataProvider.getFeed(id, sizeListData + "", "", handler)) {
				loadingMore = false;
				if (sizeListData == 0) {
					indicator_loading_feed.setVisibility(View.GONE);
					indicator_refresh_feed.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Replaces the whole list with the head batch, when one was loaded, followed by the fresh
	 * page. A null or empty parse keeps the old list.
	 */
	AsyncHttpResponseHandler refreshHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {

			String result = new String(response);
			List<GeneralModel> newData = parser.parseData(result);
			if (newData != null && newData.size() != 0) {
				loadingMore = false;
				listData.clear();
				if (post_oldest != null) {
					listData.addAll(listData_post_oldest);
				}
				listData.addAll(newData);
				adapter.notifyDataSetChanged();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] errorResponse, Throwable e) {
		}

		@Override
		public void onFinish() {
			// This ends the pull-to-refresh animation and releases the view pager frozen in
			// onRefreshStarted, so every refresh path must reach it.
			loadingMore = false;
			indicator_loading_feed.setVisibility(View.GONE);
			mPullToRefreshLayout.setRefreshComplete();
			viewPagerCallback.onReleaseViewPager();
		}

	};

	/**
	 * Shared by all instances; caps how many items after the tapped one reach the detail screen.
	 */
	public static int sizeMaxPage = 10;

	/**
	 * Each branch requests offset 0. When no request is sent, it calls refreshHandler.onFinish
	 * directly so the refresh indicator and view pager are still released.
	 */
	public void refreshFeed() {
		loadingMore = true;

		if (id.equals("-10")) {
			if (!dataProvider.getHomeData(refreshHandler, 0)) {
				indicator_loading_feed.setVisibility(View.GONE);
				indicator_refresh_feed.setVisibility(View.VISIBLE);
				refreshHandler.onFinish();
			}

		} else if (id.equals("-20")) {
			if (!dataProvider.getFeature(refreshHandler, 0)) {
				if (listData.size() == 0) {
					indicator_loading_feed.setVisibility(View.GONE);
					indicator_refresh_feed.setVisibility(View.VISIBLE);
				}
				refreshHandler.onFinish();
			}
		} else if (id.equals("-30")) {
			if (!dataProvider.getMostView(refreshHandler)) {
				indicator_loading_feed.setVisibility(View.GONE);
				indicator_refresh_feed.setVisibility(View.VISIBLE);
				refreshHandler.onFinish();
			}
		} else {
			if (!dataProvider.getFeed(id, "0", "", refreshHandler)) {
				indicator_loading_feed.setVisibility(View.GONE);
				indicator_refresh_feed.setVisibility(View.VISIBLE);
				refreshHandler.onFinish();
			}
		}

	}

	@Override
	public void onRefreshStarted(View view) {
		// The view pager stays frozen until refreshHandler.onFinish releases it.
		viewPagerCallback.onFreezeViewPager();
		refreshFeed();

	}

}
