/*
 * A car's details as the backend sends them; Serializable lets the whole object go into an Intent
 * extra or a Bundle. isAgreeZ, rentPrice and ddzt are ints, so missing values read 0, not null.
 */
package com.velritia.mobile.domain;

import java.io.Serializable;

/** 车辆详情 */
public class CarOrderData implements Serializable {
	private String carId;
	/**
	 * The car tests see the server store 1 here when the availability switch is turned on and 0
	 * when it is turned off.
	 */
	private int isAgreeZ;
	private String payLocation;
	private String tcmwholename;
	private int rentPrice;
	private int ddzt;
	private String carpic;
	private String infolicense;

	public String getCarId() {
		return carId;
	}

	public int getIsAgreeZ() {
		return isAgreeZ;
	}

	public String getPayLocation() {
		return payLocation;
	}

	public String getTcmwholename() {
		return tcmwholename;
	}

	public int getRentPrice() {
		return rentPrice;
	}

	public int getDdzt() {
		return ddzt;
	}

	public String getCarpic() {
		return carpic;
	}

	public String getInfolicense() {
		return infolicense;
	}
}
