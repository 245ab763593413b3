/*
 * Robolectric tests that drive the app against AppHarness's stub server. Each test starts from a
 * freshly seeded store, opens the splash or the main screen through openMain, then works the views
 * and runs the main looper until the expected state appears. Network loss is imitated by giving
 * the ConnectivityManager a null or disconnected active network. Helpers find the pager's visible
 * FeedGeneralFragment, click drawer rows by packed position and send synthetic drags. Some tests
 * read private fields by reflection, namely the page's dataProvider and the splash's settings
 * handler, so renaming those fields breaks them.
 */
package com.solrirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.solrirex.dataprovider.DataProvider;
import com.solrirex.dataprovider.DataUtil;
import com.solrirex.dataprovider.DatabaseHandler;
import com.solrirex.fragment.FeedDetailFragment;
import com.solrirex.fragment.FeedGeneralFragment;
import com.solrirex.fragment.NavigationDrawerFragment;
import com.solrirex.model.FeedModel;
import com.solrirex.model.MenuModel;
import com.solrirex.nativecmsflip.FeedDetailActivity;
import com.solrirex.nativecmsflip.FlashActivity;
import com.solrirex.nativecmsflip.MainActivity;
import com.solrirex.nativecmsflip.SearchActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import vn.welralor.app.R;

/** The splash, the main screen with its drawer and pager, and the pages of the pager. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenAndFeedsTest {
	/**
	 * The title expected at row 0 of the home, featured, most viewed and technology pages, and at
	 * row 12 once technology has loaded more.
	 */
	private static final String OLDEST = "The first post on our technology desk";

	@Test
	public void splashStoresTheLookThenOpensTheMainScreen() throws Exception {
		AppHarness.server();
		FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(flash);
		// Waits for the analytics id to be stored before reading any of the settings.
		AppHarness.waitFor(() -> prefs.contains(MainActivity.PROPERTY_Setting_GoogleAnalyticId));
		assertEquals("#1e6fa8", prefs.getString(MainActivity.PROPERTY_Setting_NavigationColor, ""));
		assertEquals("#ffffff", prefs.getString(MainActivity.PROPERTY_Setting_NavigationTitleColor, ""));
		assertEquals("#f2f4f7", prefs.getString(NavigationDrawerFragment.PROPERTY_Setting_MenuBackgroundColor, ""));
		assertEquals("#1f2d3d", prefs.getString(NavigationDrawerFragment.PROPERTY_Setting_MenuTextColor, ""));
		assertEquals("white", prefs.getString(NavigationDrawerFragment.PROPERTY_Setting_ColorIcon, ""));
		assertEquals("true", prefs.getString(FeedDetailFragment.PROPERTY_Setting_Admod, ""));
		assertEquals("UA-12345678-1", prefs.getString(MainActivity.PROPERTY_Setting_GoogleAnalyticId, ""));

		// The splash starts the main screen after a delay: nothing has started at 1400 ms, and the
		// start has happened by 1500 ms.
		idleFor(1400);
		assertNull(shadowOf(flash).getNextStartedActivity());
		idleFor(100);
		assertEquals(MainActivity.class.getName(),
				shadowOf(flash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(flash.isFinishing());
	}

	@Test
	public void splashOfflineOffersReconnect() throws Exception {
		AppHarness.server();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored before the reconnect click.
		NetworkInfo up = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
		View reconnect = flash.findViewById(R.id.btnReconnection);
		assertEquals("Please connect your device to network and click reconnect button",
				ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, reconnect.getVisibility());
		assertEquals(View.GONE, flash.findViewById(R.id.loading_loading).getVisibility());
		// Offline, the splash must not move on by itself, even after 3 s.
		idleFor(3000);
		assertNull(shadowOf(flash).getNextStartedActivity());

		shadowOf(cm).setActiveNetworkInfo(up);
		reconnect.performClick();
		assertEquals(View.GONE, reconnect.getVisibility());
		assertEquals(View.VISIBLE, flash.findViewById(R.id.loading_loading).getVisibility());
		// The looper is advanced inside the wait so the splash's delayed start can come due.
		AppHarness.waitFor(() -> {
			idleFor(100);
			return shadowOf(flash).getNextStartedActivity() != null;
		});
	}

	@Test
	public void mainScreenDrawerPagerTitleColoursAndSearch() throws Exception {
		MainActivity main = openMain().get();
		ExpandableListView drawer = main.findViewById(R.id.listview_left_menu);
		ViewPager pager = main.findViewById(R.id.pager);

		ExpandableListAdapter menu = drawer.getExpandableListAdapter();
		// A group of -1 lists the top-level titles; only the first group starts expanded.
		assertEquals("[Home, News, Technology, Sports, Bookmarks]", titles(menu, -1));
		assertEquals("[Featured, Most viewed]", titles(menu, 0));
		assertEquals("[News, World, Business, About us]", titles(menu, 1));
		assertTrue(drawer.isGroupExpanded(0));
		assertFalse(drawer.isGroupExpanded(1));

		// Steps through every page to check that the pager's ten titles follow the drawer's order.
		List<CharSequence> pages = new ArrayList<>();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i, false);
			pages.add(main.getActionBar().getTitle());
		}
		assertEquals("[Home, Featured, Most viewed, News, World, Business, About us, Technology, Sports, "
				+ "Bookmarks]", pages.toString());

		clickDrawer(drawer, 1, -1); // expands News
		clickDrawer(drawer, 1, 2);
		// Business, child 2 of News, is page 5 of the pager.
		assertEquals(5, pager.getCurrentItem());
		assertEquals(5 * pager.getWidth(), pager.getScrollX()); // no animation
		assertEquals("Business", main.getActionBar().getTitle());
		clickDrawer(drawer, 2, -1);
		assertEquals("Technology", main.getActionBar().getTitle());
		// Technology, a group without children, opens page 7 directly.
		assertEquals(7 * pager.getWidth(), pager.getScrollX());

		// Finds the action bar container by its platform id and reads its private mBackground by
		// reflection, to check the navigation color stored by the splash.
		View bar = main.findViewById(android.R.id.content).getRootView()
				.findViewById(main.getResources().getIdentifier("action_bar_container", "id", "android"));
		java.lang.reflect.Field background = bar.getClass().getDeclaredField("mBackground");
		background.setAccessible(true);
		assertEquals(0xff1e6fa8, ((ColorDrawable) background.get(bar)).getColor());
		assertEquals(0xfff2f4f7, ((ColorDrawable) drawer.getBackground()).getColor());
		TextView row = drawer.getChildAt(0).findViewById(R.id.leftmenuitemtitle);
		assertEquals(0xff1f2d3d, row.getCurrentTextColor());

		// The search menu item must start SearchActivity.
		shadowOf(main).clickMenuItem(R.id.action_search);
		assertEquals(SearchActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homePageLoadsMoreRefreshesAndOpensPosts() throws Exception {
		MainActivity main = openMain().get();
		ViewPager pager = main.findViewById(R.id.pager);
		ListView list = page(main).findViewById(R.id.list_feed);
		// 11 rows: a leading row, which a click does not open, followed by ten posts.
		AppHarness.waitFor(() -> list.getCount() == 11);
		assertEquals(OLDEST, title(list, 0));
		assertEquals("Coffee prices rise for the third month", title(list, 1));

		// Selecting the last row loads the next posts, giving 19 rows; the 18 rows after row 0 all
		// have distinct titles, so no post repeats across the two loads.
		list.setSelection(10);
		AppHarness.waitFor(() -> {
			idleFor(50);
			return list.getCount() == 19;
		});
		HashSet<String> posts = new HashSet<>();
		for (int i = 1; i < 19; i++) {
			posts.add(title(list, i));
		}
		assertEquals(18, posts.size());

		list.setSelection(0);
		idleFor(100);
		// Swaps the page's DataProvider by reflection for one that records the id of every getFeed
		// call.
		List<String> categories = new ArrayList<>();
		provider().set(pageFragment(main), new DataProvider(main) {
			@Override
			public Boolean getFeed(String id, String offset, String type, AsyncHttpResponseHandler h) {
				categories.add(id);
				return super.getFeed(id, offset, type, h);
			}
		});
		View ptr = page(main).findViewById(R.id.ptr_layout);
		// A downward drag on the pull-to-refresh layout starts a refresh, and the leftward swipe
		// that follows checks that paging is off meanwhile.
		drag(ptr, ptr.getWidth() / 2, ptr.getHeight() / 3, ptr.getWidth() / 2, ptr.getHeight() * 2 / 3);
		drag(pager, pager.getWidth() * 4 / 5, 300, pager.getWidth() / 10, 300);
		assertEquals(0, pager.getCurrentItem()); // frozen while refreshing
		AppHarness.waitFor(() -> list.getCount() == 11);
		assertEquals("[]", categories.toString()); // the home feed alone is asked for
		assertEquals(OLDEST, title(list, 0));
		assertEquals("Coffee prices rise for the third month", title(list, 1));

		// Row 0 opens nothing. Row 3 opens the detail screen with index 2, so the index counts
		// posts after the leading row. The extras carry the ten loaded posts and the page title.
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(main).getNextStartedActivity());
		list.performItemClick(null, 3, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(FeedDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, detail.getIntExtra("index", -1));
		ArrayList<FeedModel> sent = detail.getParcelableArrayListExtra("lmodel");
		assertEquals(10, sent.size());
		assertEquals(title(list, 3), sent.get(2).getTitle());
		assertEquals("Home", detail.getStringExtra("title"));

		// Once the refresh has settled, the same swipe moves to page 1.
		idleFor(1000);
		drag(pager, pager.getWidth() * 4 / 5, 300, pager.getWidth() / 10, 300);
		assertEquals(1, pager.getCurrentItem()); // released
		assertEquals("Featured", main.getActionBar().getTitle());
	}

	@Test
	public void featuredMostViewedCategoryAndLinkPages() throws Exception {
		MainActivity main = openMain().get();
		ExpandableListView drawer = main.findViewById(R.id.listview_left_menu);
		// Each entry holds the drawer group, the child (-1 for the group itself), the expected row
		// count and the title of row 1.
		String[][] pages = { { "0", "0", "6", "Robots help sort parcels at the airport" },
				{ "0", "1", "11", "Home side wins the derby in the last minute" },
				{ "2", "-1", "11", "Robots help sort parcels at the airport" } };
		for (String[] p : pages) {
			clickDrawer(drawer, Integer.parseInt(p[0]), Integer.parseInt(p[1]));
			ListView list = page(main).findViewById(R.id.list_feed);
			AppHarness.waitFor(() -> list.getCount() == Integer.parseInt(p[2]));
			assertEquals(OLDEST, title(list, 0));
			assertEquals(p[3], title(list, 1));
		}
		// The loop leaves the Technology page open; loading more there adds two rows.
		ListView technology = page(main).findViewById(R.id.list_feed);
		technology.setSelection(10);
		AppHarness.waitFor(() -> {
			idleFor(50);
			return technology.getCount() == 13;
		});
		assertEquals("The first post on our technology desk", title(technology, 12));

		// About us opens a WebView page, checked by the last URL loaded into it.
		clickDrawer(drawer, 1, -1);
		clickDrawer(drawer, 1, 3);
		WebView web = (WebView) page(main);
		assertEquals("http://localhost/pages/about.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void feedPageOfflineShowsRefreshThatRetries() throws Exception {
		MainActivity main = openMain().get();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo up = cm.getActiveNetworkInfo();
		// Offline here means a disconnected wifi network rather than no network at all.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		clickDrawer(main.findViewById(R.id.listview_left_menu), 3, -1); // Sports
		View sports = page(main);
		View refresh = sports.findViewById(R.id.indicator_refresh_feed);
		assertEquals(View.VISIBLE, refresh.getVisibility());
		assertEquals(View.GONE, sports.findViewById(R.id.indicator_loading_feed).getVisibility());

		shadowOf(cm).setActiveNetworkInfo(up);
		// With the network back, tapping the refresh indicator loads Sports' 3 rows.
		refresh.performClick();
		ListView list = sports.findViewById(R.id.list_feed);
		AppHarness.waitFor(() -> {
			idleFor(100);
			return list.getCount() == 3;
		});
		assertEquals("Home side wins the derby in the last minute", title(list, 0));
		assertEquals("City marathon opens registration", title(list, 1));

		// Offline again, a pull to refresh cannot start, and the swipe that follows must still
		// change page.
		shadowOf(cm).setActiveNetworkInfo(null);
		View ptr = sports.findViewById(R.id.ptr_layout);
		drag(ptr, ptr.getWidth() / 2, ptr.getHeight() / 3, ptr.getWidth() / 2, ptr.getHeight() * 2 / 3);
		ViewPager pager = main.findViewById(R.id.pager);
		drag(pager, pager.getWidth() * 4 / 5, 300, pager.getWidth() / 10, 300);
		assertEquals(9, pager.getCurrentItem()); // a refresh that could not start has ended
	}

	@Test
	public void feedPagesGetOverFailedAndUnreadableAnswers() throws Exception {
		MainActivity main = openMain().get();
		clickDrawer(main.findViewById(R.id.listview_left_menu), 2, -1); // Technology
		View page = page(main);
		ListView list = page.findViewById(R.id.list_feed);
		AppHarness.waitFor(() -> list.getCount() == 11);
		// The page's DataUtil is reached through the reflected DataProvider so its service URL can
		// be changed and later restored.
		DataUtil site = ((DataProvider) provider().get(pageFragment(main))).datautil;
		String api = site.serviceURL;
		site.serviceURL = "http://localhost/?none="; // the site's html post list: a refresh, then more rows
		View ptr = page.findViewById(R.id.ptr_layout);
		drag(ptr, ptr.getWidth() / 2, ptr.getHeight() / 3, ptr.getWidth() / 2, ptr.getHeight() * 2 / 3);
		// Waits until the pull layout's second child is hidden.
		AppHarness.waitFor(() -> {
			idleFor(50);
			return ((ViewGroup) ptr).getChildAt(1).getVisibility() == View.GONE;
		});
		list.setSelection(10);
		idleFor(300);
		// Restores the API, then asks for more rows while offline and again once online; the wait
		// repeats the scroll until the load succeeds with 13 rows.
		site.serviceURL = api;
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo up = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null); // more rows while offline
		list.setSelection(0);
		idleFor(50);
		list.setSelection(10);
		idleFor(50);
		shadowOf(cm).setActiveNetworkInfo(up);
		AppHarness.waitFor(() -> {
			list.setSelection(0);
			idleFor(50);
			list.setSelection(10);
			idleFor(50);
			return list.getCount() == 13;
		});

		// A page for an id the site lacks must end with its refresh indicator shown.
		FeedGeneralFragment gone = FeedGeneralFragment.createInstance("99", "Gone", main); // not on the site
		main.getFragmentManager().beginTransaction().add(android.R.id.content, gone).commitNow();
		AppHarness.waitFor(() -> gone.getView().findViewById(R.id.indicator_refresh_feed).isShown());
	}

	@Test
	public void pagesComeBackWhenTheScreenIsRecreated() throws Exception {
		ActivityController<MainActivity> controller = openMain();
		((ViewPager) controller.get().findViewById(R.id.pager)).setOffscreenPageLimit(9); // every page is made
		idleFor(100);
		// Recreating rebuilds the activity. The wait scans the restored fragments for the
		// WebView's URL and for a list with Sports' 3 rows.
		controller.recreate();
		MainActivity main = controller.get();
		ListView[] sports = new ListView[1];
		String[] link = new String[1];
		AppHarness.waitFor(() -> {
			idleFor(50);
			for (Fragment fragment : main.getFragmentManager().getFragments()) {
				View view = fragment.getView();
				if (view instanceof WebView) {
					link[0] = shadowOf((WebView) view).getLastLoadedUrl();
				} else if (view != null && view.findViewById(R.id.list_feed) instanceof ListView l && l.getCount() == 3) {
					sports[0] = l;
				}
			}
			return link[0] != null && sports[0] != null;
		});
		assertEquals("http://localhost/pages/about.html", link[0]);
		assertEquals("City marathon opens registration", title(sports[0], 1));
		// Drains the starts queued so far, so the next read is the one the click causes.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		sports[0].performItemClick(null, 1, 0);
		// The restored Sports page still passes its own title to the detail screen.
		assertEquals("Sports", shadowOf(main).getNextStartedActivity().getStringExtra("title"));
	}

	@Test
	public void menuThatComesAfterTheScreenHasClosedIsDropped() throws Exception {
		AppHarness.server();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		View loading = controller.get().findViewById(R.id.indicator_loading_menu);
		// Destroyed before the menu answer arrives; the late answer must still hide the menu
		// spinner.
		controller.destroy();
		AppHarness.waitFor(() -> loading.getVisibility() == View.GONE);
	}

	@Test
	public void bookmarksPageListsStoredPostsAndOpensThem() throws Exception {
		ActivityController<MainActivity> controller = openMain();
		MainActivity main = controller.get();
		// Stores posts directly in the bookmarks database; row 2 of the right-hand menu opens the
		// Bookmarks page.
		DatabaseHandler db = new DatabaseHandler(main);
		db.addModel(post("112", "Robots help sort parcels at the airport"));
		db.addModel(post("117", "Home side wins the derby in the last minute"));
		ListView right = main.findViewById(R.id.rmenu);
		right.performItemClick(null, 2, 0);
		assertEquals("Bookmarks", main.getActionBar().getTitle());
		ListView list = page(main).findViewById(R.id.list_feed);
		AppHarness.waitFor(() -> {
			idleFor(100);
			return list.getCount() == 2;
		});
		db.addModel(post("101", OLDEST));
		// Pausing and resuming reloads the page, which picks up the third post.
		controller.pause().resume();
		AppHarness.waitFor(() -> {
			idleFor(100);
			return list.getCount() == 3;
		});
		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(FeedDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("index", -1));
		ArrayList<FeedModel> sent = detail.getParcelableArrayListExtra("lmodel");
		assertEquals(3, sent.size());
		assertEquals(title(list, 1), sent.get(1).getTitle());

		// After the store is emptied, resuming again leaves the page with no rows.
		for (FeedModel model : db.getAllModel()) {
			db.deleteModel(model);
		}
		controller.pause().resume();
		AppHarness.waitFor(() -> {
			idleFor(100);
			return list.getCount() == 0;
		});
	}

	/** The splash as the launcher opens it, then the MainActivity it starts, its menu and first page shown. */
	private static ActivityController<MainActivity> openMain() throws Exception {
		AppHarness.server();
		FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
		AppHarness.waitFor(() -> {
			idleFor(100);
			return flash.isFinishing();
		});
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				shadowOf(flash).getNextStartedActivity()).setup();
		MainActivity main = controller.get();
		ExpandableListView drawer = main.findViewById(R.id.listview_left_menu);
		// Waits until both the drawer's menu adapter and the first page's view exist.
		AppHarness.waitFor(() -> drawer.getExpandableListAdapter() != null && pageNow(main) != null);
		while (shadowOf(main).getNextStartedActivity() != null) {
			// drops what onCreate started
		}
		return controller;
	}

	/** The view of the pager's current page, once its fragment has made it. */
	private static View page(MainActivity main) throws Exception {
		View[] found = new View[1];
		// The looper runs 50 ms on each try, so fragment transactions and loads can progress.
		AppHarness.waitFor(() -> {
			idleFor(50);
			return (found[0] = pageNow(main)) != null;
		});
		return found[0];
	}

	private static View pageNow(MainActivity main) {
		Fragment fragment = pageFragment(main);
		return fragment == null ? null : fragment.getView();
	}

	private static Fragment pageFragment(MainActivity main) {
		for (Fragment fragment : main.getFragmentManager().getFragments()) {
			// The visible page is the FeedGeneralFragment whose user-visible hint is set.
			if (fragment instanceof FeedGeneralFragment && fragment.getUserVisibleHint()) {
				return fragment;
			}
		}
		return null;
	}

	/** A page's DataProvider, which tests swap or point at other urls. */
	static Field provider() throws Exception {
		Field field = FeedGeneralFragment.class.getDeclaredField("dataProvider");
		field.setAccessible(true);
		return field;
	}

	private static void clickDrawer(ExpandableListView drawer, int group, int child) {
		// Drawer rows are addressed by packed position and converted to a flat list index, which
		// depends on which groups are expanded.
		long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
				: ExpandableListView.getPackedPositionForChild(group, child);
		drawer.performItemClick(null, drawer.getFlatListPosition(packed), 0);
	}

	private static void drag(View view, int x0, int y0, int x1, int y1) {
		long t = SystemClock.uptimeMillis();
		// Ten evenly spaced moves, 10 ms apart, between DOWN and UP, 110 ms in all, so the gesture
		// is read as a drag and not a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	private static String titles(ExpandableListAdapter menu, int group) {
		List<String> l = new ArrayList<>();
		int n = group < 0 ? menu.getGroupCount() : menu.getChildrenCount(group);
		for (int i = 0; i < n; i++) {
			// Entries are MenuModel objects: a group of -1 reads the groups, any other value reads
			// that group's children.
			l.add(((MenuModel) (group < 0 ? menu.getGroup(i) : menu.getChild(group, i))).getTitle());
		}
		return l.toString();
	}

	private static String title(ListView list, int row) {
		return ((FeedModel) list.getItemAtPosition(row)).getTitle();
	}

	private static FeedModel post(String id, String title) {
		FeedModel model = new FeedModel();
		model.setId(id);
		model.setTitle(title);
		return model;
	}

	private static void idleFor(long ms) {
		// Advances the main looper's clock, running every delayed task that falls due within the
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void splashAnsweredWithoutBodyStillOpensTheMainScreen() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null); // so only the answer below reaches the splash
		FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
		// Calls the splash's private settings handler by reflection with a 204 and no body; the
		// splash must still move on after its delay.
		java.lang.reflect.Field f = FlashActivity.class.getDeclaredField("handlerGetSetting");
		f.setAccessible(true);
		((com.loopj.android.http.AsyncHttpResponseHandler) f.get(flash)).onSuccess(204, null, null);
		idleFor(1500);
		assertEquals(MainActivity.class.getName(),
				shadowOf(flash).getNextStartedActivity().getComponent().getClassName());
	}
}
