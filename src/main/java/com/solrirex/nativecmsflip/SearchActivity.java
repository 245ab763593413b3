/*
 * Search screen that hosts a SearchFragment and places a SearchView in a custom action bar layout.
 * On a fresh start it adds the fragment, focuses the search field and forces the soft keyboard
 * open. The back icon's colour comes from the stored icon colour setting, and the bar colour from
 * the stored navigation colour. Both are read from the default preferences under keys that
 * FlashActivity writes. Tapping home hides the keyboard and then sends a synthetic Back key pair.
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
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

import com.solrirex.fragment.SearchFragment;

import vn.welralor.app.R;

public class SearchActivity extends Activity {
	public static final String PROPERTY_Setting_NavigationColor = "Setting_NavigationColor";
	public static final String PROPERTY_Setting_ColorIcon = "Setting_ColorIcon";
	private SearchView searchView;
	private ActionBar actionBar;
	/**
	 * This is an instance field, so every new instance starts with false. The savedInstanceState
	 * check below is what stops a re-created activity from toggling the keyboard again.
	 */
	private boolean keyboardShowedOnce = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// On re-creation the FragmentManager restores the existing fragment, so adding it again
		// here would put a second copy in the container.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.ac_search_id_container, SearchFragment.newInstance()).commit();
		}

		actionBar = getActionBar();

		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
		int colorIconId = 0;
		// Any stored value other than "black" selects the white icon, and an unset key counts as
		// "black".
		if(getColorIcon(this).equals("black")){
			colorIconId =  R.drawable.ic_detail_feed_back;
		}else {
			colorIconId =  R.drawable.ic_detail_feed_back_white;
		}
		getActionBar().setIcon(colorIconId);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setTitle("Home");

		// the actionbar items are loaded from R.layout.layout_action_bar_search
		actionBar.setCustomView(R.layout.layout_action_bar_search);

		// The view is inside the custom action bar layout, so it can only be found after
		// setCustomView has installed that layout.
		searchView = (SearchView) findViewById(R.id.search_view);
		searchView.setFocusable(true);
		// Not iconified means the field is shown expanded and ready for input, not collapsed to a
		// search icon.
		searchView.setIconified(false);
		searchView.setQueryHint("Search post");

		// A re-created activity keeps the keyboard as it was; toggling it again would hide it.
		if (!keyboardShowedOnce && savedInstanceState == null) {
			searchView.requestFocusFromTouch();
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			keyboardShowedOnce = true;
		}
		getColorNav();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchView.getWindowToken(), 0);
			dispachBackKey();
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns null until onCreate has assigned the view.
	 */
	public SearchView getSearchView() {
		return searchView;
	}

	public void dispachBackKey() {
		// Back is handled on the key-up that follows a tracked key-down, so both events are sent.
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
	protected String getSettingNavigationColor(SearchActivity mainActivity) {
		SharedPreferences prefs = getDefaultPreferences(this);
		String setting = prefs.getString(PROPERTY_Setting_NavigationColor, "null");
		return setting;
	}
	protected String getColorIcon(SearchActivity mainActivity) {
		SharedPreferences prefs = getDefaultPreferences(this);
		// Defaults to "black", which selects the dark back icon in onCreate.
		String val = prefs.getString(PROPERTY_Setting_ColorIcon, "black");
		return val;
	}
}
