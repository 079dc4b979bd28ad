// Stand-in for the Baidu location SDK's options (com.baidu.location, not served). LocationClient reads
// openGps and isNeedAddress.
package com.baidu.location;

public class LocationClientOption {

	boolean mOpenGps;
	boolean mIsNeedAddress;

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}
}
