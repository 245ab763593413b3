/*
 * Shows one post's HTML in a WebView, optionally with an ad banner at the bottom.
 * onActivityCreated takes the post from the arguments when the field is empty, then runs
 * initial(), which reads the ad preference, may request an ad id and starts an AsyncTask that
 * wraps the content in styled HTML. It then runs execution(), which configures the WebView and
 * adds it to the host FeedDetailActivity's listWebView. When the task finishes, the page is loaded
 * and zoomed from the saved font-size index. onAdjustSizeFont re-zooms every WebView in that
 * shared list, and onDestroyView takes this one out again.
 */
package com.solrirex.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.solrirex.dataprovider.DataProvider;
import com.solrirex.model.FeedModel;
import com.solrirex.nativecmsflip.FeedDetailActivity;
import com.solrirex.nativecmsflip.PhotoViewerActivity;
import com.solrirex.provider.StringUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONObject;

import vn.welralor.app.R;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class FeedDetailFragment extends Fragment implements
		FeedDetailActivity.FeedDetailActivityCallbacks {

	protected WebView webview;
	protected FeedModel model;
	private ScrollView scrollview;
	private ActionBar mActionbar;
	private boolean mIsShowActionBar;
	private float mLastYScroll;
	private float mActionBarHeight;
	public Context context;
	/**
	 * Set in initial() before the HTML task starts, so doInBackground already knows whether to add
	 * room for the banner.
	 */
	public Boolean isOnAdmod;
	protected DataProvider dataProvider;
	protected View contentView;

	/**
	 * Preference key whose string value must equal "true" for the banner id to be requested.
	 */
	public static final String PROPERTY_Setting_Admod = "Setting_Admod";
	/**
	 * Preference key holding the font-size index 0 to 4 that getPercentFontSize maps to a text
	 * zoom.
	 */
	public static final String PROPERTY_Setting_FontSize = "Setting_Setting_FontSize";
	private ArrayList<String> imageArrayList = new ArrayList<String>();
	private ArrayList<String> imageCaptionArrayList = new ArrayList<String>();

	/**
	 * Reads results.idadmodandroid from the JSON reply and builds the banner only for a non-empty
	 * id. Any parse error is caught, and then no banner is shown.
	 */
	AsyncHttpResponseHandler handlerGetIdAdmod = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int code, Header[] headers, byte[] response) {
			if (response != null) {
				String str = new String(response);
				try {
					final JSONObject data = new JSONObject(str);
					JSONObject results = data.getJSONObject("results");
					String idadmod = results.getString("idadmodandroid");
					if (!idadmod.equals("")) {
						initAdview(idadmod);
					}
				} catch (Exception e) {
				}
			}
		}

		@Override
		public void onFailure(int code, Header[] headers, byte[] response, Throwable e) {
			Log.d(getClass().toString(), "fail");
		}
	};

	/**
	 * For the framework, which re-creates the fragment on a restore; onActivityCreated then takes
	 * the post from the arguments and the context from the activity.
	 */
	public FeedDetailFragment() {
	}

	/**
	 * The context stored here is the one getDefaultPreferences reads preferences from.
	 */
	public FeedDetailFragment(FeedModel feedModel, Context contextGet) {
		model = feedModel;
		context = contextGet;
		Bundle args = new Bundle();
		args.putParcelable("model", feedModel);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.feed_detail_fragment, null);
		return contentView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dataProvider = new DataProvider(getActivity());
		// A fragment made with the two-argument constructor already has the model and context.
		// After re-creation, both are taken from the arguments and the activity.
		if (model == null) {
			model = getArguments().getParcelable("model");
			context = getActivity();
		}
		isOnAdmod = false;
		initial();
		execution();
	}

	private void initial() {
		mIsShowActionBar = false;
		mLastYScroll = -1;
		mActionbar = getActivity().getActionBar();

		TypedArray styledAttributes = getActivity().getTheme()
				.obtainStyledAttributes(
						new int[] { android.R.attr.actionBarSize });
		mActionBarHeight = styledAttributes.getDimension(0, 0);

		webview = (WebView) contentView.findViewById(R.id.webview_id);
		String admobshow = getSettingAdmod();
		// getSettingAdmod defaults to the string "null", so without a stored value no ad id is
		// requested.
		if (admobshow.equals("true")) {
			dataProvider.getIdAdmod(handlerGetIdAdmod);
			isOnAdmod = true;
		} else {
			isOnAdmod = false;
		}
		AsynchronoulyWebview async = new AsynchronoulyWebview();
		async.execute(model.getContent());

	}

	private void execution() {
		WebViewClient webViewClient = new MyBrowser();
		webview.setWebViewClient(webViewClient);
		webview.getSettings().setLoadsImagesAutomatically(true);

		// The host must be a FeedDetailActivity, or the cast fails. Registering the WebView here
		// is what lets onAdjustSizeFont reach this page.
		FeedDetailActivity activty = (FeedDetailActivity) getActivity();
		activty.listWebView.add(webview);

		webview.setScrollContainer(false);

		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.getSettings().setJavaScriptEnabled(true);

		webview.setWebChromeClient(new WebChromeClient());
		fitWebView();

		// A short tap on an image opens it in the photo viewer
		webview.setOnTouchListener(new View.OnTouchListener() {
			private long startClickTime;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The hit test is taken on every event, so on ACTION_UP it describes what lies
				// under the finger at release.
				WebView.HitTestResult hr = ((WebView) v).getHitTestResult();

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startClickTime = Calendar.getInstance().getTimeInMillis();
					break;
				case MotionEvent.ACTION_UP:
					long clickDuration = Calendar.getInstance()
							.getTimeInMillis() - startClickTime;
					final int MAX_CLICK_DURATION = 200;
					// Only a press shorter than 200 ms counts as a tap; longer presses and drags
					// open nothing.
					if (clickDuration < MAX_CLICK_DURATION) {
						Log.i("WEBVIEW", "getExtra = " + hr.getExtra()
								+ "\t\t Type=" + hr.getType());

						if (hr.getType() == WebView.HitTestResult.IMAGE_TYPE) {
							Intent itentPhotoViewer = new Intent(
									getActivity(), PhotoViewerActivity.class);
							itentPhotoViewer.putExtra("image_url",
									hr.getExtra());
							startActivity(itentPhotoViewer);
						}
						if (hr.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
							String str = hr.getExtra();
							Log.d("strGEEXTRA", str);
						}
					}
				}
				// Returning false leaves the event to the WebView, so scrolling and its own touch
				// handling still work.
				return false;
			}
		});

	}

	private void fitWebView() {
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		boolean hasMenuKey = ViewConfiguration.get(contentView.getContext())
				.hasPermanentMenuKey();
		if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
			int px = (int) getResources().getDimension(R.dimen.padding_materio);
			int statusbar_heigh = StringUtils.getStatusBarHeight(getActivity());
			int actionbar_heigh = StringUtils.getActionbarHeight(getActivity());
			// Expands to px + nav - (px + status + action) + status, so px and the status bar
			// cancel and the bottom padding equals the navigation bar height (0 with a menu key)
			// minus the action bar height. Top is px + status + action.
			int topmostListView = px + statusbar_heigh + actionbar_heigh;
			int bottompostListView = px
					+ (hasMenuKey ? 0 : StringUtils
							.getNavigationBarHeigh(getActivity()))
					- topmostListView + statusbar_heigh;

			((RelativeLayout) webview.getParent()).setPadding(px,
					topmostListView, px, bottompostListView);
		}
	}

	/**
	 * Returning true stops the WebView from following any link, so the post page stays loaded.
	 */
	private class MyBrowser extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return true;
		}
	}

	/**
	 * Maps index 0..4 to "80".."120" in steps of ten; for example, 3 gives "110". Any other index
	 * gives "0".
	 */
	public String getPercentFontSize(int indexChageSize) {
		String percent = "0";
		switch (indexChageSize) {
		case 0:
			percent = "80";
			break;
		case 1:
			percent = "90";
			break;
		case 2:
			percent = "100";
			break;
		case 3:
			percent = "110";
			break;
		case 4:
			percent = "120";
			break;
		}

		return percent;
	}

	private SharedPreferences getDefaultPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(this.context);
	}

	/**
	 * Returns the stored index, or -1 when none is stored, which onPostExecute turns into index 2.
	 */
	public int getSettingFontSize() {
		int setting = 0;
		if (getDefaultPreferences(getActivity()) != null)
			setting = getDefaultPreferences(getActivity()).getInt(
					PROPERTY_Setting_FontSize, -1);

		return setting;
	}

	public String getSettingAdmod() {
		String setting = getDefaultPreferences(getActivity()).getString(
				PROPERTY_Setting_Admod, "null");

		return setting;
	}

	public void initAdview(String idAdmod) {
		// The 60 px bottom padding on the WebView and the banner aligned to the container's bottom
		// place the ad beneath the text.
		webview.setPadding(0, 0, 0, 60);
		AdView mAdView = new AdView(getActivity());
		mAdView.setAdSize(AdSize.BANNER);
		mAdView.setAdUnitId(idAdmod);
		AdRequest adRequest = new AdRequest.Builder().build();
		RelativeLayout rLayout = (RelativeLayout) contentView
				.findViewById(R.id.RelativeLayoutContainerDetailFragment);
		RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(
				AdView.LayoutParams.WRAP_CONTENT,
				AdView.LayoutParams.WRAP_CONTENT);

		boolean hasMenuKey = ViewConfiguration.get(getActivity())
				.hasPermanentMenuKey();

		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		// With a hardware menu or back key, the banner sits at the very bottom. Otherwise, a
		// bottom margin of 120 + 40 = 160 px lifts it.
		if (hasMenuKey || hasBackKey) {
			mAdView.setPadding(0, 0, 0, 0);

		} else {
			int currentapiVersion = android.os.Build.VERSION.SDK_INT;
			mAdView.setPadding(0, 0, 0, 0);
			adViewParams.setMargins(0, 0, 0, 120 + 40);
			if (currentapiVersion >= android.os.Build.VERSION_CODES.KITKAT) {
				mAdView.setPadding(0, 0, 0, 0);
				adViewParams.setMargins(0, 0, 0, 120 + 40);

			}
		}

		adViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rLayout.addView(mAdView, adViewParams);

		mAdView.loadAd(adRequest);

	}

	@Override
	public void onAdjustSizeFont(int size) {
		FeedDetailActivity activty = (FeedDetailActivity) getActivity();
		// A page whose view has gone is not put back, nor one already in the list.
		if (getView() != null && !activty.listWebView.contains(webview))
			activty.listWebView.add(webview);
		// Every WebView the activity holds gets the same zoom, so one size change applies to all
		// open pages; for example, size 4 sets 120 percent.
		for (WebView wv : activty.listWebView) {
			Log.d("countWV", "" + activty.listWebView.size());

			WebSettings settings = wv.getSettings();
			settings.setTextZoom(Integer.parseInt(getPercentFontSize(size)));
		}

	}

	/**
	 * Takes this page's WebView out of the activity's list, which execution() put it in.
	 */
	@Override
	public void onDestroyView() {
		((FeedDetailActivity) getActivity()).listWebView.remove(webview);
		super.onDestroyView();
	}

	public class AsynchronoulyWebview extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Wraps the post body in a stylesheet that forces tables, frames, images and block
			// elements to full width, so content fits the screen.
			String html_wv = "<html><style type=\"text/css\">  TD{font-family: \"HelveticaNeue-Light\"; font-size: 10pt;} table{width: 100% !important;} iframe {height: 100% !important;  width: 100% !important;scrolling:yes !important} img,div,p,object,embed {width: 100% !important; height:auto !important;} audio{width: 100%} p { font-family: \"HelveticaNeue-Light\", \"Helvetica Neue Light\", \"Helvetica Neue\", Helvetica, Arial, \"Lucida Grande\", sans-serif;  }  iframe {width: 100%;height: %fpx} h3 {font-family: \"Helvetica Neue Light\", \"Helvetica Neue\", Helvetica, Arial, \"Lucida Grande\", sans-serif;}</style><body >"
					+ params[0] + "</body></html>";
			// Replaces that escaped entity with a plain apostrophe. Then it deletes each literal
			// style="width:, so inline width styles lose their attribute opener.
			html_wv = html_wv.replace("&amp;#8217;", "'");
			html_wv = html_wv.replace("style=\"width:", "");
			// A 100 px empty paragraph at the end keeps the last text clear of the banner.
			if (isOnAdmod) {
				html_wv += "<p style=\"width:100%;height:100px\"></p>";
			}
			return html_wv;
		}

		@Override
		protected void onProgressUpdate(String... values) {
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// With a null base URL, relative URLs in the post have no page base to resolve
			// against.
			webview.loadDataWithBaseURL(null, result, "text/html", "UTF-8",
					null);

			// KitKat and later use TEXT_AUTOSIZING. Older versions fall back to SINGLE_COLUMN.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				webview.getSettings().setLoadWithOverviewMode(true);
				webview.getSettings().setUseWideViewPort(false);
				webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
				webview.setScrollbarFadingEnabled(true);
				webview.getSettings().setLayoutAlgorithm(
						WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

			} else {
				webview.getSettings().setLayoutAlgorithm(
						WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			}

			int size;
			// No saved size (-1) falls back to index 2, which maps to 100 percent.
			if (getSettingFontSize() == -1) {
				size = 2;
			} else {
				size = getSettingFontSize();
			}
			webview.getSettings().setTextZoom(
					Integer.parseInt(getPercentFontSize(size)));
		}

	}
}
