/*
 * Takes one location fix on demand: locationGet starts a location client with GPS on and a
 * 5-second timeout, and the first callback passes the result to the caller's listener and then
 * stops the client. One shared instance serves all callers, so a new request stops any client
 * still running and replaces the earlier listener.
 */
package com.valrenia.services;

import android.content.Context;

import com.valrenia.Util.Util;
import com.valrenia.listener.OnMmiLocationListener;
import com.valrenia.sdk.util.Log;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class ServiceLocationOnce implements BDLocationListener
{
	private static Context context = null;

	/**
	 * Service instance
	 */
	private static ServiceLocationOnce mInstance = new ServiceLocationOnce();
	/**
	 * The application context is kept rather than the caller's, so the static field does not hold
	 * on to an activity that was passed in.
	 */
	public static ServiceLocationOnce getInstance(Context context)
	{
		ServiceLocationOnce.context = context.getApplicationContext();
		return mInstance;
	}

	ServiceLocationOnce()
	{
	}

	// ///////////////////////////////////////////////////
	// /////////////////// LOCATION ///////////////////////
	// ///////////////////////////////////////////////////
	private LocationClient mLocationClient = null;
	private OnMmiLocationListener mLocationListener = null;

	/**
	 * Run Location Once
	 * 
	 */
	public void locationGet(OnMmiLocationListener locationListener)
	{
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(context);
		}
		// A request still pending is dropped here; its listener is replaced below and is not
		// called.
		if (mLocationClient.isStarted()) {
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(this);
		}
		mLocationListener = locationListener;
		mLocationClient.registerLocationListener(ServiceLocationOnce.this);
		
		LocationClientOption option = new LocationClientOption();
		
		option.setOpenGps(true);//可选，默认false,设置是否使用gps
		option.setAddrType("all");//可选，设置是否需要地址信息
		//gcj02：国测局坐标；
		//bd09ll：百度经纬度坐标；
		//bd09：百度墨卡托坐标；
		//海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
		option.setCoorType("gcj02");//可选，默认gcj02，设置返回的定位结果坐标系
		option.disableCache(true);//禁止启用缓存定位
		option.setPoiNumber(0);	//最多返回POI个数	
		option.setPoiDistance(1000); //poi查询距离		
		option.setPoiExtraInfo(false); //是否需要POI的电话和地址等详细信息		
		option.setTimeOut(5000);//超时时间
		mLocationClient.setLocOption(option);
		
		mLocationClient.start();
	}

	@Override 
	public void onReceiveLocation(BDLocation location){
		Log.i(ServiceLocationOnce.class, "[LOCATION ONCE] Type:" + location.getLocType() + " X:" +  location.getLatitude() + " Y:" + location.getLongitude() + " Time:" + location.getTime());
		if (mLocationListener != null) {
			// The success flag is false only when latitude equals Double.MIN_VALUE; the listener
			// still receives the raw values in that case.
			mLocationListener.onLocationChanged(location.getLatitude() != Double.MIN_VALUE, location.getLatitude(), location.getLongitude(), location.getAltitude(), location.getSpeed(), Util.getCurrentDate());
		}
		// Stopping after the first callback makes each request one-shot; the next locationGet
		// registers again.
		mLocationClient.stop();
		mLocationClient.unRegisterLocationListener(this);
	}

	/**
	 * Receive Poi，此处不处理
	 */
	@Override
	public void onReceivePoi(BDLocation location) {
		
	}

}
