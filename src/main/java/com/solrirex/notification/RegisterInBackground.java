package com.solrirex.notification;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class RegisterInBackground {

	/**
	 * Registration starts at once on an AsyncTask, so this constructor returns before registration
	 * finishes.
	 */
	public RegisterInBackground() {
		new register().execute();
	}

	class register extends AsyncTask<Void, String, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			// The dialog is shown on the UI thread before doInBackground. onPostExecute dismisses
			// it on both success and IOException.
			dialog = ProgressDialog.show(GcmData.act,
					"Doing stuff. Please wait...", null);

		}

		@Override
		protected String doInBackground(Void... params) {
			String msg = "";
			try {
				if (GcmData.gcm == null) {
					GcmData.gcm = GoogleCloudMessaging
							.getInstance(GcmData.act);
				}
				// This is a blocking network call. On IOException, regid keeps its previous value
				// and nothing is stored.
				GcmData.regid = GcmData.gcm.register(GcmData.SENDER_ID);
				msg = "Device registered, registration ID=" + GcmData.regid;

				sendRegistrationIdToBackend();

				// Persist the regID - no need to register again.
				storeRegistrationId(GcmData.act, GcmData.regid);
			} catch (IOException ex) {
				msg = "Error :" + ex.getMessage();
			}
			return msg;
		}

		@Override
		protected void onPostExecute(String msg) {
			dialog.dismiss();
			// Runs on the UI thread after the dialog is gone, whether registration succeeded or
			// failed.
			MethodNeedToBeOverridedAfterAsyncTaskComplete();
			Log.i("GCMDemo", GcmData.regid + "");

		}
	}

	/**
	 * Hook for subclasses, called after the registration task has finished.
	 */
	protected void MethodNeedToBeOverridedAfterAsyncTaskComplete() {
	}

	/**
	 * Placeholder for sending the registration ID to a backend; does nothing.
	 */
	private void sendRegistrationIdToBackend() {
	}

	/**
	 * Stores the registration ID and the app versionCode in the application's
	 * {@code SharedPreferences}.
	 * 
	 * @param context
	 *            application's context.
	 * @param regId
	 *            registration ID
	 */
	private void storeRegistrationId(Context context, String regId) {
		// Saving appVersion with the ID lets GetRegistrationId drop the ID after the app version
		// changes.
		final SharedPreferences prefs = GcmData.getGCMPreferences(context);
		int appVersion = GcmData.getAppVersion(context);
		Log.i("GCMDemo", "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("registration_id", regId);
		editor.putInt("appVersion", appVersion);
		// commit() writes synchronously. Here it runs on the background thread of doInBackground.
		editor.commit();
	}

}
