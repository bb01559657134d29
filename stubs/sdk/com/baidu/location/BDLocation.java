// Stands in for the Baidu location (百度定位) SDK: a plain stand-in, the real SDK is not available here.
package com.baidu.location;

/**
 * 一次定位结果。没有定位时经纬度为 Double.MIN_VALUE，类型为 TypeCriteriaException。
 */
public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkException = 63;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	// 由 LocationClient 填写
	double latitude = Double.MIN_VALUE;
	double longitude = Double.MIN_VALUE;
	String addrStr;
	String city;
	int locType = TypeCriteriaException;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}

	public int getLocType() {
		return locType;
	}
}
