// Stand-in for the unserved Google Analytics v3 library: builds hit maps with the keys "&t" (hit
// type), "&ec", "&ea", "&el", "&ev" (event category, action, label, value).
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> params = new HashMap<String, String>();

	private MapBuilder() {
	}

	public static MapBuilder createAppView() {
		MapBuilder builder = new MapBuilder();
		builder.put("&t", "appview");
		return builder;
	}

	/** A null label or value is left out of the hit. */
	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder();
		builder.put("&t", "event");
		builder.put("&ec", category);
		builder.put("&ea", action);
		builder.put("&el", label);
		builder.put("&ev", value != null ? value.toString() : null);
		return builder;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(params);
	}

	private void put(String key, String value) {
		if (value != null) {
			params.put(key, value);
		}
	}
}
