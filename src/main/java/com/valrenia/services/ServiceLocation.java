/*
 * Keeps one periodic location tracker: locationRun configures and starts a location client at a
 * given interval, and each valid fix is cached in the public fields, passed to
 * ValreniaReport.ReportLocation and forwarded to an optional listener. locationTerminate stops the
 * client, zeros the cache and sends the zeroed values to the listener. Both persist the on/off
 * state under AIR_GPS_STATE, and locationRun also the interval under AIR_GPS_FREQUENCE, which
 * AirServices reads at startup to resume tracking.
 */
package com.valrenia.services;

import android.content.Context;

import com.valrenia.Util.Util;
import com.valrenia.listener.OnMmiLocationListener;
import com.valrenia.sdk.ValreniaReport;
import com.valrenia.sdk.util.IOoperate;
import com.valrenia.sdk.util.Log;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class ServiceLocation implements BDLocationListener
{
	/**
	 * A fix whose latitude or longitude equals this marker is treated as failed in
	 * onReceiveLocation.
	 */
	public static final double GPS_ERROR = Double.MIN_VALUE;
	
	/**
	 * Static and overwritten on every getInstance call; the client is built from whichever context
	 * is set when locationRun first runs.
	 */
	private static Context context = null;

	private boolean mLocationRunning = false;

	/**
	 * Service instance
	 */
	private static ServiceLocation mInstance = new ServiceLocation();

	/**
	 * Returns the single shared instance; a context must be set through this before the first
	 * locationRun.
	 */
	public static ServiceLocation getInstance(Context context)
	{
		ServiceLocation.context = context;
		return mInstance;
	}

	ServiceLocation()
	{
	}

	// ///////////////////////////////////////////////////
	// /////////////////// LOCATION ///////////////////////
	// ///////////////////////////////////////////////////
	
	public final static String AIR_GPS_STATE = "AIR_GPS_STATE";
	public final static String AIR_GPS_FREQUENCE = "AIR_GPS_FREQUENCE";

	private LocationClient mLocationClient = null;
	private OnMmiLocationListener mLocationListener = null;

	/**
	 * Latitude
	 */
	public double mLocationValueLatitude = 0;
	/**
	 * Longitude
	 */
	public double mLocationValueLongitude = 0;
	/**
	 * Altitude
	 */
	public double mLocationValueAltitude = 0;
	/**
	 * Speed
	 */
	public float mLocationValueSpeed = 0;
	/**
	 * Time
	 */
	public String mLocationValueTime = "";

	/**
	 * Run Location
	 * 
	 */
	public void locationRun(int seconds, boolean useGps)
	{
		// Created once and kept; later runs reuse it even if another context was passed to
		// getInstance since.
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(context);
		}
		// A running client is stopped and unregistered first, so only one registration of this
		// listener is active after a restart.
		if (mLocationRunning) {
			locationTerminate();
		}
		
		mLocationClient.registerLocationListener(ServiceLocation.this);
		
		LocationClientOption option = new LocationClientOption();
		
		option.setOpenGps(useGps);//可选，默认false,设置是否使用gps
		option.setAddrType("all");//可选，设置是否需要地址信息
		//gcj02：国测局坐标；
		//bd09ll：百度经纬度坐标；
		//bd09：百度墨卡托坐标；
		//海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
		option.setCoorType("gcj02");//可选，默认gcj02，设置返回的定位结果坐标系
		
		// Seconds become milliseconds: the default 300 from AirServices gives a 300000 ms scan
		// span.
		option.setScanSpan(seconds*1000);//可选，设置发起定位请求的间隔，int类型，单位ms
		
		option.disableCache(true);//禁止启用缓存定位
		
		option.setPoiNumber(0);	//最多返回POI个数	
		option.setPoiDistance(1000); //poi查询距离		
		option.setPoiExtraInfo(false); //是否需要POI的电话和地址等详细信息		

		mLocationClient.setLocOption(option);
		mLocationClient.start();
		mLocationRunning = true;
		
		// Saved so the next service start resumes tracking with the same interval.
		IOoperate iOpr = new IOoperate();
		iOpr.putBoolean(AIR_GPS_STATE, true);
		iOpr.putInt(AIR_GPS_FREQUENCE, seconds);			
	}

	public void locationTerminate()
	{
		// The client exists only after locationRun, so that must have been called first.
		mLocationClient.stop();
		mLocationClient.unRegisterLocationListener(this);	
				
		mLocationRunning = false;
		mLocationValueLatitude = 0;
		mLocationValueLongitude = 0;
		mLocationValueAltitude = 0;
		mLocationValueSpeed = 0;
		mLocationValueTime = "";
		
		IOoperate iOpr = new IOoperate();
		// Saving false keeps AirServices from restarting tracking on its next onCreate.
		iOpr.putBoolean(AIR_GPS_STATE, false);
		
		if (mLocationListener != null) {
			mLocationListener.onLocationChanged(true,mLocationValueLatitude, mLocationValueLongitude, mLocationValueAltitude, mLocationValueSpeed, mLocationValueTime);
		}
	}

	/**
	 * Location Listener
	 * 
	 * @param locationListener
	 */
	public void locationSetListener(OnMmiLocationListener locationListener)
	{
		// A new listener is handed the cached values at once, which are all zero before the first
		// good fix.
		mLocationListener = locationListener;
		if (mLocationListener != null)
		{
			mLocationListener.onLocationChanged(true,mLocationValueLatitude, mLocationValueLongitude, mLocationValueAltitude, mLocationValueSpeed, mLocationValueTime);
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		Log.i(ServiceLocation.class, "[LOCATION] Type:" + location.getLocType() + " X:" +  location.getLatitude() + " Y:" + location.getLongitude() + " Time:" + location.getTime());
		// A failed fix leaves the cached last good fix as it is.
		if (GPS_ERROR != location.getLatitude() && GPS_ERROR != location.getLongitude()) {
			mLocationValueLatitude = location.getLatitude();
			mLocationValueLongitude = location.getLongitude();
			mLocationValueAltitude = location.getAltitude();
			mLocationValueSpeed = location.getSpeed();
			// The stored time is the device's current date from Util, not the time carried by the
			// fix.
			mLocationValueTime = Util.getCurrentDate();		
			ValreniaReport.getInstance().ReportLocation(1, mLocationValueLatitude, mLocationValueLongitude);
			if (mLocationListener != null)
			{
				mLocationListener.onLocationChanged(true,mLocationValueLatitude, mLocationValueLongitude, mLocationValueAltitude, mLocationValueSpeed, mLocationValueTime);
			}
		}
	}

	/**
	 * Receive Poi，此处不处理
	 */
	@Override
	public void onReceivePoi(BDLocation location) {
		
	}
}
