/*
 * Calls lockScreen on the running AirServices when the screen-off broadcast arrives. If no
 * AirServices instance exists, nothing happens apart from the log line.
 */
package com.valrenia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valrenia.sdk.util.Log;
import com.valrenia.services.AirServices;

public class ReceiverScreenOff extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(ReceiverScreenOff.class,"ReceiverScreenOff");
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            if (AirServices.getInstance() != null) {
                AirServices.getInstance().lockScreen();
            }
        }
    }

}
