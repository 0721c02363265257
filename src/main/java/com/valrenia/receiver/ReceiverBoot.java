/*
 * Starts the service named by AirServices.SERVICE_PATH through an implicit intent when the
 * boot-completed broadcast arrives, and only logs any other broadcast. The action is compared with
 * equals on getAction(), so the intent must carry an action.
 */
package com.valrenia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valrenia.services.AirServices;

public class ReceiverBoot extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("m","com.valrenia.receiver onReceive");
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            Intent serviceintent = new Intent(AirServices.SERVICE_PATH);
            context.startService(serviceintent);
            Log.e("m","com.valrenia.receiver onReceive1");
        }
    }

}
