package com.baidu.location;

/**
 * Stand-in for the location SDK's options, doing its own work over LocationManager: only the scan
 * span and the time-out have a counterpart there and are used by LocationClient. GPS is always on,
 * coordinates stay as the GPS provider gives them, and there is no cache, address or POI lookup, so
 * those settings are taken and have no effect.
 */
public class LocationClientOption {
	/**
	 * Milliseconds between fixes; 0 asks for fixes as they come.
	 */
	int scanSpan = 0;
	/**
	 * Milliseconds to wait for the first fix; 0 waits without end.
	 */
	int timeOut = 0;

	public void setOpenGps(boolean openGps) {
	}

	public void setAddrType(String addrType) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void disableCache(boolean disable) {
	}

	public void setPoiNumber(int poiNumber) {
	}

	public void setPoiDistance(float poiDistance) {
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}
}
