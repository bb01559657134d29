/*
 * Holds one row of a car search list as text fields; nothing in the class sets them, so they
 * arrive filled from outside and any getter may return null.
 */
package com.velritia.mobile.domain;

/** 找车列表一行 */
public class CarInfo {
	private String name;
	private String palace;
	private String order;
	private String collect;
	private String price;
	private String distance;

	public String getName() {
		return name;
	}

	public String getPalace() {
		return palace;
	}

	public String getOrder() {
		return order;
	}

	public String getCollect() {
		return collect;
	}

	public String getPrice() {
		return price;
	}

	public String getDistance() {
		return distance;
	}
}
