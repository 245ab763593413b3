package com.solrirex.nativecmsflip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Looper;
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

/** Job: search, from MainActivity's search action against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {
	private HeadGridView grid;
	private TextView count;

	@Test
	public void searchShowsPagedGridOfMatchesAndOpensThem() throws Exception {
		AppHarness.server();
		AppHarness.putSetting("Setting_ColorIcon", "white");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.action_search);
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		SearchView searchView = search.getSearchView();
		assertSame(searchView, search.getActionBar().getCustomView());
		ImageView home = search.getWindow().getDecorView().findViewById(
				Resources.getSystem().getIdentifier("home", "id", "android"));
		assertEquals(R.drawable.ic_detail_feed_back_white, shadowOf(home.getDrawable()).getCreatedFromResId());
		grid = search.findViewById(R.id.frag_search_gird_list_feed);
		count = search.findViewById(R.id.frag_search_gird_tv_CountResult);

		// 18 titles hold an "e": the first page from offset 0, the next one asked at the grid's end
		submit(searchView, "e", 18);
		Set<String> ids = new HashSet<String>();
		for (int i = 0; i < 18; i++) {
			ids.add(((FeedModel) grid.getItemAtPosition(i)).getId());
		}
		assertEquals(18, ids.size());
		assertEquals("116", ((FeedModel) grid.getItemAtPosition(0)).getId());
		AppHarness.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return image(0) != null;
		});
		assertEquals("Coffee prices rise for the third month",
				((TextView) grid.getChildAt(0).findViewById(R.id.feedtitle)).getText().toString());
		assertNotEquals(R.drawable.ic_launcher, shadowOf(image(0)).getCreatedFromResId());
		// more than ten rows: the tapped post and the nine after it, index 0
		assertDetail(search, 3, 0, "114", 10);

		submit(searchView, "zzz", 0);
		submit(searchView, "robot", 2);
		assertDetail(search, 1, 1, "112", 2);
	}

	private void submit(SearchView searchView, String query, final int results) throws Exception {
		searchView.setQuery(query, true);
		final String label = "  About " + results + " results of \"" + query + "\"";
		AppHarness.waitFor(() -> {
			// scrolled to the end, as a user would, which asks the next page
			grid.setSelection(grid.getCount() - 1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return label.equals(count.getText().toString()) && grid.getCount() == results;
		});
		grid.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private Drawable image(int cell) {
		return ((ImageView) grid.getChildAt(cell).findViewById(R.id.feedimage)).getDrawable();
	}

	@SuppressWarnings("unchecked")
	private void assertDetail(SearchActivity search, int position, int index, String firstId, int size) {
		grid.performItemClick(grid.getChildAt(position), position, position);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(FeedDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(index, detail.getIntExtra("index", -1));
		List<FeedModel> posts = (List<FeedModel>) detail.getSerializableExtra("lmodel");
		assertEquals(size, posts.size());
		assertEquals(firstId, posts.get(0).getId());
	}
}
