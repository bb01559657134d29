/*
 * One row of a car's order list (CarBrankData.listp2p), all text including qcsj and hcsj;
 * Serializable lets a row be put in an Intent extra or a Bundle.
 */
package com.velritia.mobile.domain;

import java.io.Serializable;

/** 订单列表一行 */
public class CarOrderItem implements Serializable {
	private String id;
	private String carId;
	/**
	 * Kept as text, so callers compare order states as strings, not numbers.
	 */
	private String orderState;
	private String telephone;
	private String renterName;
	private String carRent;
	private String qcsj;
	private String hcsj;

	public String getId() {
		return id;
	}

	public String getCarId() {
		return carId;
	}

	public String getOrderState() {
		return orderState;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getRenterName() {
		return renterName;
	}

	public String getCarRent() {
		return carRent;
	}

	public String getQcsj() {
		return qcsj;
	}

	public String getHcsj() {
		return hcsj;
	}
}
