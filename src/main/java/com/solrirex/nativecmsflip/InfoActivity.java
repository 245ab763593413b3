/*
 * Shows the app's name followed by its version name in one text view. The action bar's home button
 * goes back, with a slide-right animation.
 */
package com.solrirex.nativecmsflip;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import vn.welralor.app.R;

/**
 * The app's name and version.
 */
public class InfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		getActionBar().setIcon(R.drawable.ic_detail_feed_back);
		getActionBar().setHomeButtonEnabled(true);
		String version;
		// If the lookup of this app's own package info throws NameNotFoundException, the version
		// becomes empty and the title is the app name with a trailing space.
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = "";
		}
		((TextView) findViewById(R.id.title_id)).setText(getString(R.string.app_name)
				+ " " + version);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed, so the slide animation applies to the transition that
		// finishes this screen.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
