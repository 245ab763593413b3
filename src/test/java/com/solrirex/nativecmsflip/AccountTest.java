/*
 * Drives the account screens against the stub server. UserActivity shows either the login form or
 * the profile with a logout button, and the login keeps its name, password and state in the
 * LoginFragment.MYPREFERENCES preferences. Its register button starts RegisterActivity. Each test
 * starts the stub server through AppHarness.server() and opens the screen after launched() has
 * stored its settings. Views change only once requests are answered, so the tests wait with
 * AppHarness.waitFor before each check. The register tests read the server's stored users to
 * confirm what the form sent.
 */
package com.solrirex.nativecmsflip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solrirex.AppHarness;
import com.solrirex.fragment.LoginFragment;
import com.solrirex.provider.ContentManager;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import vn.welralor.app.R;

/** Account: login form, profile, logout and register, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Same private preferences file the login code reads and writes, so tests can seed credentials
	 * and read back the stored login state.
	 */
	private static SharedPreferences login() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(LoginFragment.MYPREFERENCES,
				Context.MODE_PRIVATE);
	}

	private static TextView field(Activity activity, int id) {
		return (TextView) activity.findViewById(id);
	}

	/** What FlashActivity stores from the seed's getconfig. */
	static void launched() {
		// Stored before any activity is built, so UserActivity finds the navigation and icon
		// settings it would have after a normal start.
		AppHarness.putSetting(MainActivity.PROPERTY_Setting_NavigationColor, "#1e6fa8");
		AppHarness.putSetting(MainActivity.PROPERTY_Setting_NavigationTitleColor, "#ffffff");
		AppHarness.putSetting(MainActivity.PROPERTY_Setting_ColorIcon, "white");
	}

	private static UserActivity openAccount() throws Exception {
		launched();
		final UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
		// The screen settles into one of two layouts: the login form when nobody is logged in, or
		// the profile with its logout button. Waiting for either covers both cases.
		AppHarness.waitFor(() -> user.findViewById(R.id.account_user_login) != null
				|| user.findViewById(R.id.logout) != null);
		return user;
	}

	/** Clicks login and waits until the request is answered. */
	private static void logIn(final UserActivity user, String name, String pass) throws Exception {
		field(user, R.id.account_user_name).setText(name);
		field(user, R.id.account_user_pass).setText(pass);
		// The click sends a request. The wait ends either when the indicator is GONE again or when
		// the logout button appears, so both rejected and accepted logins return here.
		user.findViewById(R.id.account_user_login).performClick();
		final View indicator = user.findViewById(R.id.indicator_login);
		AppHarness.waitFor(() -> indicator.getVisibility() == View.GONE
				|| user.findViewById(R.id.logout) != null);
	}

	@Test
	public void loginShowsTheProfileAndLogoutTheForm() throws Exception {
		AppHarness.server();
		// Seeded credentials are expected to prefill the form when it opens, as the next two
		// assertions check.
		login().edit().putString(LoginFragment.LOG_USERNAME, "reader")
				.putString(LoginFragment.LOG_PASS, "wrong").commit();
		UserActivity user = openAccount();
		assertEquals("reader", field(user, R.id.account_user_name).getText().toString());
		assertEquals("wrong", field(user, R.id.account_user_pass).getText().toString());

		logIn(user, "reader", "wrong");
		// A wrong password keeps the login form on screen and leaves LOG_STATE false.
		assertNotNull(user.findViewById(R.id.account_user_login));
		assertFalse(login().getBoolean(LoginFragment.LOG_STATE, false));

		logIn(user, "reader", "reader123");
		assertEquals("reader", field(user, R.id.profile_user_name).getText().toString());
		assertEquals("reader@example.com", field(user, R.id.profile_email).getText().toString());
		assertEquals("http://example.com/reader", field(user, R.id.profile_url).getText().toString());
		// After a successful login the state flag is true and the password key has been removed
		// from the preferences. The logged-in user is also held in the ContentManager singleton.
		assertTrue(login().getBoolean(LoginFragment.LOG_STATE, false));
		assertFalse(login().contains(LoginFragment.LOG_PASS));
		assertEquals("reader", ContentManager.getInstance().currentUser.getUserName());

		// A freshly built UserActivity shows the logout button, so the login state carries over to
		// a new screen.
		user = openAccount();
		assertNotNull(user.findViewById(R.id.logout));
		user.findViewById(R.id.logout).performClick();
		// Idling the main looper runs whatever the logout click queued, so the form has replaced
		// the profile before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(user.findViewById(R.id.account_user_login));
		// Defaulting to true means this passes only if LOG_STATE is still stored and set to false,
		// not if the key was simply removed.
		assertFalse(login().getBoolean(LoginFragment.LOG_STATE, true));
	}

	private static RegisterActivity openRegister(UserActivity user) {
		user.findViewById(R.id.account_user_register).performClick();
		// The click only records the intent, so the test checks its target and builds
		// RegisterActivity from that same intent.
		Intent intent = shadowOf(user).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
	}

	private static void fill(Activity form, String name, String pass, String retype, String email) {
		field(form, R.id.register_user_name).setText(name);
		field(form, R.id.register_pass).setText(pass);
		field(form, R.id.register_pass_retype).setText(retype);
		field(form, R.id.register_email).setText(email);
		field(form, R.id.register_user_url).setText("http://example.com/" + name);
	}

	@Test
	public void registerStoresANewUserWhoCanThenLogIn() throws Exception {
		StubServer server = AppHarness.server();
		UserActivity user = openAccount();
		RegisterActivity register = openRegister(user);
		// The retype field is left empty and the form is left with back. The next opening is
		// expected to bring back the name, email and URL typed here.
		fill(register, "newbie", "pw1", "", "newbie@example.com");
		register.onBackPressed();
		assertTrue(register.isFinishing());

		final RegisterActivity again = openRegister(user);
		assertEquals("newbie", field(again, R.id.register_user_name).getText().toString());
		assertEquals("newbie@example.com", field(again, R.id.register_email).getText().toString());
		assertEquals("http://example.com/newbie", field(again, R.id.register_user_url).getText().toString());
		// Same values with a matching retype, so this submission should pass every rule and reach
		// the server.
		fill(again, "newbie", "pw1", "pw1", "newbie@example.com");
		again.findViewById(R.id.register_user_register).performClick();
		AppHarness.waitFor(() -> again.isFinishing());
		assertEquals("Registration complete: welcome, newbie!", ShadowToast.getTextOfLatestToast());
		// The newest stored user is the last entry, and its password is stored exactly as typed.
		Map<String, String> stored = server.users().get(server.users().size() - 1);
		assertEquals("newbie", stored.get("username"));
		assertEquals("pw1", stored.get("password"));

		// The original UserActivity still shows its login form, so the new account can log in
		// there straight away.
		logIn(user, "newbie", "pw1");
		assertEquals("newbie@example.com", field(user, R.id.profile_email).getText().toString());
	}

	/** Bad forms show their errors and send nothing; a taken name keeps the register form. */
	@Test
	public void badFormsShowErrorsAndKeepTheForm() throws Exception {
		StubServer server = AppHarness.server();
		UserActivity user = openAccount();
		TextView name = field(user, R.id.account_user_name), pass = field(user, R.id.account_user_pass);
		View indicator = user.findViewById(R.id.indicator_login);
		// Three bad logins: an empty name, a name containing a space, and an empty password. The
		// error is expected on the password field only when the password is empty, and on the name
		// otherwise. The indicator staying GONE shows that no request started.
		String[][] bad = { { "", "reader123" }, { "read er", "reader123" }, { "reader", "" } };
		for (String[] form : bad) {
			name.setText(form[0]);
			pass.setText(form[1]);
			// Errors are cleared before each click, so an error left from the previous round
			// cannot satisfy the check.
			name.setError(null);
			pass.setError(null);
			user.findViewById(R.id.account_user_login).performClick();
			assertTrue((form[1].isEmpty() ? pass : name).getError() != null);
			assertEquals(View.GONE, indicator.getVisibility());
		}

		final RegisterActivity register = openRegister(user);
		fill(register, "", "", "", "");
		register.findViewById(R.id.register_user_register).performClick();
		assertNotNull(field(register, R.id.register_user_name).getError());
		assertNotNull(field(register, R.id.register_pass).getError());
		assertNotNull(field(register, R.id.register_email).getError());
		fill(register, "x y", "a", "a", "x@example.com");
		register.findViewById(R.id.register_user_register).performClick();
		assertNotNull(field(register, R.id.register_user_name).getError());
		fill(register, "second", "a", "b", "x@example.com");
		register.findViewById(R.id.register_user_register).performClick();
		assertNotNull(field(register, R.id.register_pass_retype).getError());
		// "Reader" differs from the existing "reader" only in case. The next fill runs on the same
		// activity, which shows the form stayed open after this attempt.
		fill(register, "Reader", "a", "a", "x@example.com");
		register.findViewById(R.id.register_user_register).performClick();
		fill(register, "second", "a", "a", "second@example.com");
		register.findViewById(R.id.register_user_register).performClick();
		AppHarness.waitFor(() -> register.isFinishing());
		// A total of two users shows that, among this test's submissions, only "second" was
		// stored. The empty, spaced and mismatched forms sent nothing, and "Reader" was not added.
		assertEquals(2, server.users().size());
	}
}
