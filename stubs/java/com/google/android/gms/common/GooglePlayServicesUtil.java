// Stand-in for the unserved Play services library: this stand-in is always "available", and its
// error dialog is a plain AlertDialog saying the service is not available.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	/** True for the codes a user can fix: service missing (1), outdated (2), disabled (3), invalid (9). */
	public static boolean isUserRecoverableError(int errorCode) {
		switch (errorCode) {
		case 1:
		case 2:
		case 3:
		case 9:
			return true;
		default:
			return false;
		}
	}

	/** The request code is unused: there is nothing to install, so the dialog only informs. */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setTitle("Google Play services")
				.setMessage("Google Play services is not available on this device (error "
						+ errorCode + ").")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
