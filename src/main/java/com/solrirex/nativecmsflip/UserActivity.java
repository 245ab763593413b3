/*
 * Shows either the login fragment or the profile fragment in one container. At start it picks one
 * from a saved logged-in flag and ContentManager's current user; fragments can switch between them
 * later. validateForm rebuilds the validator list from the login fragment before FormActivity runs
 * every validator.
 */
package com.solrirex.nativecmsflip;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import com.solrirex.form.FormActivity;
import com.solrirex.fragment.LoginFragment;
import com.solrirex.fragment.ProfileFragment;
import com.solrirex.provider.ContentManager;

import vn.welralor.app.R;

/**
 * The account screen: the login form, or the profile of the logged-in user.
 */
public class UserActivity extends FormActivity {
	protected LoginFragment loginFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		getActionBar().setIcon(R.drawable.ic_detail_feed_back);
		getActionBar().setHomeButtonEnabled(true);
		boolean loggedIn = getSharedPreferences(LoginFragment.MYPREFERENCES,
				Context.MODE_PRIVATE).getBoolean(LoginFragment.LOG_STATE, false);
		// Both checks must pass: a stored flag that is true while no current user is held still
		// shows the login form.
		if (loggedIn && ContentManager.getInstance().currentUser != null) {
			change2profile();
		} else {
			change2login();
		}
	}

	public void change2profile() {
		// Cleared so that validateForm finds no login fields while the profile is shown;
		// FormActivity then returns true for the empty list.
		loginFragment = null;
		show(new ProfileFragment());
	}

	public void change2login() {
		loginFragment = new LoginFragment();
		show(loginFragment);
	}

	private void show(Fragment fragment) {
		getFragmentManager().beginTransaction()
				.replace(R.id.contentUserLayout, fragment).commit();
	}

	/**
	 * The login form's fields live in LoginFragment, which adds their validators.
	 */
	@Override
	protected void initializeFormFields() {
		// Cleared first, so repeated calls don't stack duplicate validators for the same fields.
		validators.clear();
		if (loginFragment != null) {
			loginFragment.initializeFormFields();
		}
	}

	@Override
	public boolean validateForm() {
		// Rebuilt on every call, because the shown fragment may have changed since the last check.
		initializeFormFields();
		return super.validateForm();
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
