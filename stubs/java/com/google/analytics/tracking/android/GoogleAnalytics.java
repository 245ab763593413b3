// Stand-in for the unserved Google Analytics v3 library: hands out one Tracker per property id.
// Nothing is sent over the network; the trackers keep their hits (see Tracker.getHits()).
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private final Context appContext;
	private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();

	private GoogleAnalytics(Context appContext) {
		this.appContext = appContext;
	}

	/** One instance per application; a new Application (e.g. a new test) gets a fresh one. */
	public static synchronized GoogleAnalytics getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext()
				: context;
		if (instance == null || instance.appContext != app) {
			instance = new GoogleAnalytics(app);
		}
		return instance;
	}

	public synchronized Tracker getTracker(String trackingId) {
		Tracker tracker = trackers.get(trackingId);
		if (tracker == null) {
			tracker = new Tracker(trackingId);
			trackers.put(trackingId, tracker);
		}
		return tracker;
	}
}
