// Stands in for the Baidu location (百度定位) SDK: a plain stand-in, the real SDK is not available here.
package com.baidu.location;

/**
 * 定位结果回调，在主线程调用。
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
