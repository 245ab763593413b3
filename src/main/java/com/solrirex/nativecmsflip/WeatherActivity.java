/*
 * Displays current weather and a three-day forecast from a WeatherModel, and refreshes it through
 * a two-step asynchronous lookup. handleIntent sends a search query to retrieveWeatherByName; any
 * other intent applies the saved action bar colours, binds views with initial() and fills them
 * with execution(). The search box and the current-location menu item both ask DataProvider for a
 * woeid. The woeid handlers then request the weather, and handlerGetWeather parses the result into
 * weatherModel and calls execution() again. The progress indicator is shown when a lookup starts
 * and hidden when a handler ends it.
 */
package com.solrirex.nativecmsflip;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrirex.dataprovider.DataProvider;
import com.solrirex.model.WeatherModel;
import com.solrirex.parser.WeatherParser;
import com.solrirex.provider.GPSTracker;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

import vn.welralor.app.R;

/**
 * Fields are assigned in initial() and then read by execution(), the menu handlers and the three
 * response handlers, so initial() has to run before any of them.
 */
public class WeatherActivity extends Activity {
	/**
	 * Starts as the serialized "model" extra and is replaced by each weather response that
	 * handlerGetWeather parses.
	 */
	protected WeatherModel weatherModel;
	protected GPSTracker gps;
	protected DataProvider dataprovider;
	protected TextView weather_summary, location, temperature, humidity,
			wind_direction, wind_speed, next1time, next2time, next3time,
			temp1, temp2, temp3, now_time;
	protected ImageView weatherIcon, weatherIcon1, weatherIcon2, weatherIcon3;
	protected ProgressBar indicator_load_weather;
	protected SearchView searchView;
	/**
	 * Preference keys for the action bar colours; when a key is absent, the getters below return
	 * the string "null" as its default.
	 */
	public static final String PROPERTY_Setting_NavigationColor = "Setting_NavigationColor";
	public static final String PROPERTY_Setting_NavigationTitleColor = "Setting_NavigationTitleColor";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather);

		// Fresh launches and later intents both go through handleIntent, so both paths share the
		// same branching.
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent is not called, so getIntent() in initial() still returns the intent that first
		// launched the activity.
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		// A search carries the typed city name in SearchManager.QUERY; any other action rebuilds
		// the screen from the model extra.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);

			retrieveWeatherByName(query);
			Log.e(getClass().toString(), query);

		} else {
			getColorNav();
			initial();
			execution();
		}

	}

	private void initial() {
		gps = new GPSTracker(this);
		dataprovider = new DataProvider(this);
		// execution() reads this model right away, so the launching intent is expected to carry a
		// WeatherModel under "model".
		weatherModel = (WeatherModel) getIntent().getSerializableExtra("model");
		weather_summary = (TextView) findViewById(R.id.weather_summary);
		location = (TextView) findViewById(R.id.weather_location);
		weatherIcon = (ImageView) findViewById(R.id.weather_icon);
		temperature = (TextView) findViewById(R.id.temperature);
		humidity = (TextView) findViewById(R.id.weather_humidity);
		wind_direction = (TextView) findViewById(R.id.weather_wind_direction);
		wind_speed = (TextView) findViewById(R.id.weather_wind_speed);
		now_time = (TextView) findViewById(R.id.now_time);
		next1time = (TextView) findViewById(R.id.next_day_1_time);
		next2time = (TextView) findViewById(R.id.next_day_2_time);
		next3time = (TextView) findViewById(R.id.next_day_3_time);
		temp1 = (TextView) findViewById(R.id.next_day_1_temp);
		temp2 = (TextView) findViewById(R.id.next_day_2_temp);
		temp3 = (TextView) findViewById(R.id.next_day_3_temp);
		weatherIcon1 = (ImageView) findViewById(R.id.weathericon1);
		weatherIcon2 = (ImageView) findViewById(R.id.weathericon2);
		weatherIcon3 = (ImageView) findViewById(R.id.weathericon3);
		indicator_load_weather = (ProgressBar) findViewById(R.id.indicator_load_weather);
	}

	/**
	 * Called once at startup and again after each successful weather download, so every view is
	 * rewritten from the current weatherModel each time.
	 */
	private void execution() {
		// Hides the spinner that retrieveWeather or retrieveWeatherByName showed.
		indicator_load_weather.setVisibility(View.GONE);
		getActionBar().setIcon(R.drawable.ic_detail_feed_back);
		getActionBar().setHomeButtonEnabled(true);

		location.setText(weatherModel.getLocation_name() + " , "
				+ weatherModel.getLocation_country());

		temperature.setText(weatherModel.getTemperature_top());
		humidity.setText(getString(R.string.humidity) + " "
				+ weatherModel.getHumidity());
		wind_direction.setText(getString(R.string.wind_direction) + " "
				+ weatherModel.getWind_direction());
		wind_speed.setText(getString(R.string.wind_speed) + " "
				+ weatherModel.getWind_speed());
		weather_summary.setText(weatherModel.getWeather_sumary());

		// The calendar starts at the current moment for the header; later lines step it forward
		// one day at a time.
		Calendar calendar = Calendar.getInstance();
		String showTime = getShowTime(calendar, ", ");
		now_time.setText(showTime);

		// The icon file is chosen by condition code, so a code of 5 loads
		// weather_icon/weather_5.png; if the asset is missing, the exception is swallowed and the
		// view keeps its previous image.
		try {
			InputStream ims = getAssets().open(
					"weather_icon/weather_" + weatherModel.getCode()
							+ ".png");
			Drawable d = Drawable.createFromStream(ims, null);
			ims.close();
			weatherIcon.setImageDrawable(d);
		} catch (Exception e) {
		}

		// Each add moves one more day ahead, so next1time, next2time and next3time show tomorrow,
		// the day after and the third day.
		calendar.add(Calendar.DATE, 1);

		// The "\n" separator puts the day name above the date in the forecast cells.
		showTime = getShowTime(calendar, "\n");
		next1time.setText(showTime);

		calendar.add(Calendar.DATE, 1);
		showTime = getShowTime(calendar, "\n");
		next2time.setText(showTime);

		calendar.add(Calendar.DATE, 1);
		showTime = getShowTime(calendar, "\n");
		next3time.setText(showTime);

		// The forecast lists are read at indexes 0 to 2, so each needs at least three entries;
		// each cell shows "low - high".
		temp1.setText(weatherModel.getTemp_bottom_future().get(0) + " - "
				+ weatherModel.getTemp_top_future().get(0));
		temp2.setText(weatherModel.getTemp_bottom_future().get(1) + " - "
				+ weatherModel.getTemp_top_future().get(1));
		temp3.setText(weatherModel.getTemp_bottom_future().get(2) + " - "
				+ weatherModel.getTemp_top_future().get(2));

		// Forecast icons use the same file-name rule as the main icon, with codes taken from the
		// future code list in order.
		try {
			InputStream ims = getAssets().open(
					"weather_icon/weather_"
							+ weatherModel.getWeather_future_code()
									.get(0) + ".png");
			Drawable d = Drawable.createFromStream(ims, null);
			ims.close();
			weatherIcon1.setImageDrawable(d);

		} catch (Exception e) {
		}
		try {
			InputStream ims = getAssets().open(
					"weather_icon/weather_"
							+ weatherModel.getWeather_future_code()
									.get(1) + ".png");
			Drawable d = Drawable.createFromStream(ims, null);
			ims.close();
			weatherIcon2.setImageDrawable(d);
		} catch (Exception e) {
		}
		try {
			InputStream ims = getAssets().open(
					"weather_icon/weather_"
							+ weatherModel.getWeather_future_code()
									.get(2) + ".png");
			Drawable d = Drawable.createFromStream(ims, null);
			ims.close();
			weatherIcon3.setImageDrawable(d);
		} catch (Exception e) {
		}

		// The status bar and navigation bar tints are set again on every execution() call.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.statusbar_bg);
		tintManager.setNavigationBarTintResource(R.color.actionbar_bg);
	}

	/**
	 * Builds "dayName + separator + dd-MM-yyyy" in the default locale; with ", " the result is the
	 * day name, a comma and the date on one line.
	 */
	private String getShowTime(Calendar calendar, String separator) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy",
				Locale.getDefault());
		String currentDate = sdf.format(calendar.getTime());
		SimpleDateFormat sdfDay = new SimpleDateFormat("EEEE",
				Locale.getDefault());
		Date d = calendar.getTime();
		String dayName = sdfDay.format(d);
		String showTime = dayName + separator + currentDate;
		return showTime;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The search view is tied to this activity's searchable configuration, so submitted
		// queries come back as ACTION_SEARCH intents handled by handleIntent.
		getMenuInflater().inflate(R.menu.weather, menu);

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		searchView = (SearchView) menu.findItem(R.id.search).getActionView();
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		// Starts a GPS-based refresh, then collapses and empties the search view that was bound in
		// onCreateOptionsMenu.
		case R.id.current_location:
			Log.e(getClass().toString(), "current location");
			retrieveWeather();

			searchView.onActionViewCollapsed();
			searchView.setQuery("", false);
			searchView.clearFocus();
			break;

		}
		// The superclass call runs for every item, including the two handled above.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * When no location is available, only the settings prompt is shown and nothing is fetched.
	 * getwoeid takes longitude before latitude.
	 */
	private void retrieveWeather() {
		if (gps.canGetLocation()) {
			double lat = gps.getLatitude();
			double lon = gps.getLongitude();
			indicator_load_weather.setVisibility(View.VISIBLE);
			dataprovider.getwoeid(lon, lat, handlerGetWoeidWithGPS);
		} else {
			gps.showSettingsAlert();
		}
	}

	private void retrieveWeatherByName(String city) {

		indicator_load_weather.setVisibility(View.VISIBLE);

		dataprovider.getwoeidbyname(city, handlerGetWoeid);
	}

	/**
	 * Expects query.results.Result in the response; the woeid taken from it starts the weather
	 * request, and the spinner stays visible until handlerGetWeather finishes.
	 */
	AsyncHttpResponseHandler handlerGetWoeidWithGPS = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] body) {
			if (body != null) {
				String result = new String(body);
				try {
					JSONObject root = new JSONObject(result);
					JSONObject query = root.getJSONObject("query");
					JSONObject results = query.getJSONObject("results");
					// "Result" may be either an array or a single object
					JSONObject place;
					// getJSONArray throws when "Result" is a single object, and the catch then
					// reads it as an object instead.
					try {
						place = results.getJSONArray("Result").getJSONObject(0);
					} catch (Exception e) {
						place = results.getJSONObject("Result");
					}

					String woeid = place.getString("woeid");
					Log.d(getClass().toString(), "success" + woeid);

					dataprovider.getWeather(woeid, handlerGetWeather);
				} catch (Exception e) {
					Toast.makeText(WeatherActivity.this, "Location not fault",
							Toast.LENGTH_SHORT).show();
					if (indicator_load_weather != null)
						indicator_load_weather.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] body,
				Throwable error) {
			Log.d(getClass().toString(), "fail");
			if (indicator_load_weather != null)
				indicator_load_weather.setVisibility(View.GONE);
		}

	};

	/**
	 * Same flow as the GPS handler, but the name lookup returns its match under
	 * query.results.place.
	 */
	AsyncHttpResponseHandler handlerGetWoeid = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] body) {
			if (body != null) {
				String result = new String(body);
				try {

					JSONObject root = new JSONObject(result);
					JSONObject query = root.getJSONObject("query");
					JSONObject results = query.getJSONObject("results");

					// "place" may be either an array or a single object
					JSONObject place;
					try {
						place = results.getJSONArray("place").getJSONObject(0);
					} catch (Exception e) {
						place = results.getJSONObject("place");
					}

					String woeid = place.getString("woeid");
					Log.d(getClass().toString(), "success" + woeid);

					dataprovider.getWeather(woeid, handlerGetWeather);
				} catch (Exception e) {
					Toast.makeText(WeatherActivity.this, "Location not fault",
							Toast.LENGTH_SHORT).show();

					if (indicator_load_weather != null)
						indicator_load_weather.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] body,
				Throwable error) {
			Log.d(getClass().toString(), "fail");
			if (indicator_load_weather != null)
				indicator_load_weather.setVisibility(View.GONE);
		}

	};

	/**
	 * Parses the weather body and redraws only when the parsed condition code is non-null and
	 * non-empty, so an empty or unparsable result leaves the screen as it was.
	 */
	AsyncHttpResponseHandler handlerGetWeather = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] body) {
			if (body != null) {
				String result = new String(body);

				WeatherParser weatherparser = new WeatherParser();
				weatherModel = weatherparser.parseWeather(result);
				if (weatherModel.getCode() != null
						&& !weatherModel.getCode().equals(""))
					execution();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] body,
				Throwable error) {
			Log.d(getClass().toString(), "fail");
		}

		// AsyncHttpResponseHandler calls onFinish after either onSuccess or onFailure, so the
		// spinner is hidden on both outcomes.
		@Override
		public void onFinish() {
			indicator_load_weather.setVisibility(View.GONE);
		}

	};

	/**
	 * The string "null" means no colour is stored; a stored value goes through Color.parseColor,
	 * so a string such as "#3F51B5" becomes the action bar background.
	 */
	public void getColorNav() {
		if (!getSettingNavigationColor(WeatherActivity.this).equals("null")) {

			String navigationColor = getSettingNavigationColor(WeatherActivity.this);
			getActionBar().setBackgroundDrawable(
					new ColorDrawable(Color.parseColor(navigationColor)));

		}
		if (!getSettingNavigationTitleColor(WeatherActivity.this).equals("null")) {
			String navigationColorTitle = getSettingNavigationTitleColor(WeatherActivity.this);
			// Looks up the platform's own action bar title id by name; 0 means it was not found,
			// and the title colour is then left unchanged.
			int actionBarTitleId = Resources.getSystem().getIdentifier(
					"action_bar_title", "id", "android");
			if (actionBarTitleId > 0) {
				TextView title = (TextView) findViewById(actionBarTitleId);
				title.setTextColor(Color.parseColor(navigationColorTitle));
			}
		}

	}

	/**
	 * Always returns the default shared preferences of this activity.
	 */
	private SharedPreferences getDefaultPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}

	/**
	 * Returns the stored navigation colour string, or "null" when none has been saved.
	 */
	protected String getSettingNavigationColor(WeatherActivity mainActivity) {
		String setting = getDefaultPreferences(this).getString(
				PROPERTY_Setting_NavigationColor, "null");
		return setting;
	}

	/**
	 * Returns the stored title colour string, or "null" when none has been saved.
	 */
	protected String getSettingNavigationTitleColor(WeatherActivity mainActivity) {
		String setting = getDefaultPreferences(this).getString(
				PROPERTY_Setting_NavigationTitleColor, "null");
		return setting;
	}
}
