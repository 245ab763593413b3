package com.solrirex.notification;

import android.content.SharedPreferences;
import android.util.Log;

public class GetRegistrationId {

	/**
	 * Sets GcmData.regid to the stored ID, or to null when no ID is stored or when the stored app
	 * version differs from the current one.
	 */
	public GetRegistrationId() {
		final SharedPreferences prefs = GcmData.getGCMPreferences(GcmData.act);
		// Get registration ID
		String registrationId = prefs.getString("registration_id", "");

		if (registrationId.isEmpty()) {
			Log.i("GCMDemo", "Registration not found.");
			GcmData.regid = null;
		} else {
			Log.i("RegID", registrationId + "");
			GcmData.regid = registrationId;
		}
		// A MIN_VALUE default makes a missing entry count as a version change.
		int registeredVersion = prefs.getInt("appVersion",
				Integer.MIN_VALUE);
		int currentVersion = GcmData.getAppVersion(GcmData.act);
		if (registeredVersion != currentVersion) {
			Log.i("GCMDemo", "App version changed.");
			GcmData.regid = null;
		}

	}

	public String Id() {
		return GcmData.regid;
	}

}
