/*
 * Tests MainActivity's right-hand drawer and the screens its menu opens, under Robolectric.
 * launch() builds the splash FlashActivity, waits for it to finish, then starts MainActivity and
 * waits for its pager to fill. The drawer test opens the END drawer with a synthetic swipe and
 * clicks each of the four menu rows in turn. The settings test changes both controls in one
 * SettingActivity, then checks that MainActivity, a fresh SettingActivity and a pushed
 * FeedDetailActivity all see the new values.
 */
package com.solrirex.nativecmsflip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.solrirex.AppHarness;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import vn.welralor.app.R;

/** The right drawer of MainActivity and the settings and info screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class RightDrawerTest {

	/**
	 * Each wait advances the main looper by 100 ms, so delayed work in the splash can run until it
	 * finishes itself.
	 */
	private static MainActivity launch() throws Exception {
		AppHarness.server();
		final FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
		AppHarness.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return flash.isFinishing();
		});
		// The intent names MainActivity with the finished splash as its context.
		final MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(flash, MainActivity.class)).setup().get();
		final ViewPager pager = main.findViewById(R.id.pager);
		// Waiting for more than one page makes the later steps run against a filled pager.
		AppHarness.waitFor(() -> pager.getAdapter().getCount() > 1);
		return main;
	}

	/**
	 * Sends a down event, ten evenly spaced moves 10 ms apart, then an up event, all at half the
	 * drawer's height. For example, from 600 to 200 each move advances 40 px, and the fifth move
	 * lands at 400.
	 */
	private static void swipe(DrawerLayout drawer, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		float y = drawer.getHeight() / 2f;
		drawer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 10; i++) {
			drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 10, y, 0));
		}
		// The up event comes 20 ms after the last move, at the target x.
		drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, y, 0));
	}

	@Test
	public void rightDrawerOpensAccountSettingsBookmarksAndInfo() throws Exception {
		MainActivity main = launch();
		final DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
		// The gesture starts 2 px inside the right edge, where the END drawer's edge drag begins,
		// and ends a third of the way across.
		swipe(drawer, drawer.getWidth() - 2, drawer.getWidth() / 3f);
		// The drawer settles in computeScroll, which drawing calls on a device.
		AppHarness.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			drawer.computeScroll();
			return drawer.isDrawerOpen(GravityCompat.END);
		});

		ListView menu = main.findViewById(R.id.rmenu);
		// The menu has exactly four rows, matching the four entries in screens.
		assertEquals(4, menu.getCount());
		ShadowActivity shadow = shadowOf(main);
		// null marks the row that stays in MainActivity and switches it to Bookmarks instead of
		// starting an activity.
		Class<?>[] screens = { UserActivity.class, SettingActivity.class, null, InfoActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// The row is clicked by its child view, with position and id both set to i.
			menu.performItemClick(menu.getChildAt(i), i, i);
			if (screens[i] == null) {
				// The title change is posted, so the looper must idle before the title is read.
				shadowOf(Looper.getMainLooper()).idle();
				assertEquals("Bookmarks", main.getActionBar().getTitle());
				continue;
			}
			// getNextStartedActivity takes the started intents in order, so each row's intent is
			// checked right after its click.
			Intent started = shadow.getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals(R.anim.slide_left_in, shadow.getPendingTransitionEnterAnimationResourceId());
		}
	}

	@Test
	public void settingsStoreNotificationsAndFontSizeThatTheAppReads() throws Exception {
		MainActivity main = launch();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Switch notification = setting.findViewById(R.id.setting_notification_switch);
		SeekBar fontSize = setting.findViewById(R.id.seekBarFontsize);
		// Defaults on a first start: notifications on and font size progress 2.
		assertTrue(notification.isChecked());
		assertEquals(2, fontSize.getProgress());
		notification.performClick();
		fontSize.setProgress(4);
		// MainActivity returns the notification setting as the text "false", not as a boolean.
		assertEquals("false", main.getSettingNotification(main));

		// A second SettingActivity has to read the stored values back, which shows the first one
		// saved them.
		setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertFalse(((Switch) setting.findViewById(R.id.setting_notification_switch)).isChecked());
		assertEquals(4, ((SeekBar) setting.findViewById(R.id.seekBarFontsize)).getProgress());

		// Extras that open a post as if it came from a push notification, for post id 112.
		Intent push = new Intent(main, FeedDetailActivity.class).putExtra("starintentbypush", "yes")
				.putExtra("idpost", "112").putExtra("title", "Technology");
		final FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class, push)
				.setup().get();
		// The font-size bar exists only after the post has loaded, so the test waits until the
		// field is set.
		AppHarness.waitFor(() -> detail.skbarFontsize != null);
		assertEquals(4, detail.skbarFontsize.getProgress());
	}

	@Test
	public void infoShowsTheAppNameAndVersion() {
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		// The title view joins the app name and its version with a single space.
		assertEquals("Welralor 1.0", ((TextView) info.findViewById(R.id.title_id)).getText().toString());
	}
}
