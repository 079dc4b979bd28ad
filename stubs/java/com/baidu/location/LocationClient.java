// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location, not served; a device's
// location service). It reports the last fix the platform's LocationManager knows (GPS when the option
// opens it, then network), with province/city/district from the Geocoder when the option asks for the
// address, or a BDLocation of type TypeCriteriaException when there is none. Listeners are called on
// the main looper.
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

public class LocationClient {

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	public LocationClient(Context context) {
		mContext = context.getApplicationContext();
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void start() {
		mStarted = true;
		requestLocation();
	}

	public void stop() {
		mStarted = false;
	}

	private void requestLocation() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mStarted) {
					return;
				}
				BDLocation location = locate();
				for (BDLocationListener l : new ArrayList<>(mListeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	private BDLocation locate() {
		BDLocation result = new BDLocation();
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location fix = null;
		try {
			if (mOption.mOpenGps) {
				fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			if (fix == null) {
				fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			// no location permission: no fix
		}
		if (fix == null) {
			return result;
		}
		result.mLocType = LocationManager.GPS_PROVIDER.equals(fix.getProvider())
				? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
		// Platform coordinates (WGS-84) pass through unchanged; the Baidu SDK reports converted
		// coordinates (GCJ-02 or BD-09) by default.
		result.mLatitude = fix.getLatitude();
		result.mLongitude = fix.getLongitude();
		if (mOption.mIsNeedAddress && Geocoder.isPresent()) {
			try {
				List<Address> list = new Geocoder(mContext).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
				if (list != null && !list.isEmpty()) {
					Address a = list.get(0);
					result.mProvince = a.getAdminArea();
					result.mCity = a.getLocality();
					result.mDistrict = a.getSubLocality();
				}
			} catch (IOException e) {
				// no address: coordinates only
			}
		}
		return result;
	}
}
