/*
 * Runs the login form hosted by UserActivity. The form is prefilled from the "LoginRef"
 * preferences, and checks are delegated to the activity's validators. The typed credentials are
 * sent through DataProvider. On success the "profile" object is parsed into a UserModel and set as
 * ContentManager's currentUser. The username, email, url and a logged-in flag are stored, and the
 * activity switches to the profile view.
 */
package com.solrirex.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.solrirex.dataprovider.DataProvider;
import com.solrirex.dataprovider.DataType;
import com.solrirex.form.CharacterField;
import com.solrirex.form.NormalField;
import com.solrirex.model.UserModel;
import com.solrirex.nativecmsflip.RegisterActivity;
import com.solrirex.nativecmsflip.UserActivity;
import com.solrirex.parser.GeneralParser;
import com.solrirex.provider.ContentManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

import vn.welralor.app.R;

public class LoginFragment extends Fragment {

	protected View contentView;
	protected DataProvider dataProvider;
	protected GeneralParser parser;
	protected EditText userid, password;
	protected Button bt_login, bt_register;

	/**
	 * Name of the private preferences file and the keys written by the login handler.
	 */
	public static final String MYPREFERENCES = "LoginRef";
	public static final String LOG_URL = "login_url";
	public static final String LOG_USERNAME = "login_username";
	public static final String LOG_PASS = "login_pass";
	public static final String LOG_EMAIL = "login_email";
	public static final String LOG_STATE = "login_state";
	public SharedPreferences sharedpreferences;

	public ProgressBar indicator_login;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.login_fragment, null);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initial must run first, because execution uses the views and preferences it looks up.
		initial();
		execution();
	}

	/**
	 * Assumes the hosting context is a UserActivity; otherwise the cast throws.
	 */
	public void initializeFormFields() {

		((UserActivity) contentView.getContext())
				.addValidator(new CharacterField(userid));
		((UserActivity) contentView.getContext())
				.addValidator(new NormalField(password));
	}

	private void initial() {
		sharedpreferences = contentView.getContext().getSharedPreferences(
				MYPREFERENCES, Context.MODE_PRIVATE);
		bt_login = (Button) contentView.findViewById(R.id.account_user_login);
		bt_register = (Button) contentView
				.findViewById(R.id.account_user_register);
		dataProvider = new DataProvider(contentView.getContext());
		parser = GeneralParser.createInstance(DataType.Type.User);
		userid = (EditText) contentView.findViewById(R.id.account_user_name);
		password = (EditText) contentView.findViewById(R.id.account_user_pass);
		indicator_login = (ProgressBar) contentView
				.findViewById(R.id.indicator_login);
	}

	private void execution() {
		indicator_login.setVisibility(View.GONE);

		bt_login.setOnClickListener(loginEvent);
		bt_register.setOnClickListener(registerEvent);
		if (sharedpreferences.contains(LOG_USERNAME)) {
			userid.setText(sharedpreferences.getString(LOG_USERNAME, ""));
		}
		// The success handler removes LOG_PASS, so after a login this usually finds nothing to
		// prefill.
		if (sharedpreferences.contains(LOG_PASS)) {
			password.setText(sharedpreferences.getString(LOG_PASS, ""));
		}

	}

	View.OnClickListener loginEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The validators registered with the activity decide whether the request is sent at
			// all.
			boolean validate = ((UserActivity) contentView.getContext())
					.validateForm();
			if (validate) {
				login(userid.getText().toString(), password.getText()
						.toString());
			}

		}
	};
	View.OnClickListener registerEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(contentView.getContext(),
					RegisterActivity.class);
			startActivity(intent);
			((Activity) contentView.getContext()).overridePendingTransition(
					R.anim.slide_left_in, R.anim.slide_left_out);
		}
	};

	public void login(String userid, String password) {
		// The spinner is hidden again in the handler's onFinish, whatever the outcome.
		indicator_login.setVisibility(View.VISIBLE);
		dataProvider.login(userid, password, handler);
	}

	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {

			String result = new String(response);
			try {
				// Any failure here, such as a body without a "profile" object, lands in the catch
				// and shows a toast instead of switching screens.
				JSONObject jsonObj = new JSONObject(result);

				UserModel user = (UserModel) parser.parseModel(jsonObj
						.getJSONObject("profile"));
				// The password is taken from the field's current text, not from the login
				// parameter.
				user.setPass(password.getText().toString());
				ContentManager manager = ContentManager.getInstance();
				manager.currentUser = user;
				SharedPreferences.Editor editor = sharedpreferences.edit();
				editor.putString(LOG_USERNAME, user.getUserName());
				// The password is not kept: one stored before is removed.
				editor.remove(LOG_PASS);
				editor.putBoolean(LOG_STATE, true);
				editor.putString(LOG_EMAIL, user.getEmail());
				editor.putString(LOG_URL, user.getUrl());
				// commit writes the preferences synchronously before the screen changes.
				editor.commit();

				((UserActivity) contentView.getContext()).change2profile();

			} catch (Exception e) {
				Toast.makeText(contentView.getContext(), "Login failed", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] errorResponse, Throwable e) {
			// A failed request is only logged; no message is shown to the user.
			Log.d("login", "fail");
		}

		@Override
		public void onFinish() {
			indicator_login.setVisibility(View.GONE);
		}

	};

}
