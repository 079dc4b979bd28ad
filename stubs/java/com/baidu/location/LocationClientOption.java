// Stand-in for the Baidu location SDK's options (com.baidu.location, not served). LocationClient reads
// openGps and isNeedAddress; the rest is kept only.
package com.baidu.location;

public class LocationClientOption {

	boolean mOpenGps;
	boolean mIsNeedAddress;
	String mCoorType;
	int mScanSpan;

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}
}
