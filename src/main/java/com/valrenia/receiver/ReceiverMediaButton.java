/*
 * Turns two kinds of broadcast into app actions. Headset-hook media button events go to one static
 * listener, which is set through setMediaButtonReceiverListener. Soft-left and camera button
 * broadcasts unlock the screen through the running AirServices. They then open MainActivity or
 * AccountActivity, depending on whether a listener is set and on MainActivity's state. Clearing
 * the listener also asks AirServices to unregister the media button action.
 */
package com.valrenia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.valrenia.activity.AccountActivity;
import com.valrenia.activity.MainActivity;
import com.valrenia.activity.TempSessionActivity;
import com.valrenia.config.ModelConfig;
import com.valrenia.services.AirServices;

public class ReceiverMediaButton extends BroadcastReceiver {
    private static final String cameraAction = "android.intent.action.CAMERA_BUTTON";
    private static final String softLeftAction = "android.intent.action.SOFT_LEFT_BUTTON";
    public static boolean isRegister = false;
    /**
     * Only one listener is held at a time, shared by all instances of this receiver. A new setter
     * call replaces the old listener.
     */
    private static MediaButtonReceiverListener listener = null;

    public interface MediaButtonReceiverListener {
        void onMediaKeyDown(int keyCode, KeyEvent event);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        Log.e("m","ReceiverMediaButton \t" + intentAction);

        KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            int keyCode = keyEvent.getKeyCode();
            int keyAction = keyEvent.getAction();
            if (KeyEvent.KEYCODE_HEADSETHOOK == keyCode) {
                // Key-down always passes. Key-up passes only when ModelConfig.allowUp is set. With
                // allowUp the real key code is forwarded; without it the listener receives the
                // fixed value 2 instead.
                if (keyAction == KeyEvent.ACTION_DOWN || (ModelConfig.allowUp && keyAction == KeyEvent.ACTION_UP)) {
                    if (listener != null)
                        listener.onMediaKeyDown(ModelConfig.allowUp ? keyCode : 2, keyEvent);
                }
            }
            // Runs for every media button event, not only the headset hook. This stops
            // lower-priority receivers of this ordered broadcast from seeing it.
            abortBroadcast();
        } else if (softLeftAction.equals(intentAction) || cameraAction.equals(intentAction)) {
            // Without a running AirServices the button press is ignored, because both the unlock
            // and the activity start go through that instance.
            if (AirServices.getInstance() != null) {
                AirServices.getInstance().unlockScreen();
                if (listener != null) {
                    boolean isSwitch = false;
                    // MainActivity is raised only when it does not exist or reports isFinish. Even
                    // then it is not raised while the listener is a TempSessionActivity, which is
                    // compared by class name.
                    if (MainActivity.getInstance() == null)
                        isSwitch = true;
                    else if (MainActivity.getInstance().isFinish)
                        isSwitch = true;
                    if (listener.getClass().getName().equals(TempSessionActivity.class.getName()))
                        isSwitch = false;
                    if (isSwitch) {
                        Intent it = new Intent(AirServices.getInstance(), MainActivity.class);
                        // NEW_TASK is needed because the activity is started from the service
                        // context rather than from an activity.
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AirServices.getInstance().startActivity(it);
                    }
                } else {
                    // With no listener registered, the account screen opens instead of the main
                    // screen.
                    Intent it = new Intent(AirServices.getInstance(), AccountActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AirServices.getInstance().startActivity(it);
                }
            }
        }
    }

    /**
     * Passing null first asks the running AirServices to unregister the media button action, then
     * clears the listener. A non-null listener is only stored.
     */
    public static void setMediaButtonReceiverListener(MediaButtonReceiverListener l) {
        if (l == null && AirServices.getInstance() != null) {
            AirServices.getInstance().unResisterMediaButtonAction();
        }
        listener = l;
    }
}
