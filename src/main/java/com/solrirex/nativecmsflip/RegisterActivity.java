/*
 * Registration screen built on FormActivity's validators. onCreate tints the action bar, then
 * initial sets up the button, DataProvider and the private "RegisterRef" preferences, and
 * execution registers validators, restores any saved draft and wires the button. A valid form is
 * sent through DataProvider.register. On success the server's "results" text is shown as a toast
 * and the screen closes. onBackPressed saves the username, email and URL as a draft while
 * registration has not succeeded, and clears them once it has.
 */
package com.solrirex.nativecmsflip;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrirex.dataprovider.DataProvider;
import com.solrirex.form.CharacterField;
import com.solrirex.form.FormActivity;
import com.solrirex.form.NormalField;
import com.solrirex.form.PasswordFieldRule;
import com.solrirex.model.UserModel;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

import vn.welralor.app.R;

public class RegisterActivity extends FormActivity {

	protected DataProvider dataprovider;
	protected EditText username, email, url, password01, password02;
	protected Button bt_register;
	/**
	 * Set to false in initial and to true only after a successful reply is parsed. onBackPressed
	 * uses it to choose between saving the draft and clearing it.
	 */
	protected Boolean registed;
	protected SharedPreferences sharedpreferences;
	/**
	 * A separate private preferences file, distinct from the default preferences that hold the
	 * colour settings.
	 */
	public static final String MYPREFERENCES = "RegisterRef";
	public static final String REG_USERNAME = "reg_username";
	public static final String REG_EMAIL = "reg_email";
	public static final String REG_URL = "reg_url";
	public static final String PROPERTY_Setting_NavigationColor = "Setting_NavigationColor";
	public static final String PROPERTY_Setting_NavigationTitleColor = "Setting_NavigationTitleColor";
	
	View.OnClickListener registerEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// validateForm runs the validators added in initializeFormFields; no request is sent
			// unless it returns true.
			if (validateForm()) {
				registerUser();
			}

		}
	};
	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			// A body that is not JSON, or one without a "results" key, throws. The exception is
			// swallowed, registed stays false and the form stays open.
			String result = new String(response);
			String str;
			try {
				JSONObject object = new JSONObject(result);
				str = object.getString("results");
				Toast.makeText(RegisterActivity.this, str, Toast.LENGTH_SHORT).show();
				// Must be set before onBackPressed so that the draft is cleared rather than saved
				// again.
				registed = true;
				onBackPressed();
			} catch (Exception e) {
			}
		}

		// A failed request changes nothing, so the user can press register again.
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		getColorNav();
		// initial must run before execution, because execution uses bt_register and
		// sharedpreferences, which initial assigns.
		initial();
		execution();

	}

	@Override
	protected void initializeFormFields() {
		username = (EditText) findViewById(R.id.register_user_name);
		password01 = (EditText) findViewById(R.id.register_pass);
		password02 = (EditText) findViewById(R.id.register_pass_retype);
		email = (EditText) findViewById(R.id.register_email);
		url = (EditText) findViewById(R.id.register_user_url);

		addValidator(new CharacterField(username));
		addValidator(new NormalField(password01));
		addValidator(new NormalField(password02));
		addValidator(new NormalField(email));
		addValidator(new NormalField(url));
		// registerUser sends only password02's text as the password.
		addValidator(new PasswordFieldRule(password01, password02));
	}

	private void initial() {
		bt_register = (Button) findViewById(R.id.register_user_register);
		dataprovider = new DataProvider(this);
		sharedpreferences = getSharedPreferences(MYPREFERENCES, Context.MODE_PRIVATE);
		registed = false;
	}

	private void execution() {
		initializeFormFields();
		getActionBar().setIcon(R.drawable.ic_detail_feed_back);
		getActionBar().setHomeButtonEnabled(true);
		bt_register.setOnClickListener(registerEvent);
		// Each field is restored only if its key exists, so a first visit leaves the layout's own
		// text in place.
		if (sharedpreferences.contains(REG_USERNAME)) {
			username.setText(sharedpreferences.getString(REG_USERNAME, ""));
		}

		if (sharedpreferences.contains(REG_EMAIL)) {
			email.setText(sharedpreferences.getString(REG_EMAIL, ""));
		}
		if (sharedpreferences.contains(REG_URL)) {
			url.setText(sharedpreferences.getString(REG_URL, ""));
		}
		// Tints the status bar and navigation bar from colour resources, separate from the stored
		// navigation colour applied by getColorNav.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.statusbar_bg);
		tintManager.setNavigationBarTintResource(R.color.actionbar_bg);
	}

	/**
	 * Builds the request from the fields' current text; it is reached only after validation
	 * passes.
	 */
	private void registerUser() {
		UserModel user = new UserModel();
		user.setUserName(username.getText().toString());
		user.setPass(password02.getText().toString());
		user.setEmail(email.getText().toString());
		user.setUrl(url.getText().toString());
		dataprovider.register(user, handler);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.register, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			// The home button takes the same path as Back, so it also saves or clears the draft.
			onBackPressed();

			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity, but the views still hold their text, so the
		// fields below can still be read.
		super.onBackPressed();
		if (!registed) {
			// Only the username, email and URL are kept; the passwords are never written to the
			// draft.
			SharedPreferences.Editor editor = sharedpreferences.edit();
			editor.putString(REG_USERNAME, username.getText().toString());
			editor.putString(REG_EMAIL, email.getText().toString());
			editor.putString(REG_URL, url.getText().toString());
			editor.commit();
		} else {
			// After a registration the draft is dropped, so the next visit starts empty.
			sharedpreferences.edit().clear().commit();
		}

		// Replaces the default exit animation with a slide to the right.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
	
	public void getColorNav(){
		// "null" is the sentinel for no stored value. Stored colours must be parseable by
		// Color.parseColor.
		if(!getSettingNavigationColor(this).equals("null")){
			String navigationColor = getSettingNavigationColor(this);
			getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(navigationColor)));
		}

		if(!getSettingNavigationTitleColor(this).equals("null")){
			String navigationColorTitle = getSettingNavigationTitleColor(this);

			 // The title view is found by its framework resource name, and it is tinted only when
			 // that id resolves to a non-zero value.
			 int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
			 if (actionBarTitleId > 0) {
			     TextView title = (TextView) findViewById(actionBarTitleId);
			     title.setTextColor(Color.parseColor(navigationColorTitle));
			 }
		}

	}
	private SharedPreferences getDefaultPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}
	protected String getSettingNavigationColor(RegisterActivity mainActivity) {
		SharedPreferences prefs = getDefaultPreferences(this);
		String setting = prefs.getString(PROPERTY_Setting_NavigationColor, "null");
		return setting;
	}

	protected String getSettingNavigationTitleColor(RegisterActivity mainActivity) {
		SharedPreferences prefs = getDefaultPreferences(this);
		String setting = prefs.getString(PROPERTY_Setting_NavigationTitleColor, "null");
		return setting;
	}
}
