// Stand-in for the unserved Google Analytics v3 library: a tracker that records every hit (a copy
// of the sent map plus "&tid" = its property id) and logs it, instead of sending it.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.util.Log;

public class Tracker {

	private final String trackingId;
	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>();
		if (params != null) {
			hit.putAll(params);
		}
		hit.put("&tid", trackingId);
		synchronized (hits) {
			hits.add(hit);
		}
		Log.i("GAv3", "hit " + hit);
	}

	/** The hits sent so far, oldest first (a copy). */
	public List<Map<String, String>> getHits() {
		synchronized (hits) {
			return Collections.unmodifiableList(new ArrayList<Map<String, String>>(hits));
		}
	}
}
