/*
 * Binds two controls to the default shared preferences. A Switch holds the notification flag,
 * stored as the text true or false under MainActivity's key. A SeekBar holds the font size, stored
 * as an int under FeedDetailActivity's key. Each change is written with commit at once, so there
 * is no save step and leaving the screen keeps the last value.
 */
package com.solrirex.nativecmsflip;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;

import vn.welralor.app.R;

/**
 * Notifications on or off, and the font size of the post pages (0 to 4, 80 to 120 %).
 */
public class SettingActivity extends Activity {
	/**
	 * Set in onCreate; both listeners write through it.
	 */
	protected SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		getActionBar().setIcon(R.drawable.ic_detail_feed_back);
		getActionBar().setHomeButtonEnabled(true);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		Switch notification = (Switch) findViewById(R.id.setting_notification_switch);
		// Never set counts as on, as MainActivity reads it.
		notification.setChecked(!prefs.getString(
				MainActivity.PROPERTY_Setting_NotificationONOFF, "null").equals("false"));
		notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// Stores the boolean as a string rather than with putBoolean, because the value is
				// read back with getString and compared to the text false.
				prefs.edit().putString(MainActivity.PROPERTY_Setting_NotificationONOFF,
						String.valueOf(checked)).commit();
			}
		});

		SeekBar fontSize = (SeekBar) findViewById(R.id.seekBarFontsize);
		// -1 means no size has been stored yet; the SeekBar then keeps the progress it already
		// has.
		int stored = prefs.getInt(FeedDetailActivity.PROPERTY_Setting_FontSize, -1);
		if (stored != -1) {
			fontSize.setProgress(stored);
		}
		fontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Saves on every step of a drag, not only on release, since onStopTrackingTouch
				// does nothing.
				prefs.edit().putInt(FeedDetailActivity.PROPERTY_Setting_FontSize, progress)
						.commit();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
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
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
