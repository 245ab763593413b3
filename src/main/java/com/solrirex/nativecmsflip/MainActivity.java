/*
 * Runs the main screen: a swipeable pager of feed pages with a navigation drawer, an action bar
 * themed from server settings, a weather badge and push registration. onCreate applies colors
 * cached in default preferences, asks the server for fresh settings, wires the pager and drawer,
 * and starts a location-to-woeid-to-weather request chain whose last handler puts a clickable
 * weather view in the action bar. Pages arrive through onExecuteloadingList, which appends to the
 * list the pager adapter shares; drawer picks move the pager, and page changes update the title.
 * On each resume, when Play Services is present and notifications are not off, a missing or
 * outdated registration id triggers a sender-id fetch and then background registration, whose id
 * is posted to the backend and cached with the app version.
 */
package com.solrirex.nativecmsflip;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrirex.appInterface.ViewPagerEventInteface;
import com.solrirex.dataprovider.DataProvider;
import com.solrirex.dataprovider.DataType;
import com.solrirex.delegate.NewFeedDelegate;
import com.solrirex.fragment.FeedGeneralFragment;
import com.solrirex.fragment.NavigationDrawerFragment;
import com.solrirex.model.GeneralModel;
import com.solrirex.model.HashKey;
import com.solrirex.model.MenuModel;
import com.solrirex.model.UserModel;
import com.solrirex.model.WeatherModel;
import com.solrirex.parser.GeneralParser;
import com.solrirex.parser.WeatherParser;
import com.solrirex.provider.ContentManager;
import com.solrirex.provider.GPSTracker;
import com.solrirex.provider.NetworkChecking;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.solrirex.ui.CustomViewPager;
import com.solrirex.ui.NavListDropDown;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import vn.welralor.app.R;

/**
 * Pages arrive through NewFeedDelegate's onExecuteloadingList, and ViewPagerEventInteface lets
 * other code turn pager swiping off and on.
 */
public class MainActivity extends Activity implements
		NavigationDrawerFragment.NavigationDrawerCallbacks, NewFeedDelegate,
		ViewPagerEventInteface {

	/**
	 * Fragment managing the behaviors, interactions and presentation of the
	 * navigation drawer.
	 */
	private NavigationDrawerFragment mNavigationDrawerFragment;
	
	/**
	 * Filled from the server's "results" field by handlerGetSenderId, which calls
	 * registerInBackground only after setting it.
	 */
	private String SENDER_ID = "";
	public static final String EXTRA_MESSAGE = "message";
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	/**
	 * Static, so the tracker made in initializeGa is shared by every instance of this activity;
	 * onStart sends an app view only once it exists.
	 */
	private static GoogleAnalytics mGa;
	private static Tracker mTracker;

	/**
	 * Used to store the last screen title. For use in
	 * {@link #restoreActionBar()}.
	 */
	private CharSequence mTitle;

	/**
	 * Created in initial and cancelled in onDestroy.
	 */
	protected Timer timer;
	private CustomViewPager mPager;
	private FragmentStatePagerAdapter mPagerAdapter;
	/**
	 * Keys of the pager pages; the adapter holds this same list, so entries appended here appear
	 * after notifyDataSetChanged.
	 */
	private List<HashKey> listDataPager;

	protected DrawerLayout drawerLayout;

	protected DataProvider dataprovider;
	/**
	 * Set true by handlerGetWeather on any successful reply, even one with no body.
	 */
	protected Boolean doneGetWeather;
	protected Boolean bookmarksAdded;
	protected GoogleCloudMessaging gcm;
	protected GPSTracker gps;
	protected String regid;
	/**
	 * Feed data from the latest onExecuteloadingList call; every page created afterwards receives
	 * it through getItem.
	 */
	public List<GeneralModel> dataGet;

	/**
	 * Name of the private preferences file for the login fields; display settings and the
	 * registration id live in the default preferences instead.
	 */
	public static final String MYPREFERENCES = "LoginRef";
	public static final String LOG_USERNAME = "login_username";
	public static final String LOG_EMAIL = "login_email";
	public static final String LOG_PASS = "login_pass";
	public static final String LOG_URL = "login_url";
	/**
	 * Keys of server settings cached by handlerGetSetting; when absent, the color getters return
	 * the string "null", the analytics id getter returns empty and the icon color getter returns
	 * "black".
	 */
	public static final String PROPERTY_Setting_NavigationColor = "Setting_NavigationColor";
	public static final String PROPERTY_Setting_NavigationTitleColor = "Setting_NavigationTitleColor";
	public static final String PROPERTY_Setting_NotificationONOFF = "Setting_NotificationONOFF";
	public static final String PROPERTY_Setting_MenuBackgroundColor = "Setting_MenuBackgroundColor";
	public static final String PROPERTY_Setting_MenuTextColor = "Setting_MenuTextColor";
	public static final String PROPERTY_Setting_Admod = "Setting_Admod";
	public static final String PROPERTY_Setting_GoogleAnalyticId = "GoogleAnalyticId";
	public static final String PROPERTY_Setting_ColorIcon = "Setting_ColorIcon";
	public NavListDropDown navListDropDown;
	public SharedPreferences sharedpreferences;

	/**
	 * The property id is the one cached on an earlier run, so on first launch it is empty and no
	 * tracker exists until an onCreate after handlerGetSetting has stored it; the manual hit
	 * carries type and screen name "Main Screen".
	 */
	private void initializeGa() {
		mGa = GoogleAnalytics.getInstance(this);
		String GA_PROPERTY_ID = getSettingGoogleAnalyticId(this);
		if (!GA_PROPERTY_ID.isEmpty()) {
			mTracker = mGa.getTracker(GA_PROPERTY_ID);
			HashMap<String, String> hitParameters = new HashMap<String, String>();
			hitParameters.put("&t", "Main Screen"); // Manual Hit
			hitParameters.put("&cd", "Main Screen"); // Screen Name
			mTracker.send(hitParameters);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initializeGa();
		// Cached colors go on before the settings request so the bar is themed at once; the reply
		// only reapplies a color that changed.
		getColorNav();

		// The provider must exist before initial, which requests the woeid through it; initial
		// must run before execution, which uses the pager, list, drawer and preferences that
		// initial sets up.
		dataprovider = new DataProvider(this);
		dataprovider.getConfig(handlerGetSetting);
		initial();
		execution();
	}

	@Override
	protected void onStart() {
		super.onStart();
		String GA_PROPERTY_ID = getSettingGoogleAnalyticId(this);
		if (!GA_PROPERTY_ID.isEmpty() && mTracker != null) {

			mTracker.send(MapBuilder.createAppView().build());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void initial() {
		// initial loadiing in action bar
		ProgressBar progess = (ProgressBar) findViewById(R.id.progressBar);
		// The spinner stays visible only when there is no connection.
		if (NetworkChecking.checkConnection(this)) {
			progess.setVisibility(View.GONE);
		}
		mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager()
				.findFragmentById(R.id.navigation_drawer);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mTitle = getTitle();
		sharedpreferences = getSharedPreferences(MYPREFERENCES,
				Context.MODE_PRIVATE);
		doneGetWeather = false;
		gps = new GPSTracker(this);
		// getwoeid takes longitude first, then latitude; with no location no weather request is
		// made and doneGetWeather stays false.
		if (gps.canGetLocation()) {
			dataprovider.getwoeid(gps.getLongitude(), gps.getLatitude(), handlerGetWoeid);
		}
		timer = new Timer();

		listDataPager = new ArrayList<HashKey>();
		mPager = (CustomViewPager) findViewById(R.id.pager);

		bookmarksAdded = false;
	}

	private void execution() {
		// Looks up the platform's own action-bar title view id; 0 means not found, so the marquee
		// setup is skipped.
		int actionbarTitleId = Resources.getSystem().getIdentifier(
				"action_bar_title", "id", "android");
		if (actionbarTitleId > 0) {
			TextView title = (TextView) findViewById(actionbarTitleId);
			if (title != null) {
				title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				// A limit of -1 repeats the marquee forever, and setSelected(true) is what lets a
				// TextView marquee run.
				title.setMarqueeRepeatLimit(-1);
				title.setSelected(true);
			}
		}
		mPager.setOnPageChangeListener(onpagechange);
		// The adapter gets listDataPager itself, still empty here.
		mPagerAdapter = new ScreenSlidePagerAdapter(getFragmentManager(),
				listDataPager);
		mPager.setAdapter(mPagerAdapter);
		onSectionAttached("Home");

		mNavigationDrawerFragment.setUp(R.id.navigation_drawer, drawerLayout);

		UserModel umodel = new UserModel();
		// Missing login keys become empty strings; the model is then kept on ContentManager's
		// shared instance as the current user.
		umodel.setUserName(sharedpreferences.getString(LOG_USERNAME, ""));
		umodel.setEmail(sharedpreferences.getString(LOG_EMAIL, ""));
		umodel.setUrl(sharedpreferences.getString(LOG_URL, ""));
		umodel.setPass(sharedpreferences.getString(LOG_PASS, ""));

		ContentManager manager = ContentManager.getInstance();
		manager.currentUser = umodel;

			// create our manager instance after the content view is set
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			// enable status bar tint
			tintManager.setStatusBarTintEnabled(true);
			// enable navigation bar tint
			tintManager.setNavigationBarTintEnabled(true);

			tintManager.setStatusBarTintResource(R.color.statusbar_bg);
			tintManager.setNavigationBarTintResource(R.color.actionbar_bg);
	}

	@Override
	public void onExecuteloadingList(List<HashKey> list,
			List<GeneralModel> data) {
		// Keys are appended, never replaced, so a second call with the same keys adds duplicate
		// pages; dataGet is set before the notify so newly built fragments get the new data.
		dataGet = data;
		listDataPager.addAll(list);
		mPagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Redoes the drawer setup and list fix on each configuration change the activity handles
		// itself.
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer, drawerLayout);
		mNavigationDrawerFragment.fixListView();
	}

	/**
	 * FragmentStatePagerAdapter keeps only nearby fragments and rebuilds others through getItem,
	 * so a page rebuilt later takes whatever dataGet holds at that moment.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

		protected List<HashKey> ldata;

		public ScreenSlidePagerAdapter(FragmentManager fm,
				List<HashKey> data) {

			super(fm);
			this.ldata = data;
		}

		@Override
		public Fragment getItem(int position) {
			HashKey key = ldata.get(position);
			// Each page is made from its key's id and title plus the shared dataGet list.
			FeedGeneralFragment fragment = FeedGeneralFragment.createInstance(key.getId(),key.getTitle() ,dataGet);
			return fragment;
		}

		@Override
		public int getCount() {
			return ldata.size();
		}
	}

	@Override
	public void onNavigationDrawerItemSelected(String id, String title) {
		// falls through to the end of the list when the id is not found
		int position = listDataPager.size();
		// Linear scan, first match wins when ids repeat; with pages a, b, c the id "b" gives 1,
		// and an unknown id gives 3, one past the last index.
		for (int i = 0; i < listDataPager.size(); i++) {
			if (listDataPager.get(i).getId().equals(id)) {
				position = i;
				break;
			}
		}
		// false jumps with no scroll animation; onpagechange then sets the title for the new page.
		mPager.setCurrentItem(position, false);
	}

	public void onSectionAttached(String tilte) {
		mTitle = tilte;
		restoreActionBar();
	}

	public void restoreActionBar() {
		// getActionbar resets navigation mode and title display on every call before the stored
		// title is set.
		ActionBar actionBar = getActionbar();
		actionBar.setTitle(mTitle);
	}

	private ActionBar getActionbar() {
		ActionBar actionBar = getActionBar();
		actionBar
				.setNavigationMode(android.app.ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);

		return actionBar;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// While the drawer is open no items are inflated, so the search action is hidden.
		if (!mNavigationDrawerFragment.isDrawerOpen()) {
			getMenuInflater().inflate(R.menu.main, menu);
			// Only an exact "white" swaps the first item's icon; the "black" default keeps the
			// menu's own icon.
			if(getColorIcon(this).equals("white")){
				menu.getItem(0).setIcon(R.drawable.ic_search_white);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// The settings item is consumed with no action.
		if (id == R.id.action_settings) {
			return true;
		}
		// Search opens SearchActivity with a slide transition and still passes the item on to
		// super.
		if (id == R.id.action_search) {
			Intent i = new Intent(this, SearchActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void updateTitle(String title) {

	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onResume() {
		// Runs on every resume, so a registration that failed is tried again on the next resume.
		if (checkPlayServices()) {
			String turnonoffNotification=getSettingNotification(this);
			// "null" means never set, so notifications default to on; any value other than "null"
			// or "true" skips registration.
			if (turnonoffNotification.equals("null")
					|| turnonoffNotification.equals("true")) {
				gcm = GoogleCloudMessaging.getInstance(this);
				regid = getRegistrationId(this);
				// Without a stored id for this app version, registration starts once
				// handlerGetSenderId has stored the server's sender id.
				if (regid.isEmpty()) {
					dataprovider.getGoogleApi(handlerGetSenderId);
				}
				Log.e("turnonoffNotification----------------", turnonoffNotification);
			}
		} else {
			Log.i(getClass().toString(),
					"No valid Google Play Services APK found.");
		}
		super.onResume();
	}

	private void registerInBackground() {
		// The blocking register call runs in doInBackground, off the main thread; the returned
		// message is not used.
		new AsyncTask<String, String, String>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(String result) {
			}

			@Override
			protected String doInBackground(String... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(MainActivity.this);
					}
					// register blocks until an id is issued or throws IOException; on failure
					// nothing is sent or stored, so the next resume retries.
					regid = gcm.register(SENDER_ID);
					Log.e("senderID----------------", SENDER_ID);
					Log.e("regID----------------", regid);
					msg = "Device registered, registration ID=" + regid;
					// The backend post is queued before the id is saved, and its handler only
					// logs, so the id is stored whatever the backend replies.
					sendRegistrationIdToBackend();

					// Persist the regID - no need to register again.
					storeRegistrationId(MainActivity.this, regid);
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}
		}.execute(null, null, null);
	}

	/**
	 * Saving the versionCode beside the id lets getRegistrationId spot an app update; commit
	 * writes synchronously, which is fine on the background thread that calls this.
	 */
	protected void storeRegistrationId(MainActivity mainActivity, String regid) {

		SharedPreferences prefs = getDefaultPreferences(this);
		int appVersion = getAppVersion(this);
		Log.i(getClass().toString(), "Saving regId on app version " + appVersion);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regid);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}
	
	/**
	 * Outcome of posting the registration id; both branches only log.
	 */
	AsyncHttpResponseHandler handlerSend2backend = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			Log.d("mainactivity", "Success");
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] errorResponse, Throwable e) {
			Log.d("mainactivity", "fail");
		}
	};

	private void sendRegistrationIdToBackend() {
		DataProvider datapro = new DataProvider(this);
		// The device's ANDROID_ID is sent along with regid so the backend can tie the id to this
		// device.
		String android_id = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		datapro.sendRegistrationIdToBackend(android_id, regid, handlerSend2backend);
	}

	private SharedPreferences getDefaultPreferences(Context context) {
		// Every setting and the registration id in this class use the activity's default
		// preferences, whatever context is passed.
		return PreferenceManager.getDefaultSharedPreferences(this);

	}

	private String getRegistrationId(Context context) {
		final SharedPreferences prefs = getDefaultPreferences(context);
		String registrationId = prefs.getString(
				PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			Log.i(getClass().toString(), "Registration not found.");
			return "";
		}
		// Check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		int registeredVersion = prefs.getInt(
				PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		// A stored id from versionCode 5 while the app is at 6 returns empty, so registration runs
		// again; the MIN_VALUE default makes a missing stored version count as a mismatch too.
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.i(getClass().toString(), "App version changed.");
			return "";
		}
		return registrationId;

	}
	protected String getSettingNotification(MainActivity mainActivity) {
		// Returns "null" when never stored, which onResume treats as on.
		String setting_notification="null";
		final SharedPreferences prefs = this.getDefaultPreferences(this);
		setting_notification= prefs.getString(
				PROPERTY_Setting_NotificationONOFF, "null");
		return setting_notification;
	}
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);

			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		// A user-recoverable error shows the Play Services dialog; any other error finishes the
		// activity; both return false, so onResume skips push setup.
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.i(getClass().toString(),
						"This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}

	// Get weather
	// ============================================================================================

	/**
	 * Reads the woeid from the location lookup and requests its weather.
	 */
	AsyncHttpResponseHandler handlerGetWoeid = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			// The reply holds query.results.Result, which may be an array (first element used) or
			// a single object, hence the inner try; any parse error is swallowed and no weather
			// request goes out.
			if (response != null) {
				String result = new String(response);
				try {
					JSONObject jobj = new JSONObject(result);
					jobj = jobj.getJSONObject("query");
					jobj = jobj.getJSONObject("results");
					JSONObject obj;
					try {
						JSONArray arr_obj = jobj.getJSONArray("Result");
						obj = arr_obj.getJSONObject(0);
					} catch (Exception ex) {
						obj = jobj.getJSONObject("Result");
					}

					String woeid = obj.getString("woeid");
					Log.d(getClass().toString(), "success" + woeid);

					// handlerGetWeather ends the chain.
					dataprovider.getWeather(woeid, handlerGetWeather);
				} catch (Exception e) {
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
				Throwable e) {
			Log.d(getClass().toString(), "fail");
		}
	};

	AsyncHttpResponseHandler handlerGetSenderId = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			if (response != null) {
				String result = new String(response);
				try {
					JSONObject jobj = new JSONObject(result);
					// A reply without "results" is swallowed, leaving the device unregistered
					// until a later resume.
					SENDER_ID = jobj.getString("results");
					registerInBackground();
				} catch (Exception e) {
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
				Throwable e) {
			Log.d(getClass().toString(), "fail");
		}
	};

	AsyncHttpResponseHandler handlerGetWeather = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {

			// Marked done before the null check, so an empty reply still counts as done.
			doneGetWeather = true;
			if (response != null) {
				String result = new String(response);
				WeatherParser weatherparser = new WeatherParser();
				final WeatherModel weatherModel = weatherparser
						.parseWeather(result);

				// Parsing runs in the callback; all view work is posted to the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						// Nothing is shown when the parsed code is null or empty.
						if (weatherModel.getCode() != null
								&& !weatherModel.getCode().equals("")) {

							android.app.ActionBar.LayoutParams p = new android.app.ActionBar.LayoutParams(
									ActionBar.LayoutParams.WRAP_CONTENT,
									ActionBar.LayoutParams.WRAP_CONTENT,
									Gravity.RIGHT | Gravity.CENTER_VERTICAL);

							View customNav = LayoutInflater.from(
									MainActivity.this).inflate(
									R.layout.weather_compound, null);

							customNav.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											MainActivity.this,
											WeatherActivity.class);
									// The whole model goes to WeatherActivity as the "model"
									// extra.
									intent.putExtra("model", weatherModel);
									startActivity(intent);
								}
							});

							ImageView weatherpic = (ImageView) customNav
									.findViewById(R.id.weather_image);
							TextView temperature = (TextView) customNav
									.findViewById(R.id.weather_temperature);
							TextView weather = (TextView) customNav
									.findViewById(R.id.weather_text);

							temperature.setText(weatherModel
									.getTemperature_top());
							weather.setText(weatherModel.getWeather_sumary());
							// The icon path comes from the code, e.g. code "12" opens
							// weather_icon/weather_12.png; a missing asset leaves the image empty
							// but the view is still shown.
							try {
								// get input stream
								InputStream ims = getAssets().open(
										"weather_icon/weather_"
												+ weatherModel.getCode()
												+ ".png");
								// load image as Drawable
								Drawable d = Drawable.createFromStream(ims,
										null);
								// set image to ImageView
								weatherpic.setImageDrawable(d);
								ims.close();
							} catch (Exception e) {
							}

							// Placed at the right, vertically centered, per p; the custom view is
							// enabled only after it is set.
							getActionbar().setCustomView(customNav, p);
							getActionbar().setDisplayShowCustomEnabled(true);
						}
					}
				});
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
				Throwable e) {
			Log.d(getClass().toString(), "fail");
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops the timer made in initial before the activity goes.
		timer.cancel();
		super.onDestroy();
	}

	AsyncHttpResponseHandler handlerGetSetting = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			if (response != null) {
				String result = new String(response);
				try {
					JSONObject jobj = new JSONObject(result);
					// A missing key throws and the catch ends processing, so settings after it are
					// not stored this time while those before it are already committed.
					String navigationColor = jobj.getString("colorNavigation");
					String navigationColorGetStore = getSettingNavigationColor(MainActivity.this);
					// getColorNav already applied the cached color at start, so the bar is
					// repainted only when the server color differs or nothing was cached; the
					// value is stored either way.
					if (!navigationColorGetStore.equals(navigationColor) || navigationColorGetStore.equals("null")) {
						getActionBar().setBackgroundDrawable(
								new ColorDrawable(Color
										.parseColor(navigationColor)));
					}
					storeSettingNavigationColor(MainActivity.this,
							navigationColor);
					String navigationColorTitle = jobj
							.getString("colorNavigationTitle");
					String navigationColorTitleGetStore = getSettingNavigationTitleColor(MainActivity.this);
					if (!navigationColorTitleGetStore.equals(navigationColorTitle) || navigationColorTitleGetStore.equals("null") ) {
						int actionbarTitleId = Resources.getSystem()
								.getIdentifier("action_bar_title", "id",
										"android");
						if (actionbarTitleId > 0) {
							TextView title = (TextView) findViewById(actionbarTitleId);
							if (title != null) {
								title.setTextColor(Color
										.parseColor(navigationColorTitle));
							}
						}
					}
					storeSettingNavigationTitleColor(MainActivity.this,
							navigationColorTitle);
					
					
					String MenuBgColor = jobj.getString("colorBackgroundMenu");
					storeSettingMenuBgColor(MainActivity.this, MenuBgColor);
					String MenuTextColor = jobj.getString("colorTextMenu");
					storeSettingMenuTextColor(MainActivity.this, MenuTextColor);
					
					String ColorIcon = jobj.getString("colorIcon");
					storeColorIcon(MainActivity.this, ColorIcon);
					
					String Admod = jobj.getString("Admod");
					// Any value other than "true" is stored as "false".
					if (Admod.equals("true")) {
						storeSettingAdmod(MainActivity.this, "true");
					} else {
						storeSettingAdmod(MainActivity.this, "false");
					}
					
					// Stored now but used only when initializeGa runs, in a later onCreate.
					String GAId = jobj.getString("googleAnalyticId");
					storeSettingGoogleAnalyticId(MainActivity.this, GAId);
					
				} catch (Exception e) {
					Log.d("navigationColorerror", e.toString());
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
				Throwable e) {
			Log.d(getClass().toString(), "fail");
		}
	};

	protected void storeSettingNavigationColor(MainActivity mainActivity,
			String val) {
		SharedPreferences prefs = getDefaultPreferences(this);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_Setting_NavigationColor, val);
		editor.commit();
	}
	
	protected void storeSettingNavigationTitleColor(MainActivity mainActivity,
			String val) {
		SharedPreferences prefs = getDefaultPreferences(this);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_Setting_NavigationTitleColor, val);
		editor.commit();
	}
	
	protected void storeSettingAdmod(MainActivity mainActivity,
			String val) {
		SharedPreferences prefs = getDefaultPreferences(this);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_Setting_Admod, val);
		editor.commit();
	}
	
	/**
	 * Applies cached colors at start; "null" means nothing cached yet, leaving the theme defaults.
	 */
	public void getColorNav(){
		if(!getSettingNavigationColor(MainActivity.this).equals("null")){
			String navigationColor = getSettingNavigationColor(MainActivity.this);
			getActionBar().setBackgroundDrawable(
					new ColorDrawable(Color
							.parseColor(navigationColor)));
		}
		if(!getSettingNavigationTitleColor(MainActivity.this).equals("null")){
			String navigationColorTitle = getSettingNavigationTitleColor(MainActivity.this);
			int actionbarTitleId = Resources.getSystem()
					.getIdentifier("action_bar_title", "id",
							"android");
			if (actionbarTitleId > 0) {
				TextView title = (TextView) findViewById(actionbarTitleId);
				if (title != null) {
					title.setTextColor(Color
							.parseColor(navigationColorTitle));
				}
			}
		}
		
	}
	
	/**
	 * The "null" default is what handlerGetSetting and getColorNav compare against.
	 */
	protected String getSettingNavigationColor(MainActivity mainActivity) {
		String setting_NavigationColor="null";
		final SharedPreferences prefs = this.getDefaultPreferences(this);
		setting_NavigationColor= prefs.getString(
				PROPERTY_Setting_NavigationColor, "null");
		return setting_NavigationColor;
	}
	
	protected String getSettingNavigationTitleColor(MainActivity mainActivity) {
		String setting_NavigationTitleColor="null";
		final SharedPreferences prefs = this.getDefaultPreferences(this);
		setting_NavigationTitleColor= prefs.getString(
				PROPERTY_Setting_NavigationTitleColor, "null");
		return setting_NavigationTitleColor;
	}
	
	ViewPager.OnPageChangeListener onpagechange = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// position indexes listDataPager, the same list the adapter pages over; show() brings
			// the bar back if it was hidden.
			HashKey key = listDataPager.get(position);
			onSectionAttached(key.getTitle());
			getActionBar().show();
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	@Override
	public void onFreezeViewPager() {
		// Swiping stays off until onReleaseViewPager turns it back on.
		mPager.setPagingEnabled(false);
	}

	@Override
	public void onReleaseViewPager() {
		mPager.setPagingEnabled(true);
	}

	/**
	 * Turns a menu reply into page keys and drop-down data; the children lists of the parsed
	 * models are changed in place.
	 */
	AsyncHttpResponseHandler handlerNavListDropDownMenu = new AsyncHttpResponseHandler() {
		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			String result = new String(response);
			Log.d(getClass().toString(), "Get data success! -> " + result);

			// parsing data
			GeneralParser parser = GeneralParser
					.createInstance(DataType.Type.MenuData);
			List<GeneralModel> redata = parser.parseData(result);
			List<HashKey> menuKeys = new ArrayList<HashKey>();
			
			if (redata != null) {
				for (int i = 0; i < redata.size(); i++) {
					MenuModel modelFeed = (MenuModel) redata.get(i);
					// After the first entry each parent adds (i, -1) and then its children (i, j);
					// the first entry adds its own key only when its id is "-10", but its children
					// are always added as (0, j).
					if (i != 0) {
						if (modelFeed.getChilds().size() == 0) {
							menuKeys.add(new HashKey(modelFeed
									.getObject_id(), modelFeed.getTitle(),
									i, -1));
							continue;
						} else {
							menuKeys.add(new HashKey(modelFeed
									.getObject_id(), modelFeed.getTitle(),
									i, -1));
						}
					}
					if(i == 0){
						if(modelFeed.getObject_id().equals("-10")){
							menuKeys.add(new HashKey(modelFeed
									.getObject_id(), modelFeed.getTitle(),
									i, -1));
						}
					}
					// For [A id "-10" no children, B with b0 and b1, C no children] the keys are
					// A(0,-1), B(1,-1), b0(1,0), b1(1,1), C(2,-1).
					for (int j = 0; j < modelFeed.getChilds().size(); j++) {
						MenuModel modelFeedChild = (MenuModel) modelFeed
								.getChilds().get(j);
						menuKeys.add(new HashKey(modelFeedChild
								.getObject_id(), modelFeedChild.getTitle(),i, j));
					}

				}
				if (redata.size() != 0) {
					for (int i = 0; i < redata.size(); i++) {
						List<GeneralModel> listChilds = ((MenuModel) redata.get(i)).getChilds();
						// every parent except the first is repeated as the first entry of its children
						if (i != 0) {
							if (listChilds.size() > 0) {
								// B's child list becomes [B, b0, b1]; the first entry and
								// childless entries stay as they were.
								listChilds.add(0, (MenuModel) redata.get(i));
								((MenuModel) redata.get(i)).setChilds(listChilds);
							}
						}
						
					}
					// The drop-down gets the parsed list with these parent entries inserted.
					navListDropDown.setData(getApplicationContext(), redata);
				}
			}

		}

		@Override
		public void onRetry(int retryNo) {

		}

		@Override
		public void onFinish() {

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
				Throwable e) {

		}

	};
	protected void storeSettingMenuBgColor(MainActivity mainActivity,
			String val) {
		SharedPreferences prefs = getDefaultPreferences(this);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_Setting_MenuBackgroundColor, val);
		editor.commit();
	}
	
	protected void storeSettingMenuTextColor(MainActivity mainActivity,
			String val) {
		SharedPreferences prefs = getDefaultPreferences(this);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_Setting_MenuTextColor, val);
		editor.commit();
	}
	
	protected void storeSettingGoogleAnalyticId(MainActivity mainActivity,
			String val) {
		SharedPreferences prefs = getDefaultPreferences(this);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_Setting_GoogleAnalyticId, val);
		editor.commit();
	}
	

	/**
	 * The empty default makes initializeGa and onStart skip analytics until an id has been cached.
	 */
	protected String getSettingGoogleAnalyticId(MainActivity mainActivity) {
		String val="";
		final SharedPreferences prefs = this.getDefaultPreferences(this);
		val= prefs.getString(
				PROPERTY_Setting_GoogleAnalyticId, "");
		return val;
	}
	

	protected void storeColorIcon(MainActivity mainActivity,
			String val) {
		SharedPreferences prefs = getDefaultPreferences(this);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_Setting_ColorIcon, val);
		editor.commit();
	}

	protected String getColorIcon(MainActivity mainActivity) {
		// "black" is returned until handlerGetSetting stores the server's icon color.
		String val="black";
		final SharedPreferences prefs = this.getDefaultPreferences(this);
		val= prefs.getString(
				PROPERTY_Setting_ColorIcon, "black");
		return val;
	}
	
}
