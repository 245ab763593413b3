/*
 * Builds a side menu as an expandable list loaded over HTTP and ties it to a DrawerLayout and its
 * action-bar toggle. onActivityCreated calls getMenu, which requests the menu and a color config.
 * The menu handler parses the reply, hands flat HashKey entries and the models to the host through
 * NavigationDrawerCallbacks, then fills the list. Group and child clicks go through selectItem,
 * which closes the drawer and notifies the host, while indexFocus and the two selected-position
 * fields track the checked row. The host activity must implement the callbacks and call setUp,
 * which creates the toggle that onConfigurationChanged and onOptionsItemSelected use.
 */
package com.solrirex.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.solrirex.adapter.LeftMenuExpandedAdapter;
import com.solrirex.dataprovider.DataProvider;
import com.solrirex.dataprovider.DataType;
import com.solrirex.dataprovider.SharedData;
import com.solrirex.model.GeneralModel;
import com.solrirex.model.HashKey;
import com.solrirex.model.MenuModel;
import com.solrirex.nativecmsflip.SettingActivity;
import com.solrirex.nativecmsflip.UserActivity;
import com.solrirex.parser.GeneralParser;
import com.solrirex.provider.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

import vn.welralor.app.R;

public class NavigationDrawerFragment extends Fragment {
	/**
	 * Keys in the default SharedPreferences, read by getSettingMenuBGColor,
	 * getSettingMenuTextColor and getColorIcon with their own defaults.
	 */
	public static final String PROPERTY_Setting_MenuBackgroundColor = "Setting_MenuBackgroundColor";
	public static final String PROPERTY_Setting_MenuTextColor = "Setting_MenuTextColor";
	public static final String PROPERTY_Setting_ColorIcon = "Setting_ColorIcon";
	/**
	 * Written in onSaveInstanceState and read back in onCreate, so the selected group and child
	 * survive recreation.
	 */
	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
	private static final String STATE_SELECTED_POSITION_CHILD = "selected_navigation_drawer_position_child";
	/**
	 * Read with a default of true, so setUp opens the drawer by itself only when false is stored
	 * and the fragment is not being restored.
	 */
	private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
	private NavigationDrawerCallbacks mCallbacks;
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mDrawerLayout;
	private ExpandableListView mDrawerListView;
	private View mFragmentContainerView;

	/**
	 * Group and child of the last selection; a child of -1 means the group row itself was
	 * selected.
	 */
	private int mCurrentSelectedPositionGroup = 0;
	private int mCurrentSelectedPositionChild = 0;

	private boolean mFromSavedInstanceState;
	private boolean mUserLearnedDrawer;
	/**
	 * Flat list position of the checked row, counting group headers and visible children in one
	 * sequence. It must move when a group above it expands or collapses: with group 0 expanded
	 * with 2 children, group 1's header sits at flat 3.
	 */
	protected int indexFocus = 0;
	protected ProgressBar indicator_loading_menu;
	protected ImageButton indicator_refresh_menu;
	protected DataProvider dataProvider;
	protected GeneralParser parser;
	protected LinearLayout containerButtons;
	protected Button bt_rate_us, bt_bookmart, bt_setting;

	/**
	 * Opens UserActivity with the same slide animation as the settings screen.
	 */
	View.OnClickListener account_event = new View.OnClickListener() {
		public void onClick(View v) {
			Intent i = new Intent(getActivity(), UserActivity.class);
			startActivity(i);
			getActivity().overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
		}
	};
	/**
	 * Closes the drawer and reports the bookmark id and title to the host; no list row is checked.
	 */
	View.OnClickListener bookmart_event = new View.OnClickListener() {
		public void onClick(View v) {
			if (mDrawerLayout != null) {
				mDrawerLayout.closeDrawer(GravityCompat.START);
			}
			if (mCallbacks != null) {
				mCallbacks.onNavigationDrawerItemSelected(
						getString(R.string.bookmark_id),
						getString(R.string.book_mark));
			}
		}
	};
	View.OnClickListener setting_event = new View.OnClickListener() {

		public void onClick(View v) {
			Intent setting_intent = new Intent(getActivity(),
					SettingActivity.class);
			startActivity(setting_intent);
			getActivity().overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
		}
	};

	/**
	 * Shows the spinner, hides the refresh button and repeats both requests after 2000 ms; the
	 * Handler belongs to the click's thread, so getMenu runs on the UI thread.
	 */
	View.OnClickListener refreshClick = new View.OnClickListener() {
		public void onClick(View v) {
			indicator_loading_menu.setVisibility(View.VISIBLE);
			indicator_refresh_menu.setVisibility(View.GONE);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getMenu();
				}
			}, 2000);
		}
	};
	/**
	 * Receives the menu request started by getMenu.
	 */
	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			indicator_loading_menu.setVisibility(View.GONE);
			// Decodes with the platform default charset.
			String result = new String(response);
			Log.d(this.getClass().toString(), "Get data success! -> " + result);
			// The parser was created in onCreate for MenuData, and the casts below need every item
			// to be a MenuModel.
			List<GeneralModel> data = parser.parseData(result);

			// Thong bao cho activity load array category_id
			List<HashKey> menuKeys = new ArrayList<HashKey>();
			
			// A menu that comes back after the fragment has left its activity has no screen to fill.
			if (data != null && mCallbacks != null) {
				// Each group adds a key with child -1; group 0 and every group with children also
				// add one key per child as (i, j). Example: [Home with no children, News with 2]
				// gives (Home,0,-1), (News,1,-1), (c0,1,0), (c1,1,1).
				for (int i = 0; i < data.size(); i++) {
					MenuModel modelFeed = (MenuModel) data.get(i);

					if ((i != 0) && (modelFeed.getChilds().size() == 0)) {
						menuKeys.add(new HashKey(
								modelFeed.getObject_id(),
								modelFeed.getTitle(), i, -1));
					} else {
						menuKeys.add(new HashKey(
								modelFeed.getObject_id(),
								modelFeed.getTitle(), i, -1));
						for (int j = 0; j < modelFeed.getChilds().size(); j++) {
							MenuModel modelFeedChild = (MenuModel) modelFeed
									.getChilds().get(j);
							menuKeys.add(new HashKey(modelFeedChild
									.getObject_id(), modelFeedChild.getTitle(),
									i, j));
						}
					}
				}
				// The keys are built before the child lists change below, so a key's j indexes a
				// child list that does not yet hold the group at its front.
				mCallbacks.onExecuteloadingList(menuKeys, data);
				if (data.size() != 0) {

					// Each group after the first that has children gets itself inserted as child
					// 0, so it can still be chosen from a child row while its header only expands.
					// Example: News [A, B] becomes [News, A, B].
					for (int i = 0; i < data.size(); i++) {
						List<GeneralModel> listChilds = ((MenuModel) data
								.get(i)).getChilds();
						if (i != 0) {
							if (listChilds.size() > 0) {
								listChilds.add(0, data.get(i));
								//update lai -> childs ( chi mang co reference)
								  ((MenuModel) (data.get(i))).setChilds(listChilds); 
							}
						}
					}
					LeftMenuExpandedAdapter adapter = new LeftMenuExpandedAdapter(
							data, getActivity());
					mDrawerListView.setAdapter(adapter);

					// Expands group 0 and points indexFocus at its first child, flat 1, without
					// checking any row.
					mDrawerListView.expandGroup(0);
					indexFocus = mDrawerListView
							.getFlatListPosition(ExpandableListView
									.getPackedPositionForChild(0, 0));

				}
			}
		}

		@Override
		public void onFinish() {
			// Also runs after failure, so the spinner never stays visible once a request ends.
			if (indicator_loading_menu.getVisibility() == View.VISIBLE) {
				indicator_loading_menu.setVisibility(View.GONE);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] errorResponse, Throwable e) {

			// Leaves the refresh button as the way to retry through refreshClick; onFinish hides
			// the spinner.
			indicator_refresh_menu.setVisibility(View.VISIBLE);
			Log.d(this.getClass().toString(), "Get data failure!");
		}

		@Override
		public void onRetry(int retryNo) {
			Log.d(this.getClass().toString(), "Get data success, retry");

		}
	};

	public NavigationDrawerFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read in the flag indicating whether or not the user has demonstrated
		// awareness
		// of the drawer.
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		mUserLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, true);

		// The restored flag stops setUp from opening the drawer on its own.
		if (savedInstanceState != null) {

			mCurrentSelectedPositionGroup = savedInstanceState
					.getInt(STATE_SELECTED_POSITION);
			mCurrentSelectedPositionChild = savedInstanceState
					.getInt(STATE_SELECTED_POSITION_CHILD);

			mFromSavedInstanceState = true;
		}
		// Both must exist before onActivityCreated calls getMenu.
		dataProvider = new DataProvider(getActivity());
		parser = GeneralParser.createInstance(DataType.Type.MenuData);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onCreateView has already run here, so these views are set.
		indicator_refresh_menu.setOnClickListener(refreshClick);
		mDrawerListView.setOnChildClickListener(childClick);
		mDrawerListView.setOnGroupClickListener(groupClick);

		getMenu();
		setHasOptionsMenu(true);
	}

	/**
	 * The two requests finish independently, so the server color may be applied before or after
	 * the menu appears.
	 */
	private void getMenu() {
		dataProvider.getAllMenu(handler);
		dataProvider.getConfig(handlerGetSetting);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mFragmentContainerView = inflater.inflate(
				R.layout.fragment_navigation_drawer, null);

		mDrawerListView = (ExpandableListView) mFragmentContainerView
				.findViewById(R.id.listview_left_menu);

		// Gives the account header the same UserActivity launch and slide animation as
		// account_event.
		View headerAccount = inflater.inflate(
				R.layout.adapter_account_view, null);
		headerAccount.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), UserActivity.class);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_left_out);
			}
		});

		mDrawerListView.setVerticalScrollBarEnabled(false);

		indicator_loading_menu = (ProgressBar) mFragmentContainerView
				.findViewById(R.id.indicator_loading_menu);
		indicator_refresh_menu = (ImageButton) mFragmentContainerView
				.findViewById(R.id.indicator_refresh_menu);
		// apply the saved menu background color
		setBackAndTextColor();

		// call function fix lai listview
		fixListView();
		return mFragmentContainerView;
	}

	/**
	 * Only the background is set, from the stored value with a default of white; Color.parseColor
	 * throws IllegalArgumentException on a string it cannot parse.
	 */
	public void setBackAndTextColor() {
		mDrawerListView
				.setBackgroundColor(Color.parseColor(getSettingMenuBGColor()));

	}

	/**
	 * Pads the list's parent, which the cast requires to be a LinearLayout. With no hardware menu
	 * and back keys it gets top and bottom padding of the navigation bar height; otherwise padding
	 * is zero, except that from KitKat the top gets navigation bar plus status bar height.
	 */
	public void fixListView() {

		boolean hasMenuKey = ViewConfiguration.get(getActivity())
				.hasPermanentMenuKey();
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

		if (!hasMenuKey && !hasBackKey) {
			// this statement handle the layout which has navigation bar while
			// device has no hard key.
			((LinearLayout)mDrawerListView.getParent()).setPadding(0,
					StringUtils.getNavigationBarHeigh(getActivity()), 0,
					StringUtils.getNavigationBarHeigh(getActivity()));
		} else {
			int currentapiVersion = android.os.Build.VERSION.SDK_INT;
			((LinearLayout)mDrawerListView.getParent()).setPadding(0, 0, 0, 0);
			if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
			((LinearLayout)mDrawerListView.getParent()).setPadding(0, StringUtils.getNavigationBarHeigh(getActivity())
						+ StringUtils.getStatusBarHeight(getActivity()), 0, 0);
				
			}
		}

	}

	/**
	 * Returns false until setUp has supplied the DrawerLayout.
	 */
	public boolean isDrawerOpen() {
		return mDrawerLayout != null
				&& mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	/**
	 * Users of this fragment must call this method to set up the navigation
	 * drawer interactions.
	 * 
	 * @param fragmentId
	 *            The android:id of this fragment in its activity's layout.
	 * @param drawerLayout
	 *            The DrawerLayout containing this fragment's UI.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		mDrawerLayout = drawerLayout;

		// The host activity must have an action bar, or these calls throw.
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		SharedData sharedData = SharedData.getInstance();
		String colorIconGet = sharedData.getColorIcon();
		int icon_menu = R.drawable.ic_drawer_white;

		// A literal "null" from SharedData falls back to the stored preference, whose default is
		// "black". Only "black" picks the dark icon; any other value keeps the white one.
		if (colorIconGet.equals("null")) {
			colorIconGet = getColorIcon();
		}
		if (colorIconGet.equals("black")) {
			icon_menu = R.drawable.ic_drawer;

		}

		// ActionBarDrawerToggle ties together the the proper interactions
		// between the navigation drawer and the action bar app icon.
		mDrawerToggle = new ActionBarDrawerToggle(
		getActivity(), mDrawerLayout, icon_menu,
				R.string.navigation_drawer_open,
				R.string.navigation_drawer_close) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				// Drawer events can arrive after the fragment is detached, when getActivity()
				// would be null.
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

				// Stores the flag the first time the drawer is opened, so it is not opened
				// automatically again.
				if (!mUserLearnedDrawer) {
					// The user manually opened the drawer; store this flag to
					// prevent auto-showing
					// the navigation drawer automatically in the future.
					mUserLearnedDrawer = true;
					SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(getActivity());
					sp.edit()
							.putBoolean(PREF_USER_LEARNED_DRAWER, true)
							.apply();
				}
			}
		};
		// If the user hasn't 'learned' about the drawer, open it to introduce
		// them to the drawer,
		// per the navigation drawer design guidelines.
		if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
			mDrawerLayout.openDrawer(mFragmentContainerView);
		}
		// Defer code dependent on restoration of previous instance state.
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				mDrawerToggle.syncState();
			}
		});

		// Routes drawer slide, open and close events to the toggle, which is what runs
		// onDrawerOpened above.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement NavigationDrawerCallbacks; any other activity fails at
			// attach time.
			mCallbacks = (NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					"Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so HTTP replies arriving after detach skip the host calls, as the null check in
		// the menu handler requires.
		mCallbacks = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPositionGroup);
		outState.putInt(STATE_SELECTED_POSITION_CHILD,
				mCurrentSelectedPositionChild);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forward the new configuration the drawer toggle component.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// mDrawerToggle is created only in setUp, so setUp must run before options items arrive;
		// the toggle consumes the home button to open or close the drawer.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private ActionBar getActionBar() {
		return getActivity().getActionBar();
	}

	/**
	 * Callbacks interface that all activities using this fragment must
	 * implement.
	 */
	public interface NavigationDrawerCallbacks {
		/**
		 * Called when an item in the navigation drawer is selected.
		 */
		void onNavigationDrawerItemSelected(String categoryId, String title);

		/**
		 * Receives the flat keys and the parsed models, before the models' child lists are
		 * changed.
		 */
		void onExecuteloadingList(List<HashKey> arrayNews,
				List<GeneralModel> details);
	}

	// change focus of the menu from the host activity
	public void setSelectedItemFocus(int group_pos, int child_pos) {
		// Does nothing until the menu adapter is set. A group of -1 unchecks the current row; a
		// child of -1 checks the group header; otherwise the group is expanded first so the child
		// has a flat position, then that row is checked.
		if (mDrawerListView.getExpandableListAdapter() != null) {

			if (group_pos == -1) {
				mDrawerListView.setItemChecked(indexFocus, false);
			} else {
				mCurrentSelectedPositionGroup = group_pos;
				mCurrentSelectedPositionChild = child_pos;

				if (child_pos == -1) {
					indexFocus = mDrawerListView
							.getFlatListPosition(ExpandableListView
									.getPackedPositionForGroup(group_pos));
				} else {
					mDrawerListView.expandGroup(group_pos);
					indexFocus = mDrawerListView
							.getFlatListPosition(ExpandableListView
									.getPackedPositionForChild(group_pos,
											child_pos));
				}
				mDrawerListView.setItemChecked(indexFocus, true);
			}
		}
	}

	//click somthing in navigation 
	private void selectItem(int groupPos, int childPos, String id, String title) {

		// Records the selection before closing the drawer and notifying the host; without the
		// DrawerLayout or a host only the record happens.
		mCurrentSelectedPositionGroup = groupPos;
		mCurrentSelectedPositionChild = childPos;
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
		if (mCallbacks != null) {
			mCallbacks.onNavigationDrawerItemSelected(id, title);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * The context argument is unused; the preferences come from getActivity().
	 */
	private SharedPreferences getDefaultPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(getActivity());
	}

	protected String getSettingMenuBGColor() {
		String setting = getDefaultPreferences(getActivity()).getString(
				PROPERTY_Setting_MenuBackgroundColor, "#ffffff");
		return setting;
	}

	protected String getSettingMenuTextColor() {
		String setting = getDefaultPreferences(getActivity()).getString(
				PROPERTY_Setting_MenuTextColor, "#000000");
		return setting;
	}

	protected String getColorIcon() {
		String val = getDefaultPreferences(getActivity()).getString(
				PROPERTY_Setting_ColorIcon, "black");
		return val;
	}

	/**
	 * Applies the server's menu background; a missing key or bad JSON is caught and only logged.
	 */
	AsyncHttpResponseHandler handlerGetSetting = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {

			if (response != null) {
				String str = new String(response);
				try {
					JSONObject object = new JSONObject(str);

					String MenuBgColor = object
							.getString("colorBackgroundMenu");
					// colorTextMenu must be present: a missing key throws JSONException before the
					// background is applied.
					object.getString("colorTextMenu");
					mDrawerListView.setBackgroundColor(Color
							.parseColor(MenuBgColor));

				} catch (Exception e) {
					Log.d("navigationColorerror", e.toString());
				}
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] errorResponse, Throwable e) {
			Log.d(this.getClass().toString(), "fail");

		}
	};

	ChildClickListener childClick = new ChildClickListener();

	/**
	 * Checks the clicked child's flat row and reports its model; returning false leaves the list's
	 * own click handling in place.
	 */
	class ChildClickListener implements ExpandableListView.OnChildClickListener {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {

			MenuModel mmodel = (MenuModel) parent.getExpandableListAdapter()
					.getChild(groupPosition, childPosition);
			selectItem(groupPosition, childPosition, mmodel.getObject_id(),
					mmodel.getTitle());
			indexFocus = parent.getFlatListPosition(ExpandableListView
					.getPackedPositionForChild(groupPosition, childPosition));
			parent.setItemChecked(indexFocus, true);

			return false;
		}

	}

	GroupClickListener groupClick = new GroupClickListener();

	/**
	 * Returns false, so the list expands or collapses the group after this runs and
	 * isGroupExpanded reads the state before the toggle.
	 */
	class GroupClickListener implements ExpandableListView.OnGroupClickListener {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {

			MenuModel mmodel = (MenuModel) parent.getExpandableListAdapter()
					.getGroup(groupPosition);
			// A group without children acts as an item and is selected directly.
			if (mmodel.getChilds().size() == 0) {
				selectItem(groupPosition, -1, mmodel.getObject_id(),
						mmodel.getTitle());
				indexFocus = parent.getFlatListPosition(ExpandableListView
						.getPackedPositionForGroup(groupPosition));
				parent.setItemChecked(indexFocus, true);

			}// if selected either group or child focus last time
			else {
				// For the selected group, expanded now means it is about to collapse and hide the
				// checked child, so the check is cleared; collapsed means it is about to show it
				// again.
				if (groupPosition == mCurrentSelectedPositionGroup) {
					if (mDrawerListView.isGroupExpanded(groupPosition)) {
						parent.setItemChecked(indexFocus, false);
					} else {
						parent.setItemChecked(indexFocus, true);
					}
				}

				else {
					// a group above the selected one shifts the flat position
					// of the focused item when it expands or collapses
					if (mCurrentSelectedPositionGroup > groupPosition) {
						// Collapsing a group above the selection moves the focused row up by the
						// group's child count: with 3 children, flat 7 becomes 4. The row is
						// re-checked only when it is visible, that is, when its group is expanded
						// or has no children; otherwise just the index shifts.
						if (mDrawerListView.isGroupExpanded(groupPosition)) {
							if (mDrawerListView
									.isGroupExpanded(mCurrentSelectedPositionGroup)
									|| ((MenuModel) parent
											.getExpandableListAdapter()
											.getGroup(
													mCurrentSelectedPositionGroup))
											.getChilds().size() == 0) {
								parent.setItemChecked(
										indexFocus
												-= (mmodel).getChilds().size(),
										true);

							} else {
								indexFocus -= (mmodel).getChilds().size();

							}

						} else {
							// Expanding a group above the selection moves the focused row down by
							// the child count, with the same visibility rule for re-checking.
							if (mDrawerListView
									.isGroupExpanded(mCurrentSelectedPositionGroup)
									|| ((MenuModel) parent
											.getExpandableListAdapter()
											.getGroup(
													mCurrentSelectedPositionGroup))
											.getChilds().size() == 0) {
								parent.setItemChecked(
										indexFocus
												+= mmodel.getChilds().size(),
										true);

							} else {
								indexFocus += mmodel.getChilds().size();

							}
						}
					}
				}

			}

			return false;
		}

	}
}
