// Stand-in for the unserved Play services library: offline push registration. register() makes up a
// stable registration id from the sender id and the app's package; it never touches the network.
package com.google.android.gms.gcm;

import java.io.IOException;

import android.content.Context;

public class GoogleCloudMessaging {

	private final String packageName;

	private GoogleCloudMessaging(Context context) {
		packageName = context.getPackageName();
	}

	/** The stand-in keeps no state beyond the package name, so each call makes a new one. */
	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/** Returns "reg-" + senders + "-" + a hash of package and senders; blocks like the real call. */
	public String register(String... senderIds) throws IOException {
		StringBuilder senders = new StringBuilder();
		if (senderIds != null) {
			for (String id : senderIds) {
				if (id == null || id.trim().length() == 0) {
					throw new IOException("SERVICE_NOT_AVAILABLE");
				}
				if (senders.length() > 0) {
					senders.append(',');
				}
				senders.append(id.trim());
			}
		}
		if (senders.length() == 0) {
			throw new IOException("SERVICE_NOT_AVAILABLE");
		}
		String hash = Integer.toHexString((packageName + ":" + senders).hashCode());
		return "reg-" + senders + "-" + hash;
	}
}
