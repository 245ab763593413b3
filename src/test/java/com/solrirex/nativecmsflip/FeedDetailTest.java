/*
 * Exercises FeedDetailActivity, which pages through posts in a ViewPager with one
 * FeedDetailFragment and one WebView per page, against the stub server. Posts arrive either as the
 * intent's "lmodel" list with an "index", as from a feed row, or are fetched by "idpost" when the
 * screen is started as a push. Pages render after asynchronous loads, so tests wait on listWebView
 * and on the HTML last loaded into each WebView. The tests cover view counting, sharing, the font
 * size seek bar, the ad banner, analytics hits, the photo viewer, recreation and the release of
 * pages left behind.
 */
package com.solrirex.nativecmsflip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.solrirex.AppHarness;
import com.solrirex.dataprovider.DataProvider;
import com.solrirex.dataprovider.DataType;
import com.solrirex.fragment.FeedDetailFragment;
import com.solrirex.model.FeedModel;
import com.solrirex.model.GeneralModel;
import com.solrirex.parser.GeneralParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;
import vn.welralor.app.R;

@RunWith(RobolectricTestRunner.class)
public class FeedDetailTest {

	/** The home feed's posts as the app parses them (newest first: 116, 115, ...). */
	private static ArrayList<FeedModel> homePosts() throws Exception {
		// Fetches page 0 of the home feed with the app's own DataProvider and parser, so the posts
		// match what a feed row would pass in.
		final ArrayList<FeedModel> posts = new ArrayList<FeedModel>();
		new DataProvider(RuntimeEnvironment.getApplication()).getHomeData(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int code, Header[] headers, byte[] body) {
				// The success callback fills the list the caller waits on. A failure adds nothing,
				// leaving the list empty and the wait unmet.
				for (GeneralModel m : GeneralParser.createInstance(DataType.Type.Post).parseData(new String(body))) {
					posts.add((FeedModel) m);
				}
			}

			@Override
			public void onFailure(int code, Header[] headers, byte[] body, Throwable e) {
			}
		}, 0);
		AppHarness.waitFor(() -> !posts.isEmpty());
		return posts;
	}

	/** Opens the detail screen as a feed row does, and waits for the HTML of its first two pages. */
	private static ActivityController<FeedDetailActivity> open(ArrayList<FeedModel> posts, int index) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedDetailActivity.class);
		intent.putExtra("lmodel", posts);
		intent.putExtra("index", index);
		intent.putExtra("title", "Home");
		ActivityController<FeedDetailActivity> c = Robolectric.buildActivity(FeedDetailActivity.class, intent).setup().visible();
		final FeedDetailActivity a = c.get();
		// With a single post only one page exists, so the wait asks for at most two pages of HTML.
		// For example, three posts wait for pages 0 and 1.
		final int pages = Math.min(2, posts.size());
		AppHarness.waitFor(() -> a.listWebView != null && a.listWebView.size() >= pages
				&& shadowOf(a.listWebView.get(0)).getLastLoadDataWithBaseURL() != null
				&& shadowOf(a.listWebView.get(pages - 1)).getLastLoadDataWithBaseURL() != null);
		return c;
	}

	private static String html(WebView w) {
		return shadowOf(w).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void pagesPostsCountsViewsSharesAndSizesFont() throws Exception {
		StubServer server = AppHarness.server();
		AppHarness.putSetting("Setting_NavigationColor", "#1e6fa8");
		AppHarness.putSetting("Setting_NavigationTitleColor", "#ffffff");
		AppHarness.putSetting("Setting_ColorIcon", "white");
		ArrayList<FeedModel> posts = homePosts();
		// Opening at index 2 makes the tapped post page 0 and the post after it page 1, so the
		// pager counts from the tapped post.
		FeedModel tapped = posts.get(2), next = posts.get(3);
		// The view count is read before opening, so the single increment caused by opening can be
		// awaited afterwards.
		int views = server.views(Integer.parseInt(tapped.getId()));

		FeedDetailActivity a = open(posts, 2).get();
		// The adapter count is capped at sizeMaxPage even though the feed holds more posts after
		// the tapped one.
		assertEquals(FeedDetailActivity.sizeMaxPage, a.feed_detail_pager.getAdapter().getCount());
		assertEquals(0, a.feed_detail_pager.getCurrentItem());
		assertTrue(html(a.listWebView.get(0)).startsWith("<html><style"));
		assertTrue(html(a.listWebView.get(0)).contains(tapped.getContent()));
		assertTrue(html(a.listWebView.get(1)).contains(next.getContent()));
		AppHarness.waitFor(() -> server.views(Integer.parseInt(tapped.getId())) == views + 1);

		a.feed_detail_pager.setCurrentItem(1);
		ShadowActivity sa = shadowOf(a);
		sa.clickMenuItem(R.id.action_share);
		Intent share = sa.getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(next.getUrl(), share.getStringExtra(Intent.EXTRA_TEXT));

		SeekBar bar = a.findViewById(R.id.seekBarAdjustSizeFont);
		sa.clickMenuItem(R.id.action_adjustsizefont);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// setProgress alone does not end a drag, so onStopTrackingTouch is called by hand. It is
		// expected to store 4 as the font size and set a text zoom of 120 on every page.
		bar.setProgress(4);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(4, PreferenceManager.getDefaultSharedPreferences(a)
				.getInt(FeedDetailActivity.PROPERTY_Setting_FontSize, -1));
		for (WebView w : a.listWebView) {
			assertEquals(120, w.getSettings().getTextZoom());
		}
		// The same menu item toggles the bar back to hidden.
		sa.clickMenuItem(R.id.action_adjustsizefont);
		assertEquals(View.GONE, bar.getVisibility());

		// Up finishes the activity with slide_right_in as its enter animation, while back, checked
		// at the end, uses slide_right_out as the exit animation.
		sa.clickMenuItem(android.R.id.home);
		assertTrue(a.isFinishing());
		assertEquals(R.anim.slide_right_in, sa.getPendingTransitionEnterAnimationResourceId());

		// The stored font size carries over to a new detail screen and restores both the seek bar
		// position and the zoom.
		FeedDetailActivity again = open(homePosts(), 0).get();
		assertEquals(4, ((SeekBar) again.findViewById(R.id.seekBarAdjustSizeFont)).getProgress());
		assertEquals(120, again.listWebView.get(0).getSettings().getTextZoom());
		again.onBackPressed();
		assertTrue(again.isFinishing());
		assertEquals(R.anim.slide_right_out, shadowOf(again).getPendingTransitionExitAnimationResourceId());
	}

	/**
	 * Looks only at the container's direct children, returning null when no ad view was added.
	 */
	private static AdView adOf(FeedDetailFragment page) {
		ViewGroup container = page.getView().findViewById(R.id.RelativeLayoutContainerDetailFragment);
		for (int i = 0; i < container.getChildCount(); i++) {
			if (container.getChildAt(i) instanceof AdView) {
				return (AdView) container.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void adBannerFromServerWhenAdmodTrue() throws Exception {
		AppHarness.server();
		// With "Setting_Admod" true the ad unit id comes from the server. The page HTML ends with
		// an empty 100px-high paragraph, leaving room below the text for the banner aligned to the
		// parent's bottom.
		AppHarness.putSetting("Setting_Admod", "true");
		final FeedDetailActivity a = open(homePosts(), 0).get();
		AppHarness.waitFor(() -> adOf(a.listFragmentDetail.get(0)) != null);
		AdView ad = adOf(a.listFragmentDetail.get(0));
		assertEquals("Ad: ca-app-pub-1111222233334444/5566778899", ((TextView) ad.getChildAt(0)).getText());
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) ad.getLayoutParams())
				.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertTrue(html(a.listWebView.get(0)).endsWith("<p style=\"width:100%;height:100px\"></p>"));
	}

	private static List<Map<String, String>> hits(String id) {
		// Hits recorded by the tracker for the given property id, in the order they were sent.
		return GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).getTracker(id).getHits();
	}

	@Test
	public void analyticsHitsFromMainAndDetailWhenIdStored() throws Exception {
		AppHarness.server();
		// With an analytics id stored, MainActivity sends a "Main Screen" screen hit followed by
		// an appview hit. Opening a post then records another "Main Screen" hit and, last, a
		// "Click a post" event labelled with the post's title.
		AppHarness.putSetting("GoogleAnalyticId", "UA-12345678-1");
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("Main Screen", hits("UA-12345678-1").get(0).get("&cd"));
		assertEquals("appview", hits("UA-12345678-1").get(1).get("&t"));
		ArrayList<FeedModel> posts = homePosts();
		open(posts, 0);
		Map<String, String> event = hits("UA-12345678-1").get(hits("UA-12345678-1").size() - 1);
		assertEquals("Click a post", event.get("&ea"));
		assertEquals(posts.get(0).getTitle(), event.get("&el"));
		assertEquals("Main Screen", hits("UA-12345678-1").get(hits("UA-12345678-1").size() - 2).get("&cd"));
	}

	@Test
	public void withoutSettingsNoAdRequestAndNoHits() throws Exception {
		AppHarness.server();
		AppHarness.putSetting("Setting_Admod", "false");
		FeedDetailActivity a = open(homePosts(), 0).get();
		assertFalse(a.listFragmentDetail.get(0).isOnAdmod); // set only where getidadmod is asked
		assertFalse(html(a.listWebView.get(0)).contains("height:100px"));
		assertNull(adOf(a.listFragmentDetail.get(0)));
		Robolectric.buildActivity(MainActivity.class).setup();
		// No analytics id was stored, so the tracker for this id has recorded nothing.
		assertTrue(hits("UA-12345678-1").isEmpty());
	}

	/** Starts the detail screen as a push does; done[0] is set when the fetch has been answered. */
	private static FeedDetailActivity openByPush(String id, final boolean[] done) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedDetailActivity.class);
		intent.putExtra("starintentbypush", "yes");
		intent.putExtra("idpost", id);
		intent.putExtra("title", "Technology");
		intent.putExtra("index", 0);
		ActivityController<FeedDetailActivity> c = Robolectric.buildActivity(FeedDetailActivity.class, intent);
		// The handler is swapped between build and setup, so the request made during setup uses
		// the wrapper. The wrapper forwards every callback to the activity's own handler and then
		// raises done[0], whether the fetch succeeded or failed.
		final AsyncHttpResponseHandler app = c.get().handlerGetPostByPost;
		c.get().handlerGetPostByPost = new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				app.onStart();
			}

			@Override
			public void onSuccess(int code, Header[] headers, byte[] body) {
				app.onSuccess(code, headers, body);
				done[0] = true;
			}

			@Override
			public void onFailure(int code, Header[] headers, byte[] body, Throwable e) {
				app.onFailure(code, headers, body, e);
				done[0] = true;
			}
		};
		return c.setup().get();
	}

	@Test
	public void pushIntentFetchesThePostByIdAndPagesIt() throws Exception {
		AppHarness.server();
		final boolean[] done = new boolean[1];
		final FeedDetailActivity a = openByPush("112", done);
		ProgressBar spinner = a.findViewById(R.id.progressBarLoadPostByPost);
		AppHarness.waitFor(() -> done[0] && a.listWebView != null && !a.listWebView.isEmpty()
				&& shadowOf(a.listWebView.get(0)).getLastLoadDataWithBaseURL() != null);
		// A push opens a single page for the fetched post, with the spinner hidden and the action
		// bar title taken from the intent.
		assertEquals(View.GONE, spinner.getVisibility());
		assertEquals(1, a.feed_detail_pager.getAdapter().getCount());
		assertTrue(html(a.listWebView.get(0)).contains("Small orange robots now carry parcels"));
		assertEquals("Technology", a.getActionBar().getTitle());

		final boolean[] unknown = new boolean[1];
		// An unknown id still hides the spinner but never creates the pager.
		FeedDetailActivity b = openByPush("999", unknown);
		AppHarness.waitFor(() -> unknown[0]);
		assertEquals(View.GONE, b.findViewById(R.id.progressBarLoadPostByPost).getVisibility());
		assertNull(b.feed_detail_pager);
	}

	@Test
	public void tappingAnImageOpensThePhotoViewer() throws Exception {
		AppHarness.server();
		ArrayList<FeedModel> posts = homePosts();
		FeedModel robots = null;
		for (FeedModel m : posts) {
			if (m.getId().equals("112")) {
				robots = m;
			}
		}
		ArrayList<FeedModel> one = new ArrayList<FeedModel>();
		one.add(robots);
		FeedDetailActivity a = open(one, 0).get();
		WebView page = a.listWebView.get(0);
		// The greedy leading .* makes the regex keep the last img src in the content. Query
		// parameters with an ampersand are added so the viewer's escaping can be checked.
		String src = robots.getContent().replaceAll("(?s).*<img src=\"([^\"]+)\".*", "$1") + "?w=1&h=2";
		shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, src));
		// A down and up touch over an image hit result starts PhotoViewerActivity with the image
		// URL, unchanged, in "image_url".
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		Intent viewer = shadowOf(a).getNextStartedActivity();
		assertEquals(PhotoViewerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(src, viewer.getStringExtra("image_url"));

		PhotoViewerActivity photo = Robolectric.buildActivity(PhotoViewerActivity.class, viewer).setup().get();
		String shown = shadowOf((WebView) photo.findViewById(R.id.photoViewerWebview)).getLastLoadDataWithBaseURL().data;
		assertTrue(shown.contains("background:#000000"));
		// In the viewer's HTML the ampersand becomes &amp; inside the src attribute, shown on a
		// black background.
		assertTrue(shown.contains("<img  src=\"" + src.replace("&", "&amp;") + "\""));
		shadowOf(photo).clickMenuItem(android.R.id.home);
		assertTrue(photo.isFinishing());
	}

	@Test
	public void recreatedDetailKeepsTheTappedPost() throws Exception {
		AppHarness.server();
		ArrayList<FeedModel> posts = homePosts();
		FeedModel tapped = posts.get(5);
		ActivityController<FeedDetailActivity> c = open(posts, 5);
		// After recreation the tapped post is still current. The page count is min(sizeMaxPage,
		// posts.size() - 5); for example, with 8 posts that gives 3 (indices 5, 6 and 7).
		c.recreate();
		final FeedDetailActivity b = c.get();
		AppHarness.waitFor(() -> !b.listWebView.isEmpty() && shadowOf(b.listWebView.get(0)).getLastLoadDataWithBaseURL() != null);
		assertEquals(Math.min(FeedDetailActivity.sizeMaxPage, posts.size() - 5), b.feed_detail_pager.getAdapter().getCount());
		assertEquals(tapped.getId(), b.currentFeed.getId());
		assertTrue(html(b.listWebView.get(0)).contains(tapped.getContent()));

		Intent push = new Intent(RuntimeEnvironment.getApplication(), FeedDetailActivity.class)
				.putExtra("starintentbypush", "yes").putExtra("idpost", "112").putExtra("title", "Technology");
		ActivityController<FeedDetailActivity> p = Robolectric.buildActivity(FeedDetailActivity.class, push).setup();
		AppHarness.waitFor(() -> p.get().feed_detail_pager != null);
		// A screen started by push also survives recreation and rebuilds its single page.
		final FeedDetailActivity q = p.recreate().get();
		AppHarness.waitFor(() -> q.feed_detail_pager != null && q.listWebView.size() == 1);
	}

	@Test
	public void pagesLeftBehindDropTheirWebViewsAndCssIsValid() throws Exception {
		AppHarness.server();
		FeedDetailActivity a = open(homePosts(), 0).get();
		assertTrue(html(a.listWebView.get(0)).contains("img,div,p,object,embed {width: 100% !important;"));
		// The page CSS keeps the full-width rule for media elements and contains no doubled
		// percent sign.
		assertFalse(html(a.listWebView.get(0)).contains("%%"));
		// Jumping straight to page 4 without animation leaves only the WebViews of pages 3 and 4
		// in the list. A later font change through onStopTrackingTouch must not bring the detached
		// ones back.
		a.feed_detail_pager.setCurrentItem(4, false);
		assertEquals(2, a.listWebView.size()); // pages 3 and 4; 0-2 have been detached
		SeekBar bar = a.findViewById(R.id.seekBarAdjustSizeFont);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(2, a.listWebView.size());
	}
}
