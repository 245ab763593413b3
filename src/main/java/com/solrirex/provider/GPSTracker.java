/*
 * Looks up a last known position once, in the constructor, trying GPS and then the network
 * provider; it never asks for fresh updates. The getters read that one Location. showSettingsAlert
 * shows a dialog that opens the system location settings.
 */
package com.solrirex.provider;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The device's last known position from the platform LocationManager, GPS first, then network.
 */
public class GPSTracker {
	private final Context mContext;
	private Location location;

	public GPSTracker(Context context) {
		mContext = context;
		LocationManager manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// GPS comes first so a GPS fix wins. The network provider is asked only when GPS is off or
		// has no last fix.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER,
				LocationManager.NETWORK_PROVIDER }) {
			try {
				if (manager.isProviderEnabled(provider)) {
					location = manager.getLastKnownLocation(provider);
				}
			} catch (SecurityException e) {
				// The lookup throws without location permission; that provider then counts as
				// giving nothing and the loop moves on.
				location = null;
			}
			if (location != null) {
				break;
			}
		}
	}

	public boolean canGetLocation() {
		return location != null;
	}

	public double getLatitude() {
		// Returns 0 when no fix was found. Callers should check canGetLocation first, because 0,0
		// is also a real position.
		return location != null ? location.getLatitude() : 0;
	}

	public double getLongitude() {
		return location != null ? location.getLongitude() : 0;
	}

	/**
	 * Offers to open the location settings.
	 */
	public void showSettingsAlert() {
		new AlertDialog.Builder(mContext)
				.setTitle("Location is off")
				.setMessage("Turn on location in the settings to get the weather here.")
				.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mContext.startActivity(new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				}).setNegativeButton("Cancel", null).show();
	}
}
