/*
 * Tests the notification registration helpers through GcmData's static fields, which must be set
 * before any helper runs. Play services is checked first, no id is stored, and registration then
 * runs behind a dialog until it stores an id and an app version in default SharedPreferences.
 * Afterwards the stored id is read back, and it counts as missing once the stored version no
 * longer matches.
 */
package com.solrirex.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solrirex.AppHarness;
import com.solrirex.nativecmsflip.InfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GcmHelpersTest {

	@Test
	public void helpersCheckRegisterStoreAndReadBackTheId() throws Exception {
		GcmData.act = Robolectric.buildActivity(InfoActivity.class).setup().get();
		GcmData.SENDER_ID = "741852963012";
		// Clears the shared client and id so that state from an earlier test cannot leak in.
		GcmData.gcm = null;
		GcmData.regid = null;
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(GcmData.act);

		assertTrue(new CheckPlayService().isTrue());
		assertNull(new GetRegistrationId().Id());

		// The constructor starts registration, and a dialog stays open while it runs.
		new RegisterInBackground();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		AppHarness.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		String id = prefs.getString("registration_id", "");
		// The id is "reg-" plus the sender id and a suffix; the id itself is the assertion
		// message.
		assertTrue(id, id.startsWith("reg-741852963012-"));
		assertEquals(1, prefs.getInt("appVersion", 0));

		// a later start reads the stored id back, unless the app version has changed since
		GcmData.regid = null;
		assertEquals(id, new GetRegistrationId().Id());
		// Once the stored version differs from 1, the stored id is treated as missing.
		prefs.edit().putInt("appVersion", 0).commit();
		assertNull(new GetRegistrationId().Id());
		// Registration must not close the activity it uses.
		assertFalse(GcmData.act.isFinishing());
	}
}
