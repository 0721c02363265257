package com.valrenia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valrenia.sdk.ValreniaAccount;
import com.valrenia.sdk.util.IOoperate;
import com.valrenia.sdk.util.Log;

/**
 * Reopens the engine's connection with the stored account when a network comes up, and closes it
 * when the network is lost.
 */
public class ReceiverConnectionChange extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this is null, which is handled like a lost connection.
		NetworkInfo info = cm.getActiveNetworkInfo();
		ValreniaAccount account = ValreniaAccount.getInstance();
		// The network must be connected, not just present: one that is still connecting counts as
		// lost and closes the engine.
		if (info != null && info.isConnected()) {
			Log.i(ReceiverConnectionChange.class, "network connected");
			// The credentials AccountActivity stores after a login; after an auto-boot start
			// NetworkOpen logs in again with them.
			IOoperate io = new IOoperate();
			account.setUserIdAndPwd(io.getString("USER_ID", ""), io.getString("USER_PWD", ""));
			account.NetworkOpen();
		} else {
			Log.i(ReceiverConnectionChange.class, "network lost");
			account.NetworkClose();
		}
	}

}
