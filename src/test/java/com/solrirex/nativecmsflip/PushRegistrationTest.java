/*
 * Checks how MainActivity registers for push messages. Registration sends the token to the stub
 * server together with the device's ANDROID_ID, then stores the token as "registration_id" with
 * "appVersion" in the default preferences. Registration is skipped when
 * "Setting_NotificationONOFF" is false or when an id for the same app version is already stored.
 * The negative tests first wait until the config has stored "GoogleAnalyticId", then sleep and
 * wait once more so a late registration would have shown up before the empty checks.
 */
package com.solrirex.nativecmsflip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.solrirex.AppHarness;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

	@Test
	public void resumeRegistersTheServersSenderIdAndSendsTheToken() throws Exception {
		final StubServer server = AppHarness.server();
		// The ANDROID_ID set here is what the server is expected to receive as "deviceid".
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		AppHarness.waitFor(() -> server.deviceTokens().size() == 1 && prefs.contains("registration_id"));
		Map<String, String> token = server.deviceTokens().get(0);
		// The expected prefix carries the sender id the server supplied in its config. The message
		// argument shows the actual token if the check fails.
		assertTrue(token.get("devicetoken"), token.get("devicetoken").startsWith("reg-741852963012-"));
		assertEquals("9774d56d682e549c", token.get("deviceid"));
		assertEquals(token.get("devicetoken"), prefs.getString("registration_id", ""));
		// The app version stored next to the id is 1, the version the third test seeds to mark a
		// registration as current.
		assertEquals(1, prefs.getInt("appVersion", 0));
	}

	@Test
	public void notificationsOffRegistersNothing() throws Exception {
		StubServer server = AppHarness.server();
		AppHarness.putSetting("Setting_NotificationONOFF", "false");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		// the config, asked for in onCreate, has come back; a registration would follow within moments
		AppHarness.waitFor(() -> prefs.contains("GoogleAnalyticId"));
		// The sleep gives a registration started after the config time to reach the server. The
		// always-true wait then lets anything it queued be handled before the checks run.
		Thread.sleep(500);
		AppHarness.waitFor(() -> true);
		assertTrue(server.deviceTokens().isEmpty());
		assertFalse(prefs.contains("registration_id"));
	}

	@Test
	public void storedRegistrationIdIsNotRegisteredAgainOnResume() throws Exception {
		StubServer server = AppHarness.server();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Seeds an id for app version 1, matching what a fresh registration stores, so neither the
		// first resume nor the one after the pause should register again.
		prefs.edit().putString("registration_id", "reg-stored").putInt("appVersion", 1).commit();
		Robolectric.buildActivity(MainActivity.class).setup().pause().resume();
		// the config, asked for in onCreate, has come back; a registration would follow within moments
		AppHarness.waitFor(() -> prefs.contains("GoogleAnalyticId"));
		Thread.sleep(500);
		AppHarness.waitFor(() -> true);
		assertTrue(server.deviceTokens().isEmpty());
		assertEquals("reg-stored", prefs.getString("registration_id", ""));
	}
}
