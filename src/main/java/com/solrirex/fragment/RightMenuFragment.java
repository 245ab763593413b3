/*
 * Runs the right-hand drawer menu, a list built from the menu_right string array. Picking an entry
 * either starts the user, settings or info screen with a slide animation, or closes the drawer and
 * reports the bookmark entry to the host's NavigationDrawerCallbacks. onAttach requires the host
 * to implement those callbacks. onCreateView inflates the list and fits it around the system bars.
 * onActivityCreated then fills it from contentview. setUp must hand over the DrawerLayout before
 * showMenu is used, because mDrawerLayout stays null until then.
 */
package com.solrirex.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solrirex.nativecmsflip.InfoActivity;
import com.solrirex.nativecmsflip.SettingActivity;
import com.solrirex.nativecmsflip.UserActivity;
import com.solrirex.provider.StringUtils;

import vn.welralor.app.R;

public class RightMenuFragment extends Fragment {

	private NavigationDrawerFragment.NavigationDrawerCallbacks mCallbacks;
	protected View contentview;
	protected ListView menu;
	protected DrawerLayout mDrawerLayout;
	protected ActionBarDrawerToggle mDrawerToggle;
	protected SharedPreferences sp;

	public RightMenuFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		initial();
		execution();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails at attach time rather than later at the bookmark click if the host lacks the
			// callback interface.
			mCallbacks = (NavigationDrawerFragment.NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					"Activity must implement NavigationDrawerCallbacks.");
		}
	}

	private void initial() {

	}

	private void execution() {
		// Uses the platform's one-line item layout, with its text1 view as the target for each
		// string from menu_right.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(contentview
				.getContext(), android.R.layout.simple_list_item_1,
				android.R.id.text1, contentview.getContext().getResources()
						.getStringArray(R.array.menu_right));
		menu.setAdapter(adapter);
		menu.setOnItemClickListener(onClickEvent);
	}

	AdapterView.OnItemClickListener onClickEvent = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// getActivity, getString and startActivity all need the fragment to be attached, so
			// clicks after detach are ignored.
			if (isAdded()) {
				// Positions follow the order of the menu_right array: 0 user, 1 settings, 2
				// bookmark, 3 info; any further entry does nothing.
				switch (position) {
				case 0: {
					Intent i = new Intent(contentview.getContext(),
							UserActivity.class);
					startActivity(i);
					getActivity().overridePendingTransition(R.anim.slide_left_in,
							R.anim.slide_left_out);
					break;
				}
				case 1: {
					Intent setting_intent = new Intent(contentview.getContext(),
							SettingActivity.class);
					startActivity(setting_intent);
					getActivity().overridePendingTransition(R.anim.slide_left_in,
							R.anim.slide_left_out);
					break;
				}
				case 2:
					// This entry can be used before setUp has run, so both the drawer and the
					// callbacks are null-checked.
					if (mDrawerLayout != null) {
						mDrawerLayout.closeDrawer(Gravity.END);
					}
					if (mCallbacks != null) {
						mCallbacks.onNavigationDrawerItemSelected(
								getString(R.string.bookmark_id),
								getString(R.string.book_mark));
					}
					break;
				case 3: {
					Intent info_intent = new Intent(contentview.getContext(),
							InfoActivity.class);
					startActivity(info_intent);
					getActivity().overridePendingTransition(R.anim.slide_left_in,
							R.anim.slide_left_out);
					break;
				}
				default:
					break;
				}
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentview = inflater.inflate(R.layout.right_menu_fragment, null);
		menu = (ListView) contentview.findViewById(R.id.rmenu);
		menu.setVerticalScrollBarEnabled(false);
		fixListView();
		return contentview;
	}

	/**
	 * From KitKat the list gets a top margin of status bar plus action bar height. On every
	 * version it gets bottom padding equal to the navigation bar height when the device has no
	 * permanent menu key, and zero otherwise.
	 */
	public void fixListView() {
		boolean hasMenuKey = ViewConfiguration.get(getActivity())
				.hasPermanentMenuKey();
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// From KitKat the list is pushed down by the status bar height plus the action bar height.
		if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
			lp.setMargins(
					0,

					StringUtils.getStatusBarHeight(getActivity())
							+ StringUtils.getActionbarHeight(getActivity()), 0,
					0);
			menu.setLayoutParams(lp);
		}
		// Padding is applied on every API level, unlike the margin above.
		menu.setPadding(
				0,
				0,
				0,
				!hasMenuKey ? StringUtils.getNavigationBarHeigh(getActivity())
						: 0);

	}

	/**
	 * Toggles the right drawer. When it opens, the left (START) drawer is closed so that both are
	 * never shown together.
	 */
	public void showMenu() {
		if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
			mDrawerLayout.closeDrawer(Gravity.END);
		} else {
			mDrawerLayout.openDrawer(Gravity.END);
			mDrawerLayout.closeDrawer(Gravity.START);
		}
	}

	public void setUp(int fragmentId, DrawerLayout drawerLayout) {

		mDrawerLayout = drawerLayout;

		// Enables the home button so the toggle created below can react to it.
		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		// The toggle's drawer callbacks only call through to the superclass; the isAdded checks
		// return either way.
		mDrawerToggle = new ActionBarDrawerToggle(getActivity(),
				mDrawerLayout, R.drawable.ic_drawer, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close) {

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				if (!isAdded()) {
					return;
				}
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				if (!isAdded()) {
					return;
				}
			}
		};

		// syncState is posted so it runs after the drawer layout has been laid out and its open or
		// closed state is settled.
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				mDrawerToggle.syncState();
			}
		});

		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}
}
