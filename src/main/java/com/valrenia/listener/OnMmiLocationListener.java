package com.valrenia.listener;

/**
 * Single callback for a location result; success reports whether the fix is usable, and the other
 * fields carry the reported position and address.
 */
public interface OnMmiLocationListener {

    void onLocationChanged(boolean success, double longitude, double latitude, double altitude, float speed, String address);

}
