// Stands in for the Baidu location (百度定位) SDK: a plain stand-in, the real SDK is not available here.
package com.baidu.location;

/**
 * 定位参数。只有扫描间隔、是否用 GPS、是否要地址会影响 LocationClient，其余只接受不使用。
 */
public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	int scanSpan = 0;// 毫秒，小于 1000 只定位一次
	boolean openGps = false;
	boolean needAddress = false;

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setIgnoreKillProcess(boolean ignore) {
	}
}
