/*
 * Puts a number badge on a layered icon. setBadgeCount builds a BadgeDrawable with the text size
 * from resources and the given color, then swaps it into the icon's ic_badge layer.
 */
package com.solrirex.provider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import vn.welralor.app.R;

public class Utils {

	/**
	 * Draws the count as a badge into the layer R.id.ic_badge of the icon.
	 */
	public static void setBadgeCount(Context context, LayerDrawable icon,
			int count, int textColor) {
		BadgeDrawable badge = new BadgeDrawable(context.getResources()
				.getDimension(R.dimen.badge_text_size), textColor);
		badge.count = String.valueOf(count);
		// mutate first, so the change stays with this icon and does not reach other drawables that
		// share its constant state.
		icon.mutate();
		icon.setDrawableByLayerId(R.id.ic_badge, badge);
		icon.invalidateSelf();
	}

	static class BadgeDrawable extends Drawable {
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		/**
		 * Empty until setBadgeCount fills it, so a fresh badge draws nothing.
		 */
		String count = "";

		BadgeDrawable(float textSize, int textColor) {
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.CENTER);
		}

		@Override
		public void draw(Canvas canvas) {
			Rect bounds = getBounds();
			Rect text = new Rect();
			paint.getTextBounds(count, 0, count.length(), text);
			// x is bounds.right minus the text width; with the paint's center alignment, x marks
			// the middle of the text. y is the baseline, one text height below the top. For
			// example, right 48 with text 12 wide and 10 high centres the text at 36, with its
			// baseline at 10.
			canvas.drawText(count, bounds.right - text.width(), bounds.top
					+ text.height(), paint);
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter filter) {
			paint.setColorFilter(filter);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
