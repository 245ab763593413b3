/*
 * Hosts fragments and widgets that no screen opens inside MainActivity or InfoActivity, and checks
 * what they show and do. The home feed test drives HeadGridView through banner and item clicks and
 * through loading more by scrolling to the end. It also covers pull-to-refresh via synthetic
 * touches, unreadable and failed answers made by swapping the DataUtil's serviceURL, a retry, an
 * offline pull and a recreate. Other tests fill PageFragment, NavListDropDown, HomeFeedAdapter and
 * SearchAdapter with seven made-up posts, recreate and remove a PageFragment, deliver a child
 * click through real touch events and check the drawer list's divider.
 */
package com.solrirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrirex.adapter.HomeFeedAdapter;
import com.solrirex.adapter.SearchAdapter;
import com.solrirex.dataprovider.DataProvider;
import com.solrirex.dataprovider.DataUtil;
import com.solrirex.fragment.FeedGeneralFragment;
import com.solrirex.fragment.FeedHomeFragment;
import com.solrirex.fragment.PageFragment;
import com.solrirex.model.FeedModel;
import com.solrirex.model.GeneralModel;
import com.solrirex.model.MenuModel;
import com.solrirex.nativecmsflip.FeedDetailActivity;
import com.solrirex.nativecmsflip.InfoActivity;
import com.solrirex.nativecmsflip.MainActivity;
import com.solrirex.ui.HeadGridView;
import com.solrirex.ui.NavListDropDown;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import vn.welralor.app.R;

/** The parts no screen reaches, hosted in MainActivity as a caller would host them. */
@RunWith(RobolectricTestRunner.class)
public class UnreachedPartsTest {

	@Test
	public void homeFragmentBannerGridDetailMoreAndRefresh() throws Exception {
		AppHarness.server();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// With "-10", createInstance returns the FeedHomeFragment subclass, as the next assertion
		// checks.
		FeedGeneralFragment home = FeedGeneralFragment.createInstance("-10", "Home", main);
		assertTrue(home instanceof FeedHomeFragment);
		main.getFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
		final HeadGridView grid = home.getView().findViewById(R.id.list_feed);
		// The adapter counts 2 rows besides the posts: 2 + 9 = 11 once the first page of nine is
		// in, and the count falls back to exactly 2 right after a pull.
		AppHarness.waitFor(() -> grid.getAdapter().getCount() >= 2 + 9
				&& grid.findViewById(R.id.home_title_banner) != null && grid.findViewById(R.id.home_title_banner).isShown());
		TextView banner = grid.findViewById(R.id.home_title_banner);
		assertEquals("Coffee prices rise for the third month", banner.getText().toString());

		((View) banner.getParent()).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(FeedDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(0, detail.getIntExtra("index", -1));
		assertEquals("116", ((FeedModel) detail.getParcelableArrayListExtra("lmodel").get(0)).getId());
		// The detail screen gets the whole list plus an index, so the opened post is looked up
		// through both extras.
		grid.performItemClick(grid.getChildAt(2), 2, 0);
		detail = shadowOf(main).getNextStartedActivity();
		FeedModel opened = (FeedModel) detail.getParcelableArrayListExtra("lmodel").get(detail.getIntExtra("index", -1));
		assertEquals("City marathon opens registration", opened.getTitle());

		// Selecting the last row makes the feed load more; 2 + 17 = 19 means a second page of
		// eight posts was appended.
		grid.setSelection(grid.getCount() - 1);
		AppHarness.waitFor(() -> grid.getAdapter().getCount() == 2 + 17);
		grid.setSelection(0);
		// The pull is only sent once the grid rests at its very top, with its first row at the top
		// padding.
		AppHarness.waitFor(() -> grid.getFirstVisiblePosition() == 0 && grid.getChildAt(0).getTop() == grid.getPaddingTop());
		final ViewGroup ptr = home.getView().findViewById(R.id.ptr_layout);
		pull(ptr);
		// the refresh starts again from the first page
		assertEquals(2, grid.getAdapter().getCount());
		// Child 1 of the pull layout is the refreshing indicator; its turning GONE marks the end
		// of the refresh.
		final View refreshing = ptr.getChildAt(1);
		AppHarness.waitFor(() -> grid.getAdapter().getCount() >= 2 + 9 && refreshing.getVisibility() == View.GONE);
		assertEquals("Coffee prices rise for the third month", banner.getText().toString());

		// an unreadable answer, then a failed one, to loading more; then a failed refresh
		DataUtil site = ((DataProvider) MainScreenAndFeedsTest.provider().get(home)).datautil;
		String api = site.serviceURL;
		// Each round scrolls to the top and back to the end, so that reaching the end again asks
		// for another page; 300 ms gives the stub server time to answer.
		for (String url : new String[] { "http://localhost/?none=", "http://localhost/none?" }) {
			site.serviceURL = url;
			grid.setSelection(0);
			idleFor(50);
			grid.setSelection(grid.getCount() - 1);
			idleFor(300);
		}
		site.serviceURL = api;
		// Every check scrolls away and back once more, giving the feed a new reach of the end to
		// load from, until the second page is in again (19 rows).
		AppHarness.waitFor(() -> {
			grid.setSelection(0);
			idleFor(50);
			grid.setSelection(grid.getCount() - 1);
			idleFor(50);
			return grid.getAdapter().getCount() == 2 + 17;
		});
		grid.setSelection(0);
		AppHarness.waitFor(() -> grid.getFirstVisiblePosition() == 0 && grid.getChildAt(0).getTop() == grid.getPaddingTop());
		// A refresh against a failing URL must leave the retry indicator shown and the refreshing
		// view hidden.
		site.serviceURL = "http://localhost/none?";
		pull(ptr);
		final View retry = home.getView().findViewById(R.id.indicator_refresh_feed);
		AppHarness.waitFor(() -> retry.isShown() && refreshing.getVisibility() == View.GONE);
		site.serviceURL = api;
		// With the real URL back, the retry reloads at least the first page.
		retry.performClick();
		AppHarness.waitFor(() -> {
			idleFor(100);
			return grid.getAdapter().getCount() >= 2 + 9;
		});
		// With no active network a pull must end at once; the saved NetworkInfo is put back so the
		// recreate below still runs online.
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo up = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		pull(ptr);
		assertEquals(View.GONE, refreshing.getVisibility()); // a refresh that could not start has ended
		shadowOf(cm).setActiveNetworkInfo(up);

		// Recreate builds new fragment instances, so the check searches the new activity's
		// fragments for a FeedHomeFragment whose banner shows the same title again.
		controller.recreate();
		AppHarness.waitFor(() -> {
			idleFor(50);
			for (android.app.Fragment f : controller.get().getFragmentManager().getFragments()) {
				TextView restored = f instanceof FeedHomeFragment ? f.getView().findViewById(R.id.home_title_banner) : null;
				if (restored != null && restored.getText().toString().equals("Coffee prices rise for the third month")) {
					return true;
				}
			}
			return false;
		});
	}

	/**
	 * Sends a down, then a move 200 px lower 50 ms later, then an up at 100 ms, all at the centre
	 * column and a third of the way down, which the pull layout takes as a pull to refresh.
	 */
	private static void pull(View ptr) {
		long t = SystemClock.uptimeMillis();
		int x = ptr.getWidth() / 2, y = ptr.getHeight() / 3;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + 200, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + 200, 0));
	}

	/**
	 * Advances the main looper's clock by ms, running the tasks due in that span.
	 */
	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void pageDropDownAndAdaptersShowTheirData() throws Exception {
		AppHarness.server();
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The drop-down below is given dataGet, so both it and the stored menu settings must be in
		// place before the views are built.
		AppHarness.waitFor(() -> main.dataGet != null && android.preference.PreferenceManager
				.getDefaultSharedPreferences(main).contains("Setting_MenuBackgroundColor"));
		List<GeneralModel> posts = new ArrayList<GeneralModel>();
		// Seven posts get ids and titles counting down from 112 to 106, each with its own
		// thumbnail path on localhost.
		String[] thumbs = { "robot", "phone", "laptop", "chart", "market", "stadium", "harbour" };
		for (int i = 0; i < thumbs.length; i++) {
			FeedModel post = new FeedModel();
			post.setId("" + (112 - i));
			post.setTitle("Post " + (112 - i));
			post.setCategory("Technology");
			post.setUrlImageThumb("http://localhost/images/" + thumbs[i] + ".png");
			posts.add(post);
		}
		// A vertical box with id container replaces the content, so the fragment can be added by
		// that id and the four views stack with fixed heights.
		LinearLayout box = new LinearLayout(main);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setId(R.id.container);
		main.setContentView(box);
		PageFragment page = PageFragment.newInstance(posts.get(0));
		main.getFragmentManager().beginTransaction().add(R.id.container, page).commitNow();
		page.getView().setLayoutParams(new LinearLayout.LayoutParams(-1, 90));
		NavListDropDown drop = new NavListDropDown(main, (AttributeSet) null);
		box.addView(drop, -1, 120);
		drop.setData(main, main.dataGet);
		ExpandableListView feed = new ExpandableListView(main);
		feed.setAdapter(new HomeFeedAdapter(main, posts));
		// With group 1 expanded the list holds 3 + 2 rows, the count asserted below.
		feed.expandGroup(1);
		box.addView(feed, -1, 120);
		final GridView grid = new GridView(main);
		grid.setNumColumns(2);
		grid.setAdapter(new SearchAdapter(posts));
		box.addView(grid, -1, 120);
		final ImageView thumb = page.getView().findViewById(R.id.thumb_id_pager);
		AppHarness.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Waits until the thumbnail is loaded at the view's width and the grid has laid out a
			// second cell with its title.
			return thumb.getDrawable() != null && thumb.getDrawable().getIntrinsicWidth() == thumb.getWidth()
					&& grid.getChildCount() > 1 && text(grid.getChildAt(1), R.id.feedtitle).length() > 0;
		});

		assertEquals("Post 112", text(page.getView(), R.id.title_id_pager));
		assertEquals(5, drop.mListView.getExpandableListAdapter().getGroupCount());
		assertEquals("Home", text(drop.mListView.getChildAt(0), R.id.leftmenuitemtitle));
		assertEquals("News", text(drop.mListView.getChildAt(1), R.id.leftmenuitemtitle));
		assertEquals(Color.parseColor("#f2f4f7"), ((ColorDrawable) drop.mListView.getBackground()).getColor());
		assertEquals(3 + 2, feed.getCount());
		assertEquals("Post 112", text(feed.getChildAt(0), R.id.title_id));
		assertEquals("Technology", text(feed.getChildAt(0), R.id.cat_name));
		assertEquals("Post 107", ((FeedModel) feed.getExpandableListAdapter().getChild(1, 1)).getTitle());
		assertEquals(7, grid.getCount());
		assertEquals("Post 112", text(grid.getChildAt(0), R.id.feedtitle));
		assertEquals("Post 111", text(grid.getChildAt(1), R.id.feedtitle));
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The page comes back after a recreate; a page gone before its thumbnail starts loads nothing. */
	@Test
	public void pageFragmentIsRecreatedAndMayGoAtOnce() throws Exception {
		ActivityController<InfoActivity> info = Robolectric.buildActivity(InfoActivity.class).setup();
		FeedModel post = new FeedModel();
		post.setTitle("Post 112");
		post.setUrlImageThumb("http://localhost/images/robot.png");
		info.get().getFragmentManager().beginTransaction()
				.add(android.R.id.content, PageFragment.newInstance(post), "page").commitNow();
		info.recreate();
		PageFragment page = (PageFragment) info.get().getFragmentManager().findFragmentByTag("page");
		assertEquals("Post 112", text(page.getView(), R.id.title_id_pager));
		// as in a process that has loaded no image yet
		Field picasso = Picasso.class.getDeclaredField("singleton");
		picasso.setAccessible(true);
		picasso.set(null, null);
		// The page is removed before its thumbnail load gets to run; the 200 ms idle then lets any
		// posted work run, and the test passes if nothing throws.
		info.get().getFragmentManager().beginTransaction().remove(page).commitNow();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	@Test
	public void dropDownDeliversChildClicks() throws Exception {
		InfoActivity main = Robolectric.buildActivity(InfoActivity.class).setup().get();
		MenuModel child = new MenuModel(), group = new MenuModel();
		child.setTitle("World");
		child.setChilds(new ArrayList<GeneralModel>());
		group.setTitle("News");
		group.setChilds(new ArrayList<GeneralModel>(List.of(child)));
		NavListDropDown drop = new NavListDropDown(main, new ArrayList<GeneralModel>(List.of(group)));
		main.setContentView(drop);
		final List<Integer> clicked = new ArrayList<Integer>();
		// Records the child position of every click the list delivers.
		drop.mListView.setOnChildClickListener((list, v, g, c, id) -> clicked.add(c));
		drop.mListView.expandGroup(0);
		// Idling lets the expanded group lay out its child row.
		shadowOf(Looper.getMainLooper()).idle();
		// Row 0 is the group, row 1 its single child, World.
		View row = drop.mListView.getChildAt(1);
		long t = SystemClock.uptimeMillis();
		int x = row.getWidth() / 2, y = row.getTop() + row.getHeight() / 2;
		// A real down and up at the row's centre, rather than performItemClick, so the list's own
		// touch handling delivers the click.
		drop.mListView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		drop.mListView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// 500 ms of idling lets any delayed tap handling run before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(List.of(0), clicked);
	}

	/** The drawer's list, inflated from XML, takes the theme's list style (its divider). */
	@Test
	public void drawerListTakesTheThemeStyle() {
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		// LayoutInflater.from(info) carries the activity's theme; the null parent only means no
		// layout params are generated for the root.
		View drawer = LayoutInflater.from(info).inflate(R.layout.fragment_navigation_drawer, null);
		assertNotNull(((ExpandableListView) drawer.findViewById(R.id.listview_left_menu)).getDivider());
	}
}
