/*
 * Tests the weather feature with the device placed at a fixed position. One test reads the widget
 * in MainActivity's action bar, opens WeatherActivity from it and compares nine fields at once
 * through shown(). It then searches cities by delivering ACTION_SEARCH intents to the same
 * controller, tries an unknown city and reloads the current location. Finally, with GPS turned
 * off, it checks that the current-location item opens a dialog.
 */
package com.solrirex.nativecmsflip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrirex.AppHarness;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import vn.welralor.app.R;

/** The weather widget from the device's position, and the weather screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

	@Test
	public void widgetOpensWeatherScreenWhichSearchesCitiesAndReloadsHere() throws Exception {
		AppHarness.server();
		// The position is given as latitude and longitude and resolves to Hanoi in the checks
		// below.
		AppHarness.placeDevice(21.03, 105.84);
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The widget is set as the action bar's custom view only after the weather has loaded.
		AppHarness.waitFor(() -> main.getActionBar().getCustomView() != null);
		View widget = main.getActionBar().getCustomView();
		assertEquals("27 \u00b0C", text(widget, R.id.weather_temperature));
		assertEquals("Cloudy", text(widget, R.id.weather_text));
		assertNotNull(((ImageView) widget.findViewById(R.id.weather_image)).getDrawable());

		widget.performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		// The widget passes its loaded weather to the screen in the "model" extra.
		assertNotNull(open.getSerializableExtra("model"));
		// The date is taken both before and after the screen is built, so a run that crosses
		// midnight still matches one of them.
		String before = new SimpleDateFormat("EEEE, dd-MM-yyyy").format(new Date());
		ActivityController<WeatherActivity> controller = Robolectric.buildActivity(WeatherActivity.class, open).setup();
		final View screen = controller.get().getWindow().getDecorView();
		String after = new SimpleDateFormat("EEEE, dd-MM-yyyy").format(new Date());
		assertEquals("Hanoi , Vietnam|27 \u00b0C|Cloudy|Humidity: 80 %|Wind direction: ESE|Wind speed: 10 km/h|"
				+ "22 - 27 \u00b0C|23 - 30 \u00b0C|24 - 31 \u00b0C", shown(screen));
		assertTrue(Arrays.asList(before, after).contains(text(screen, R.id.now_time)));
		for (int icon : new int[] { R.id.weather_icon, R.id.weathericon1, R.id.weathericon2, R.id.weathericon3 }) {
			assertNotNull(((ImageView) screen.findViewById(icon)).getDrawable());
		}

		// newIntent delivers the search to the running activity instead of starting a new one, so
		// the same screen view is read.
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "London"));
		AppHarness.waitFor(() -> text(screen, R.id.weather_location).startsWith("London"));
		assertEquals("London , United Kingdom|14 \u00b0C|Showers|Humidity: 82 %|Wind direction: WSW|Wind speed: 19 km/h|"
				+ "10 - 16 \u00b0C|8 - 14 \u00b0C|9 - 17 \u00b0C", shown(screen));

		final View spinner = screen.findViewById(R.id.indicator_load_weather);
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Atlantis"));
		// The spinner shows as soon as the search starts and is hidden again when the error toast
		// appears.
		assertEquals(View.VISIBLE, spinner.getVisibility());
		AppHarness.waitFor(() -> "Location not fault".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, spinner.getVisibility());

		// The current-location item reloads the weather for the placed position.
		shadowOf(controller.get()).clickMenuItem(R.id.current_location);
		AppHarness.waitFor(() -> text(screen, R.id.weather_location).equals("Hanoi , Vietnam"));

		// no position: the current-location item offers the location settings
		LocationManager manager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// A fresh screen is built with the same intent, so it starts with GPS already off.
		WeatherActivity noGps = Robolectric.buildActivity(WeatherActivity.class, open).setup().get();
		shadowOf(noGps).clickMenuItem(R.id.current_location);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/**
	 * Joins the texts of nine views with "|" in a fixed order, for example "Hanoi , Vietnam|27
	 * °C|…", so one assertEquals checks them all.
	 */
	private static String shown(View screen) {
		StringBuilder b = new StringBuilder();
		for (int id : new int[] { R.id.weather_location, R.id.temperature, R.id.weather_summary, R.id.weather_humidity,
				R.id.weather_wind_direction, R.id.weather_wind_speed, R.id.next_day_1_temp, R.id.next_day_2_temp,
				R.id.next_day_3_temp }) {
			// No separator goes before the first text, because the builder is still empty at that
			// point.
			b.append(b.length() == 0 ? "" : "|").append(text(screen, id));
		}
		return b.toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
