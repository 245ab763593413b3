/*
 * Full-screen viewer for one image URL passed in the "image_url" extra. It wraps the URL in a
 * small HTML page on a black background, with top padding computed from the screen and action bar
 * heights, and loads the page into a zoomable WebView. The action bar's home button acts as Back,
 * and the bar takes the navigation colour stored in the default preferences under the same key
 * FlashActivity writes.
 */
package com.solrirex.nativecmsflip;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import vn.welralor.app.R;

public class PhotoViewerActivity extends Activity {
	public static final String PROPERTY_Setting_NavigationColor = "Setting_NavigationColor";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoviewer);

		// When the extras lack "image_url", imageUrlGet is null and string concatenation puts the
		// text "null" into the src attribute.
		String imageUrlGet = getIntent().getExtras().getString("image_url");
		// Escape the URL so it cannot break out of the src attribute
		String imageUrl = "<center> <img  src=\"" + (imageUrlGet == null ? null : TextUtils.htmlEncode(imageUrlGet)) + "\" /> </center>";

		// Screen height in pixels, converted to dp by dividing by the display density.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		float density = getBaseContext().getResources().getDisplayMetrics().density;
		float dp = height / density;
		int dpInt = (int) dp;
		int actionBarHeight = 0;
		TypedValue tv = new TypedValue();
		// actionBarHeight stays 0 if the theme does not define actionBarSize, so the padding then
		// depends on screen height alone.
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		}
		
		// Worked example: a 1920 px screen at density 3.0 is 640 dp. A 168 px action bar is 56 dp, so
		// the padding is 640/2 - 56/2 - 100 = 192. The result is written into the CSS as px.
		int paddingTopImg = (int) (dpInt/2 - actionBarHeight/density/2 -100);
	
		// Every image is drawn full width and a fixed 200px high.
		String htmlContent = "<html><style type=\"text/css\">  body { background:#000000 } img {  padding-top:"+paddingTopImg+"px;width: 100%;height:200px; margin:auto }  iframe {width: 100%;height:auto;}</style><body >"+imageUrl+"</body></html>";
		WebView wv = (WebView) findViewById(R.id.photoViewerWebview);
		wv.getSettings().setBuiltInZoomControls(true);
		// With a base URL the page is not read as a URL, where the '#' of the colour would end it.
		wv.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);

		// The home icon is shown with the up affordance, so a tap on it reaches
		// onOptionsItemSelected as android.R.id.home.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_CUSTOM);
		getColorNav();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			dispachBackKey();
		}

		return super.onOptionsItemSelected(item);
	}

	public void dispachBackKey() {
		// Both events are needed: Activity acts on Back only on the key-up that follows a tracked
		// key-down, and then runs the normal back handling, which finishes this screen.
		dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
	public void getColorNav(){
		// The string "null" means no colour was stored, so the theme's bar colour is kept.
		if(!getSettingNavigationColor(this).equals("null")){
			String navigationColor = getSettingNavigationColor(this);
			getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(navigationColor)));
		}

	}
	private SharedPreferences getDefaultPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}
	protected String getSettingNavigationColor(PhotoViewerActivity mainActivity) {
		SharedPreferences prefs = getDefaultPreferences(this);
		String setting = prefs.getString(PROPERTY_Setting_NavigationColor, "null");
		return setting;
	}
}
