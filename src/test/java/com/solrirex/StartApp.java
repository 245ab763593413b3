/*
 * Starts the stub server and places the device, then launches FlashActivity and waits until it has
 * started another activity or is finishing. It then builds MainActivity from a fresh intent and
 * waits until the drawer, the pager's first list and the action bar's custom view are filled.
 * Finally it prints the drawer's groups and children, up to four feed titles and the weather
 * fields, with a screenshot before and after.
 */
package com.solrirex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrirex.model.FeedModel;
import com.solrirex.model.MenuModel;
import com.solrirex.nativecmsflip.FlashActivity;
import com.solrirex.nativecmsflip.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vn.welralor.app.R;

/**
 * The start (README): the stub server, then the app as the launcher opens it, FlashActivity and the
 * MainActivity it opens. Plays the device's part only: network up (Robolectric's default) and a GPS
 * position in Hanoi. Prints what the main screen shows and, under native graphics, saves
 * target/screens/*.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppHarness.server();
		AppHarness.placeDevice(21.03, 105.84);

		FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
		AppHarness.screenshot(flash, "1-flash");
		// Each check advances the main looper by 100 ms, so FlashActivity's posted work runs while
		// the wait goes on.
		AppHarness.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return shadowOf(flash).getNextStartedActivity() != null || flash.isFinishing();
		});
		// MainActivity is built here from a new intent rather than from the one FlashActivity
		// started.
		Intent next = new Intent(flash, MainActivity.class);
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		final ExpandableListView drawer = main.findViewById(R.id.listview_left_menu);
		final ViewPager pager = main.findViewById(R.id.pager);
		// The order of the && terms matters: firstPage() reads the pager's child 0, so
		// getChildCount() > 0 must hold before it is called.
		AppHarness.waitFor(() -> drawer.getExpandableListAdapter() != null && pager.getChildCount() > 0
				&& firstPage(pager).getCount() > 1 && main.getActionBar().getCustomView() != null);

		System.out.println("Title: " + main.getActionBar().getTitle());
		System.out.println("Drawer menu:");
		ExpandableListAdapter menu = drawer.getExpandableListAdapter();
		for (int g = 0; g < menu.getGroupCount(); g++) {
			System.out.println("  " + ((MenuModel) menu.getGroup(g)).getTitle());
			for (int c = 0; c < menu.getChildrenCount(g); c++) {
				System.out.println("    " + ((MenuModel) menu.getChild(g, c)).getTitle());
			}
		}
		ListView rows = firstPage(pager);
		System.out.println("First rows of \"" + main.getActionBar().getTitle() + "\":");
		// Math.min caps the output at four rows and keeps a shorter list, say of two rows, from
		// reading past its end.
		for (int i = 0; i < Math.min(4, rows.getCount()); i++) {
			System.out.println("  " + ((FeedModel) rows.getItemAtPosition(i)).getTitle());
		}
		View weather = main.getActionBar().getCustomView();
		System.out.println("Weather: " + text(weather, R.id.weather_temperature) + ", "
				+ text(weather, R.id.weather_text));
		AppHarness.screenshot(main, "2-main");
	}

	/**
	 * Casts the list_feed view inside the pager's first child; an empty pager gives a null child
	 * and a NullPointerException.
	 */
	private static ListView firstPage(ViewPager pager) {
		return (ListView) pager.getChildAt(0).findViewById(R.id.list_feed);
	}

	private static CharSequence text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText();
	}
}
