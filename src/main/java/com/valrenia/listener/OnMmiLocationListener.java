package com.valrenia.listener;

/**
 * Single callback for a location result; success reports whether the fix is usable, and the other
 * fields carry the reported position and the time of the fix.
 */
public interface OnMmiLocationListener {

    void onLocationChanged(boolean success, double latitude, double longitude, double altitude, float speed, String time);

}
