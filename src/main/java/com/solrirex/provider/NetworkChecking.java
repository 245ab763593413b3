/*
 * Reports whether the device has a usable network connection, asking Android's ConnectivityManager
 * about the active network.
 */
package com.solrirex.provider;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

public class NetworkChecking {
	protected static String TAG = "solrirexCMS";	
		
	public static Boolean checkConnection(Context context){
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		Boolean checkintenet=false; 
		// A null result means no active network; otherwise the network must be both available and
		// connected, or the failure is logged and false returned.
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			checkintenet=true;
		} else {
			Log.v(TAG, "Internet Connection Not Present"); 
			checkintenet=false; 
		}
		return checkintenet; 
	}
}
