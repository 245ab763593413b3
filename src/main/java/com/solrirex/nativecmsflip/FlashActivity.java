/*
 * Splash screen that loads remote display settings and then opens MainActivity. onCreate calls
 * getConfig, which starts the request only when NetworkChecking reports a connection; otherwise it
 * shows the reconnect button, which calls getConfig again. handlerGetSetting stores each JSON
 * field in the default SharedPreferences. Success and failure both end in initActivityMain, which
 * starts MainActivity after 1500 ms and finishes this activity. The stored keys are the same
 * strings that PhotoViewerActivity, RegisterActivity and SearchActivity read, so settings written
 * here are the ones those screens apply.
 */
package com.solrirex.nativecmsflip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solrirex.dataprovider.DataProvider;
import com.solrirex.dataprovider.SharedData;
import com.solrirex.provider.NetworkChecking;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

import vn.welralor.app.R;

public class FlashActivity extends Activity {
	/**
	 * Keys in the app's default SharedPreferences. The store methods below write them, and the
	 * getters read them with a fallback when a key is absent.
	 */
	public static final String PROPERTY_Setting_NavigationColor = "Setting_NavigationColor";
	public static final String PROPERTY_Setting_NavigationTitleColor = "Setting_NavigationTitleColor";
	public static final String PROPERTY_Setting_MenuBackgroundColor = "Setting_MenuBackgroundColor";
	public static final String PROPERTY_Setting_MenuTextColor = "Setting_MenuTextColor";
	public static final String PROPERTY_Setting_Admod = "Setting_Admod";
	public static final String PROPERTY_Setting_NotificationONOFF = "Setting_NotificationONOFF";
	public static final String PROPERTY_Setting_GoogleAnalyticId = "GoogleAnalyticId";

	/**
	 * Read back by getColorIcon with "black" as the default; SearchActivity compares this value
	 * against "black" to choose its back icon.
	 */
	public static final String PROPERTY_Setting_ColorIcon = "Setting_ColorIcon";
	
	protected DataProvider dataprovider;
	protected Button btnReconnection;
	protected ProgressBar loading_loading;

	/**
	 * Response handler for DataProvider.getConfig. Each getString throws when its key is missing,
	 * and the catch ends the sequence there. For example, if "Admod" is absent, the icon colour
	 * and the four colours are stored, but Admod and the analytics ID keep their old values.
	 */
	AsyncHttpResponseHandler handlerGetSetting = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// A null body skips parsing, but the code still falls through to initActivityMain.
			if (responseBody != null) {
				// Decoded with the platform default charset.
				String result = new String(responseBody);
				try {
					JSONObject object = new JSONObject(result);

					String colorIcon = object.getString("colorIcon");

					// The icon colour also goes into the SharedData singleton, so in-process
					// readers get it without reading preferences.
					SharedData sharedData = SharedData.getInstance();
					sharedData.setColorIcon(colorIcon);
					storeColorIcon(FlashActivity.this, colorIcon);
					
					
					String navigationColor = object.getString("colorNavigation");
					storeSettingNavigationColor(FlashActivity.this, navigationColor);
					
					String navigationColorTitle = object.getString("colorNavigationTitle");
					storeSettingNavigationTitleColor(FlashActivity.this, navigationColorTitle);
					
					String menuBgColor = object.getString("colorBackgroundMenu");
					storeSettingMenuBgColor(FlashActivity.this, menuBgColor);
					
					String menuTextColor = object.getString("colorTextMenu");
					storeSettingMenuTextColor(FlashActivity.this, menuTextColor);
					
					String admod = object.getString("Admod");
					// The match is exact and case-sensitive: "TRUE", "1" or "yes" are all stored
					// as "false".
					if(admod.equals("true")){
						storeSettingAdmod(FlashActivity.this, "true");
					}else {
						storeSettingAdmod(FlashActivity.this, "false");
					}
					
					String gaId = object.getString("googleAnalyticId");
					storeSettingGoogleAnalyticId(FlashActivity.this, gaId);
				} catch (Exception e) {
					// Parse errors are only logged; startup continues with whatever was stored
					// before the exception.
					Log.d("navigationColorerror", e.toString());
				}
			}
			// This call sits outside the try, so a malformed response still leads to the main
			// screen.
			initActivityMain();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			Log.d(this.getClass().toString(), "fail");
			// On network failure the main screen still opens, using settings saved earlier or the
			// getters' defaults.
			initActivityMain();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flash);
		loading_loading = (ProgressBar) findViewById(R.id.loading_loading);
		btnReconnection = (Button) findViewById(R.id.btnReconnection);
		btnReconnection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getConfig();
			}
		});

		// First attempt at startup; later attempts come only from the reconnect button.
		getConfig();
	}

	public void showAlertDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Choose domain for demo");
		alert.setMessage("example : http://www.example.com ");

		// Set an EditText view to get user input
		final EditText input = new EditText(this);
		alert.setView(input);

		alert.setPositiveButton("Use your domain", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString();
			}
		});

		alert.setNegativeButton("Use default domain", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// do nothing
			}
		});
		alert.show();
	}

	/**
	 * Switches the screen between two states: a visible spinner while requesting, or a visible
	 * reconnect button when offline.
	 */
	public void getConfig() {
		if (NetworkChecking.checkConnection(getBaseContext())) {
			btnReconnection.setVisibility(View.GONE);
			loading_loading.setVisibility(View.VISIBLE);
			intConnectGetConfig();
		} else {
			btnReconnection.setVisibility(View.VISIBLE);
			loading_loading.setVisibility(View.GONE);
			showDisConnection();

		}
	}

	public void intConnectGetConfig() {
		// A new DataProvider is created on each attempt, so each reconnect click issues a fresh
		// request.
		dataprovider = new DataProvider(this);
		dataprovider.getConfig(handlerGetSetting);
	}

	public void showDisConnection() {
		Toast.makeText(getApplicationContext(), "Please connect your device to network and click reconnect button", Toast.LENGTH_SHORT).show();
	}

	/**
	 * The Handler is bound to the calling thread's Looper. finish() removes the splash screen from
	 * the back stack, so Back from MainActivity does not return here.
	 */
	public void initActivityMain() {
		/* New Handler to start the main activity and close this splash screen after a short delay. */
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				loading_loading.setVisibility(View.GONE);
				/* Create an Intent that will start the main activity. */
				Intent intent = new Intent(FlashActivity.this, MainActivity.class);
				FlashActivity.this.startActivity(intent);
				FlashActivity.this.finish();
			}
		}, 1500);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.flash, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed without any further action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	private SharedPreferences getDefaultPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}
	/**
	 * commit() writes synchronously and returns only after the value is saved. Each store method
	 * writes one key to the default preferences.
	 */
	protected void storeSettingNavigationColor(FlashActivity mainActivity, String val) {

		SharedPreferences prefs = getDefaultPreferences(this);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_Setting_NavigationColor, val);
		editor.commit();
	}
	protected void storeSettingNavigationTitleColor(FlashActivity mainActivity, String val) {

		SharedPreferences prefs = getDefaultPreferences(this);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_Setting_NavigationTitleColor, val);
		editor.commit();
	}
	protected void storeSettingAdmod(FlashActivity mainActivity, String val) {

		SharedPreferences prefs = getDefaultPreferences(this);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_Setting_Admod, val);
		editor.commit();
	}
	/**
	 * Colour values must be in a format Color.parseColor accepts, such as "#RRGGBB". The string
	 * "null" is the sentinel the getters return when nothing was stored, and in that case the
	 * colour is left as it is.
	 */
	public void getColorNav(){
		if(!getSettingNavigationColor(this).equals("null")){
			String navigationColor = getSettingNavigationColor(this);
			getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(navigationColor)));
		}

		if(!getSettingNavigationTitleColor(this).equals("null")){
			String navigationColorTitle = getSettingNavigationTitleColor(this);

			 // Looks up the framework's action bar title view by resource name; the lookup returns
			 // 0 when no such id exists, which skips the tint.
			 int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
			 if (actionBarTitleId > 0) {
			     TextView title = (TextView) findViewById(actionBarTitleId);
			     title.setTextColor(Color.parseColor(navigationColorTitle));
			 }
		}

	}
	/**
	 * Returns the literal string "null", not a null reference, when the key was never stored.
	 */
	protected String getSettingNavigationColor(FlashActivity mainActivity) {
		SharedPreferences prefs = getDefaultPreferences(this);
		String setting = prefs.getString(PROPERTY_Setting_NavigationColor, "null");
		return setting;
	}

	protected String getSettingNavigationTitleColor(FlashActivity mainActivity) {
		SharedPreferences prefs = getDefaultPreferences(this);
		String setting = prefs.getString(PROPERTY_Setting_NavigationTitleColor, "null");
		return setting;
	}
	protected void storeSettingMenuBgColor(FlashActivity mainActivity, String val) {

		SharedPreferences prefs = getDefaultPreferences(this);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_Setting_MenuBackgroundColor, val);
		editor.commit();
	}
	protected void storeSettingMenuTextColor(FlashActivity mainActivity, String val) {

		SharedPreferences prefs = getDefaultPreferences(this);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_Setting_MenuTextColor, val);
		editor.commit();
	}
	protected void storeSettingGoogleAnalyticId(FlashActivity mainActivity, String val) {

		SharedPreferences prefs = getDefaultPreferences(this);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_Setting_GoogleAnalyticId, val);
		editor.commit();
	}
	protected String getSettingGoogleAnalyticId(FlashActivity mainActivity) {
		SharedPreferences prefs = getDefaultPreferences(this);
		// Returns an empty string when no analytics ID has been stored.
		String val = prefs.getString(PROPERTY_Setting_GoogleAnalyticId, "");
		return val;
	}
	protected void storeColorIcon(FlashActivity mainActivity, String val) {

		SharedPreferences prefs = getDefaultPreferences(this);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_Setting_ColorIcon, val);
		editor.commit();
	}
	protected String getColorIcon(FlashActivity mainActivity) {
		SharedPreferences prefs = getDefaultPreferences(this);
		String val = prefs.getString(PROPERTY_Setting_ColorIcon, "black");
		return val;
	}
}
