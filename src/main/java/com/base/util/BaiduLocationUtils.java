/*
 * Wraps a Baidu LocationClient set up for GPS and address lookup. start() begins a request, and
 * the registered callback stops the client on its first result, so each start yields one report.
 * Only GPS or network fixes count as success, and only then are province, city and district passed
 * on.
 */
package com.base.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位：每次start()定位一次，结果(含省市区)交给BaiduLocationListener
 */
public class BaiduLocationUtils {
	private LocationClient mLocationClient;
	private BaiduLocationListener mListener;

	public interface BaiduLocationListener {
		void result(BDLocation bdLocation, boolean isSuccess, String province, String city, String district);
	}

	public BaiduLocationUtils(Context context) {
		mLocationClient = new LocationClient(context.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Stopped before the listener check, so a result that arrives with no listener set
				// still ends the request.
				mLocationClient.stop();
				if (mListener == null) {
					return;
				}
				// Any other location type reports false with null place names.
				boolean success = (location.getLocType() == BDLocation.TypeGpsLocation
						|| location.getLocType() == BDLocation.TypeNetWorkLocation);
				if (success) {
					mListener.result(location, true, location.getProvince(), location.getCity(), location.getDistrict());
				} else {
					mListener.result(location, false, null, null, null);
				}
			}
		});
	}

	public void setBaiduLocationListener(BaiduLocationListener listener) {
		mListener = listener;
	}

	public void start() {
		mLocationClient.start();
	}
}
