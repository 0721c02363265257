package com.valrenia.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;

import com.valrenia.R;

/**
 * Overlay shown while a voice message is recorded (include_mac_recording): a microphone with the
 * running time, or the cancel sign while the finger is away from the record button.
 */
public class MacRecordingView extends FrameLayout {
    private View vMic, vCancel;
    private Chronometer chronometer;

    public MacRecordingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before registerMessage, since the child views are only found once this layout is
     * inflated. The overlay starts hidden.
     */
    public void initChild() {
        LayoutInflater.from(getContext()).inflate(R.layout.include_mac_recording, this, true);
        vMic = findViewById(R.id.mac);
        vCancel = findViewById(R.id.cancel);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        setVisibility(View.GONE);
    }

    /**
     * what: 1 recording started, 2 stopped (arg Boolean: cancelled), 3 released here it cancels,
     * 4 back to recording.
     */
    public void registerMessage(int what, Object arg) {
        // Other codes are ignored. Code 2 does not read arg; codes 3 and 4 only swap the icons and
        // leave the timer and visibility alone.
        switch (what) {
            case 1:
                // The base is set to now so each recording counts from zero.
                chronometer.setBase(SystemClock.elapsedRealtime());
                chronometer.start();
                showCancel(false);
                setVisibility(View.VISIBLE);
                break;
            case 2:
                chronometer.stop();
                setVisibility(View.GONE);
                break;
            case 3:
                showCancel(true);
                break;
            case 4:
                showCancel(false);
                break;
        }
    }

    private void showCancel(boolean cancel) {
        vMic.setVisibility(cancel ? View.GONE : View.VISIBLE);
        vCancel.setVisibility(cancel ? View.VISIBLE : View.GONE);
    }
}
