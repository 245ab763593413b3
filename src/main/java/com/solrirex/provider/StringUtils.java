package com.solrirex.provider;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Text checks for the forms, the compass point for a wind direction, and the pixel heights of the
 * platform's bars.
 */
public class StringUtils {
	private static final String[] COMPASS = { "N", "NNE", "NE", "ENE", "E",
			"ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW" };

	/**
	 * True for null, empty or blank text.
	 */
	public static boolean invalidString(String value) {
		return value == null || value.trim().length() == 0;
	}

	/**
	 * True when the text holds only a-z, A-Z and 0-9.
	 */
	public static boolean acceptString(String value) {
		return value != null && value.matches("[a-zA-Z0-9]*");
	}

	/**
	 * The nearest of the 16 compass points, e.g. 0 gives "N", 90 "E" and 200 "SSW".
	 */
	public static String degToCompass(int degrees) {
		int index = (int) Math.floor(((degrees % 360 + 360) % 360) / 22.5 + 0.5);
		return COMPASS[index % 16];
	}

	public static int getStatusBarHeight(Context context) {
		return getPlatformDimen(context, "status_bar_height");
	}

	public static int getNavigationBarHeigh(Context context) {
		return getPlatformDimen(context, "navigation_bar_height");
	}

	/**
	 * The theme's action bar height in pixels, 0 where the theme gives none.
	 */
	public static int getActionbarHeight(Context context) {
		TypedValue value = new TypedValue();
		if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
			return TypedValue.complexToDimensionPixelSize(value.data, context
					.getResources().getDisplayMetrics());
		}
		return 0;
	}

	private static int getPlatformDimen(Context context, String name) {
		Resources res = context.getResources();
		int id = res.getIdentifier(name, "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}
}
