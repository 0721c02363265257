package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the location SDK's client, doing its own work over LocationManager: start() asks the
 * GPS provider for updates every scan span of the option, stop() removes them, and each fix reaches
 * the registered listeners as a BDLocation on the main looper. With a time-out in the option and no
 * fix by then, the listeners get a BDLocation without a fix.
 */
public class LocationClient implements LocationListener {
	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Listeners may unregister themselves while a result is handed out.
	 */
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started = false;

	private final Runnable timeOut = new Runnable() {
		@Override
		public void run() {
			deliver(new BDLocation(null));
		}
	};

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.scanSpan, 0, this, Looper.getMainLooper());
		if (option.timeOut > 0) {
			handler.postDelayed(timeOut, option.timeOut);
		}
		started = true;
	}

	public void stop() {
		manager.removeUpdates(this);
		handler.removeCallbacks(timeOut);
		started = false;
	}

	@Override
	public void onLocationChanged(Location location) {
		handler.removeCallbacks(timeOut);
		deliver(new BDLocation(location));
	}

	private void deliver(BDLocation location) {
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(location);
		}
	}
}
