// Stand-in for the unserved Play services library: the result code the app compares against.
package com.google.android.gms.common;

public final class ConnectionResult {
	/** Play services is present and usable. */
	public static final int SUCCESS = 0;

	private ConnectionResult() {
	}
}
