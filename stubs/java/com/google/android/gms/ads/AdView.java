// Stand-in for the unserved Play services ads library: a placeholder banner, a FrameLayout of the
// ad's size holding a TextView that shows the ad unit id once loadAd() is called. No network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

	private final TextView label;
	private String adUnitId;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.LTGRAY);
		label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setTextColor(Color.DKGRAY);
		addView(label, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setAdSize(AdSize size) {
		float density = getResources().getDisplayMetrics().density;
		setMinimumWidth(Math.round(size.widthDp * density));
		setMinimumHeight(Math.round(size.heightDp * density));
	}

	public void setAdUnitId(String id) {
		adUnitId = id;
	}

	public void loadAd(AdRequest request) {
		label.setText("Ad: " + adUnitId);
	}
}
