/*
 * Shows the signed-in user's name, email and URL, taken from the shared ContentManager's
 * currentUser, and offers a logout button. onCreateView only inflates the layout.
 * onActivityCreated then looks up the views and fills them. Logout asks the host, which must be a
 * UserActivity, to switch to login, then stores login_state as false in the private "LoginRef"
 * preferences.
 */
package com.solrirex.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solrirex.nativecmsflip.UserActivity;
import com.solrirex.provider.ContentManager;

import vn.welralor.app.R;

public class ProfileFragment extends Fragment{

	protected View contentView;
	protected TextView url,email,user_name;
	protected ContentManager manager;
	 public static final String MYPREFERENCES = "LoginRef";
	  public SharedPreferences sharedpreferences;
	  public static final String LOG_STATE = "login_state";
	  protected Button logout;
	  
	 public ProfileFragment(){
		 super();
	 }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		
		// The null root means no parent is used for layout params; the view is only attached by
		// the fragment machinery after it is returned.
		contentView = inflater.inflate(R.layout.profile_fragment, null);
		
		
		return contentView;
	}
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initial must run before execution, because execution reads the views and manager that
		// initial assigns.
		initial();
		execution();
	}
	
	private void initial(){
		sharedpreferences = contentView.getContext().getSharedPreferences(MYPREFERENCES,
				    Context.MODE_PRIVATE);
		user_name=(TextView)contentView.findViewById(R.id.profile_user_name);
		email=(TextView)contentView.findViewById(R.id.profile_email);
		url=(TextView)contentView.findViewById(R.id.profile_url);
		manager=ContentManager.getInstance();
		logout=(Button)contentView.findViewById(R.id.logout);
	}
	
	private void execution(){
		// currentUser must already be set on the ContentManager instance; its getters feed the
		// three labels directly.
		user_name.setText(manager.currentUser.getUserName());
		email.setText(manager.currentUser.getEmail());
		url.setText(manager.currentUser.getUrl());
		logout.setOnClickListener(logoutevent);
	}
	
	View.OnClickListener logoutevent=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			((UserActivity)contentView.getContext()).change2login();
			SharedPreferences.Editor editor = sharedpreferences.edit();
	        editor.putBoolean(LOG_STATE, false);
	        // commit writes the flag synchronously before onClick returns.
	        editor.commit();
		}
	};
}
