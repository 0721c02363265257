package com.baidu.location;

/**
 * Stand-in for the location SDK's listener, doing its own work over LocationManager: LocationClient
 * hands each GPS result to onReceiveLocation; nothing calls onReceivePoi.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
