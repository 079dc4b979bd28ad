// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location, not served): one fix as
// LocationClient reports it.
package com.baidu.location;

public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62; // no fix could be had
	public static final int TypeNetWorkLocation = 161;

	int mLocType = TypeCriteriaException;
	double mLatitude;
	double mLongitude;
	String mProvince;
	String mCity;
	String mDistrict;

	public int getLocType() {
		return mLocType;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getProvince() {
		return mProvince;
	}

	public String getCity() {
		return mCity;
	}

	public String getDistrict() {
		return mDistrict;
	}
}
