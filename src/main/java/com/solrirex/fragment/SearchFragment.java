/*
 * Shows search results in a grid and pages through them. A query submitted in the host
 * SearchActivity's SearchView clears the grid and asks DataProvider for results from offset 0.
 * Each SearchHandler reply puts the "count" field into the label and appends the parsed posts to
 * listData. Scrolling to the end calls loadData with the current row count as the next offset,
 * guarded by loadingMore. querySerial lets replies for an older query be dropped. Tapping a result
 * opens FeedDetailActivity with the clicked item plus up to sizeMaxPage minus one following items.
 */
package com.solrirex.fragment;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.solrirex.adapter.HomeGridAdapter;
import com.solrirex.dataprovider.DataProvider;
import com.solrirex.dataprovider.DataType;
import com.solrirex.model.FeedModel;
import com.solrirex.model.GeneralModel;
import com.solrirex.nativecmsflip.FeedDetailActivity;
import com.solrirex.nativecmsflip.SearchActivity;
import com.solrirex.parser.GeneralParser;
import com.solrirex.provider.StringUtils;
import com.solrirex.ui.HeadGridView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import vn.welralor.app.R;

public class SearchFragment extends Fragment {
	protected View contentView;

	protected HeadGridView listView;
	protected HomeGridAdapter adapter;
	protected List<GeneralModel> listData;

	public DataProvider dataProvider;
	protected ProgressBar indicator_loading_feed;
	protected ImageButton indicator_refresh_feed;
	protected Boolean loadingMore = false;
	GeneralParser parser;
	public String strSearch;
	public TextView txtCountResult;
	/** Counts submitted queries, so a reply to an earlier query's request can be told apart. */
	protected int querySerial = 0;

	/**
	 * Largest number of items handed to the detail screen in one tap.
	 */
	public static int sizeMaxPage = 10;

	private ActionBar mActionbar;
	/**
	 * Records whether the action bar is shown, so onScroll hides or shows it only on a change and
	 * not on every scroll event.
	 */
	private boolean mIsShowActionBar;

	public static SearchFragment newInstance() {
		return new SearchFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with attachToRoot false lets the container's layout params apply without
		// adding the view twice.
		contentView = inflater.inflate(R.layout.fragment_search, container, false);
		initView();
		excuteView();
		return contentView;
	}

	public void initView() {

		mIsShowActionBar = true;
		mActionbar = getActivity().getActionBar();
		// The parser is created for the Post type; each reply body is parsed by it into
		// GeneralModel rows.
		parser = GeneralParser.createInstance(DataType.Type.Post);
		listData = new ArrayList<GeneralModel>();
		adapter = new HomeGridAdapter(listData);
		listView = (HeadGridView) contentView
				.findViewById(R.id.frag_search_gird_list_feed);
		dataProvider = new DataProvider(this.getActivity());

		indicator_loading_feed = (ProgressBar) this.contentView
				.findViewById(R.id.frag_search_indicator_loading_feed);
		indicator_refresh_feed = (ImageButton) contentView
				.findViewById(R.id.frag_search_indicator_refresh_feed);
		txtCountResult = (TextView) contentView.findViewById(R.id.frag_search_gird_tv_CountResult);

		// On KitKat and later the count label gets the same top offset as the list's top padding,
		// so it sits just below the bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int px = (int) getResources().getDimension(R.dimen.padding_materio);
			int statusbar_heigh = StringUtils.getStatusBarHeight(getActivity());
			int actionbar_heigh = StringUtils.getActionbarHeight(getActivity());
			// For example, a padding of 16, a status bar of 48 and an action bar of 112 give an
			// offset of 176 pixels.
			int topmostListView = px + statusbar_heigh + actionbar_heigh;
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			// The label is 37dp tall, converted to pixels by screen density; at density 2.0 that
			// is 74 pixels.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) (37 * metrics.density));

			lp.setMargins(0, topmostListView, 0, 0);
			txtCountResult.setLayoutParams(lp);
		}
		txtCountResult.setText("");
	}

	public void excuteView() {
		listView.setOnItemClickListener(itemClick);
		listView.setVerticalScrollBarEnabled(false);
		listView.setOnScrollListener(scrollListener);
		listView.setAdapter(adapter);
		indicator_loading_feed.setVisibility(View.GONE);
		indicator_refresh_feed.setVisibility(View.GONE);

		// The host must be a SearchActivity, or this cast throws.
		final SearchView searchView = ((SearchActivity) getActivity())
				.getSearchView();
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			// A new query calls the provider directly, outside the loadingMore guard used by
			// loadData; replies still due for the previous query are dropped.
			@Override
			public boolean onQueryTextSubmit(String query) {

				txtCountResult.setText("");
				// listData is cleared in place and the adapter notified, so the grid empties
				// before the new query's first page arrives.
				listData.clear();
				adapter.notifyDataSetChanged();
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
				strSearch = query;
				// The increment happens before the new SearchHandler is created, so that handler
				// captures the new serial and earlier ones no longer match.
				querySerial++;
				dataProvider.getSearchPost(strSearch, listData.size(),
						new SearchHandler());

				// Returning false leaves the SearchView to apply its default submit handling as
				// well.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});

		fitListView();
		loadData();
	}

	private void fitListView() {
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;

		boolean hasMenuKey = ViewConfiguration.get(contentView.getContext())
				.hasPermanentMenuKey();
		if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
			int px = (int) getResources().getDimension(R.dimen.padding_materio);
			int statusbar_heigh = StringUtils.getStatusBarHeight(getActivity());
			int actionbar_heigh = StringUtils.getActionbarHeight(getActivity());
			int topmostListView = px + statusbar_heigh + actionbar_heigh;
			// Bottom padding adds the navigation bar height only when there is no permanent menu
			// key. With no menu key, a padding of 16 and a bar of 96, the bottom is 112.
			listView.setPadding(
					px,
					topmostListView,
					px,
					px
							+ (!hasMenuKey ? StringUtils
									.getNavigationBarHeigh(getActivity()) : 0));
		}
	}

	/**
	 * Requests the next page, using the number of rows already loaded as the offset. Does nothing
	 * while a request is in flight or before any query has been submitted. When offline nothing is
	 * sent, and a later scroll asks again.
	 */
	public void loadData() {

		if (!loadingMore&&strSearch!=null) {
			loadingMore = true;
			if (listData.size() == 0) {
				indicator_loading_feed.setVisibility(View.VISIBLE);
			}
			// The offset is the row count, so after 20 rows the next request starts at 20.
			if (!dataProvider.getSearchPost(strSearch, listData.size(), new SearchHandler())) {
				loadingMore = false;
			}
		}
	}

	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(contentView.getContext(),
					FeedDetailActivity.class);
			ArrayList<FeedModel> lmodeldata = new ArrayList<FeedModel>();

			int indexPos = position;
			// With more than sizeMaxPage rows, only a window starting at the tapped item is
			// passed. For 25 rows and position 20, the window is rows 20 to 24 (5 items). For
			// position 3, deltaDecrease 21 is capped at 9, giving rows 3 to 12.
			if (listData.size() > sizeMaxPage) {
				lmodeldata.add((FeedModel) listData.get(position));
				if (position < listData.size()) {
					int deltaDecrease = listData.size() - 1 - position;
					if (deltaDecrease >= sizeMaxPage) {
						deltaDecrease = sizeMaxPage - 1;
					}

					for (int i = position + 1; i <= position + deltaDecrease; i++)
						lmodeldata.add((FeedModel) listData.get(i));
				}
				// The tapped item is first in the window, so the detail screen starts at index 0.
				indexPos = 0;

			} else {
				// With sizeMaxPage rows or fewer, the whole list is passed and indexPos stays the
				// tapped position.
				for (int i = 0; i < listData.size(); i++) {
					lmodeldata.add((FeedModel) listData.get(i));
				}

			}

			intent.putExtra("lmodel", lmodeldata);

			intent.putExtra("index", indexPos);
			intent.putExtra("title", "Search");
			contentView.getContext().startActivity(intent);
			if (getActivity()!=null)
				getActivity().overridePendingTransition(R.anim.slide_left_in,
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
			// Hide the action bar and result count once the list scrolls past the first item
			if (firstVisibleItem > 0 && mIsShowActionBar) {
				mActionbar.hide();
				mIsShowActionBar = false;
				txtCountResult.setVisibility(View.GONE);
			} else if (firstVisibleItem == 0 && !mIsShowActionBar) {
				mActionbar.show();
				mIsShowActionBar = true;
				txtCountResult.setVisibility(View.VISIBLE);
			}
			// For example, with item 5 first and 6 visible, lastInScreen is 11. If the adapter
			// holds 11 items, the end is in view.
			int lastInScreen = firstVisibleItem + visibleItemCount;

			// The row-count check keeps this from firing before a query's first page has arrived.
			if ((lastInScreen == totalItemCount) && !(loadingMore)
					&& (listData.size() > 0)) {
				loadData();
			}

		}

	};

	/** Handles one page request; its reply is dropped once a newer query has been submitted. */
	class SearchHandler extends AsyncHttpResponseHandler {
		/**
		 * Captured when the handler is constructed, i.e. when its request is issued.
		 */
		final int serial = querySerial;

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			if (serial != querySerial) {
				return;
			}
			// The spinner is only shown for a first page. This hides it once rows exist, and
			// onFinish hides it again either way.
			if (listData.size() > 0) {
				indicator_loading_feed.setVisibility(View.GONE);
			}

			String result = new String(responseBody);

			JSONObject responseJson;
			try {
				responseJson = new JSONObject(result);
				// If "count" is missing or the body is not JSON, the label keeps its earlier text,
				// but the rows are still parsed below.
				String strCount = responseJson.getString("count");
				txtCountResult.setText("  About " + strCount + " results of "
						+ "\"" + strSearch + "\"");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			List<GeneralModel> newData = parser.parseData(result);
			// an empty page means the server has no more results
			if (newData != null && newData.size() != 0) {
				listData.addAll(newData);
				adapter.notifyDataSetChanged();
				// Only a non-empty page clears loadingMore. After an empty or unparsable page it
				// stays true, so loadData and the scroll trigger send nothing further.
				loadingMore = false;
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] errorResponse, Throwable error) {
			if (serial != querySerial) {
				return;
			}
			// The refresh button only appears when nothing has loaded. A failed later page leaves
			// the shown rows as they are, and scrolling to the end asks for it again.
			loadingMore = false;
			if (listData.size() == 0) {
				indicator_refresh_feed.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onFinish() {
			// Unlike onSuccess and onFailure, this runs for stale replies too, so it can hide a
			// spinner shown for a newer query.
			if (indicator_loading_feed.getVisibility() == View.VISIBLE) {
				indicator_loading_feed.setVisibility(View.GONE);
			}
		}
	}

}
