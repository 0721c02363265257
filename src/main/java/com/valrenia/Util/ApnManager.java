/*
 * Two static helpers: one asks the connectivity service for the active network and reports whether
 * it is connected, the other opens the system's wireless settings screen.
 */
package com.valrenia.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * Network state check and the way to the system's network settings.
 */
public class ApnManager {

	public static boolean activeNetworkFeature(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, which counts as not connected.
		return info != null && info.isConnected();
	}

	public static void startActivitySetting(Activity activity) {
		activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}
