/*
 * Checks once, at construction, whether Google Play services can be used with the activity in
 * GcmData.act, and keeps the answer for isTrue().
 */
package com.solrirex.notification;

import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class CheckPlayService {
	private boolean result;

	public CheckPlayService() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(GcmData.act);
		if (resultCode != ConnectionResult.SUCCESS) {
			// A recoverable error shows the library's resolution dialog, and any other error
			// finishes the activity; in both cases isTrue() reports false.
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, GcmData.act,
						9000).show();
			} else {
				Log.i("not supported device", "This device is not supported.");
				GcmData.act.finish();
			}
			this.result = false;
			return;
		} else {
			this.result = true;
			return;
		}
	}

	public boolean isTrue() {
		return result;
	}

}
