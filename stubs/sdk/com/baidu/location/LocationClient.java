// Stands in for the Baidu location (百度定位) SDK: a plain stand-in, the real SDK is not available here.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 用系统 LocationManager 的最近一次位置代替百度定位：start() 后在主线程每 scanSpan 毫秒
 * （scanSpan < 1000 时只一次）把结果交给监听器，直到 stop()。
 */
public class LocationClient {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started = false;

	private final Runnable task = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = locate();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			// 监听器里可能已经 stop()
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			} else {
				started = false;
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(task);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(task);
	}

	/**
	 * This stub takes the newest last-known fix from the system LocationManager and looks up the
	 * address with Geocoder, so a reported position may be old, unlike the Baidu SDK, which does
	 * its own positioning through Baidu's location service.
	 */
	private BDLocation locate() {
		BDLocation result = new BDLocation();
		LocationManager lm = context == null ? null
				: (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return result;
		}
		Location best = null;
		String bestProvider = null;
		List<String> providers = new ArrayList<String>();
		if (option.openGps) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		providers.add(LocationManager.NETWORK_PROVIDER);
		for (String provider : providers) {
			try {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
					bestProvider = provider;
				}
			} catch (SecurityException e) {
				// 没有定位权限
			} catch (IllegalArgumentException e) {
				// 没有这个 provider
			}
		}
		if (best == null) {
			return result;
		}
		result.latitude = best.getLatitude();
		result.longitude = best.getLongitude();
		result.locType = LocationManager.GPS_PROVIDER.equals(bestProvider)
				? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
		if (option.needAddress) {
			fillAddress(result);
		}
		return result;
	}

	@SuppressWarnings("deprecation")
	private void fillAddress(BDLocation result) {
		try {
			List<Address> list = new Geocoder(context).getFromLocation(result.latitude, result.longitude, 1);
			if (list != null && !list.isEmpty()) {
				Address address = list.get(0);
				result.addrStr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
				result.city = address.getLocality();
			}
		} catch (IOException e) {
			// 地址解析失败，addrStr 保持 null
		} catch (IllegalArgumentException e) {
			// 经纬度超出范围
		}
	}
}
