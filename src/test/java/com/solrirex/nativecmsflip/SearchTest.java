/*
 * Tests SearchActivity's result grid. The grid and count fields are shared by the helpers, so
 * either the first test or openSearch() must set them before submit, image or assertDetail is
 * called. submit() keeps scrolling to the end until the count label and the grid size both match
 * the expected number, so every page of results has loaded. The tests cover the full flow from
 * MainActivity, a query superseded while its next page is still pending, and a page request missed
 * while offline.
 */
package com.solrirex.nativecmsflip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.solrirex.AppHarness;
import com.solrirex.model.FeedModel;
import com.solrirex.ui.HeadGridView;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vn.welralor.app.R;

/** Search, from MainActivity's search action against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	/**
	 * Set by each test before any helper runs; the helpers read it without a null check.
	 */
	private HeadGridView grid;
	private TextView count;

	@Test
	public void searchShowsPagedGridOfMatchesAndOpensThem() throws Exception {
		AppHarness.server();
		// With the icon colour set to white, the home icon must be the white back drawable checked
		// below.
		AppHarness.putSetting("Setting_ColorIcon", "white");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Clicking the search action only records the started intent, so that intent is used to
		// build the SearchActivity by hand.
		shadowOf(main).clickMenuItem(R.id.action_search);
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		SearchView searchView = search.getSearchView();
		assertSame(searchView, search.getActionBar().getCustomView());
		// The home icon is found through the framework's own "home" id in the decor view.
		ImageView home = search.getWindow().getDecorView().findViewById(
				Resources.getSystem().getIdentifier("home", "id", "android"));
		assertEquals(R.drawable.ic_detail_feed_back_white, shadowOf(home.getDrawable()).getCreatedFromResId());
		grid = search.findViewById(R.id.frag_search_gird_list_feed);
		count = search.findViewById(R.id.frag_search_gird_tv_CountResult);

		// 18 titles hold an "e": the first page from offset 0, the next one asked at the grid's end
		submit(searchView, "e", 18);
		// Eighteen distinct ids show that the second page did not repeat any post from the first.
		Set<String> ids = new HashSet<String>();
		for (int i = 0; i < 18; i++) {
			ids.add(((FeedModel) grid.getItemAtPosition(i)).getId());
		}
		assertEquals(18, ids.size());
		assertEquals("116", ((FeedModel) grid.getItemAtPosition(0)).getId());
		// Thumbnails load later than the rows, so the looper is advanced until the first cell has
		// a drawable.
		AppHarness.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return image(0) != null;
		});
		assertEquals("Coffee prices rise for the third month",
				((TextView) grid.getChildAt(0).findViewById(R.id.feedtitle)).getText().toString());
		// A drawable other than the launcher icon shows that a real image replaced the
		// placeholder.
		assertNotEquals(R.drawable.ic_launcher, shadowOf(image(0)).getCreatedFromResId());
		// more than ten rows: the tapped post and the nine after it, index 0
		assertDetail(search, 3, 0, "114", 10);

		submit(searchView, "zzz", 0);
		// "robot" has fewer than ten matches: tapping position 1 sends the whole two-row list from
		// id 112 with index 1, not a list that starts at the tapped post.
		submit(searchView, "robot", 2);
		assertDetail(search, 1, 1, "112", 2);
	}

	private void submit(SearchView searchView, String query, final int results) throws Exception {
		// Passing true submits the query, just as pressing search on the keyboard would.
		searchView.setQuery(query, true);
		// The label starts with two spaces; for example, 18 results of "e" reads "  About 18
		// results of \"e\"".
		final String label = "  About " + results + " results of \"" + query + "\"";
		AppHarness.waitFor(() -> {
			// scrolled to the end, as a user would, which asks the next page
			grid.setSelection(grid.getCount() - 1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// Both parts must hold: the label can be updated before the last page has been added
			// to the grid.
			return label.equals(count.getText().toString()) && grid.getCount() == results;
		});
		// Going back to the top makes getChildAt(0) the first result, because children are only
		// the rows on screen.
		grid.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private Drawable image(int cell) {
		// Reads the visible cell, so that cell must be laid out on screen.
		return ((ImageView) grid.getChildAt(cell).findViewById(R.id.feedimage)).getDrawable();
	}

	@SuppressWarnings("unchecked")
	private void assertDetail(SearchActivity search, int position, int index, String firstId, int size) {
		// The click goes through the row's child view; the detail screen then receives its post
		// list in "lmodel" and the tapped post's place in that list in "index".
		grid.performItemClick(grid.getChildAt(position), position, position);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(FeedDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The default of -1 makes a missing extra fail the check instead of passing as 0.
		assertEquals(index, detail.getIntExtra("index", -1));
		List<FeedModel> posts = (List<FeedModel>) detail.getSerializableExtra("lmodel");
		assertEquals(size, posts.size());
		assertEquals(firstId, posts.get(0).getId());
	}

	/**
	 * Opens SearchActivity without MainActivity and sets the shared fields the helpers read.
	 */
	private SearchView openSearch() throws Exception {
		AppHarness.server();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		grid = search.findViewById(R.id.frag_search_gird_list_feed);
		count = search.findViewById(R.id.frag_search_gird_tv_CountResult);
		return search.getSearchView();
	}

	/** '&' is part of the query; a new query drops the reply still due for the previous one. */
	@Test
	public void queryIsSentWholeAndAnEarlierQueryAddsNothing() throws Exception {
		SearchView searchView = openSearch();
		// "R&D" must come back with zero results while the label still shows the whole query.
		submit(searchView, "R&D", 0);
		searchView.setQuery("e", true);
		// The first page of "e" holds ten posts.
		AppHarness.waitFor(() -> grid.getCount() == 10);
		// scrolled to the end, which asks the next page, and the new query comes before its reply
		grid.setSelection(9);
		// Measuring and laying out at the current size applies the selection now, so the request
		// for the next page goes out before the new query.
		grid.measure(grid.getWidth() | View.MeasureSpec.EXACTLY, grid.getHeight() | View.MeasureSpec.EXACTLY);
		grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
		submit(searchView, "robot", 2);
		// Gives any reply still due for "e" time to arrive, and the idle call then delivers it;
		// the count staying at 2 shows it was dropped.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, grid.getCount());
		assertEquals("  About 2 results of \"robot\"", count.getText().toString());
	}

	/** A page that could not be asked for while offline is asked again on the next scroll. */
	@Test
	public void pageMissedOfflineLoadsOnTheNextScroll() throws Exception {
		SearchView searchView = openSearch();
		searchView.setQuery("e", true);
		AppHarness.waitFor(() -> grid.getCount() == 10);
		ConnectivityManager cm = (ConnectivityManager) grid.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes the app see itself as offline while the scroll to the end
		// asks for the next page.
		shadowOf(cm).setActiveNetworkInfo(null);
		grid.setSelection(9);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		// Restores the saved network info so that later scrolls can load again.
		shadowOf(cm).setActiveNetworkInfo(online);
		AppHarness.waitFor(() -> {
			grid.setSelection(grid.getCount() - 1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// 18 is the full result count for "e", reached only if the missed second page was
			// requested again.
			return grid.getCount() == 18;
		});
	}
}
