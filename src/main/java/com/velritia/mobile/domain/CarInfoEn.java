/*
 * Carries one car row from the backend's car lists (CarBrankData.listcar), read on the home list
 * and in the car's licence data. There is no constructor or setter, so fields are filled from
 * outside, for example by the Gson parse of a reply, and any field the reply leaves out reads
 * null.
 */
package com.velritia.mobile.domain;

/** 车辆列表一行（首页、车辆认证信息） */
public class CarInfoEn {
	private String infoid;
	private String tcmwholename;
	private String rentPrice;
	private String carDayRent;
	private String carType;
	private String payLocation;
	private String carpic;
	/**
	 * The only numeric field: a reply without it leaves 0, so 0 can't tell a missing value from a
	 * real zero.
	 */
	private int count;
	private String infolicense;
	private String xszsyr;
	private String xszpzzm;
	private String xszpzfm;

	public String getInfoid() {
		return infoid;
	}

	public String getTcmwholename() {
		return tcmwholename;
	}

	public String getRentPrice() {
		return rentPrice;
	}

	public String getCarDayRent() {
		return carDayRent;
	}

	public String getCarType() {
		return carType;
	}

	public String getPayLocation() {
		return payLocation;
	}

	public String getCarpic() {
		return carpic;
	}

	public int getCount() {
		return count;
	}

	public String getInfolicense() {
		return infolicense;
	}

	public String getXszsyr() {
		return xszsyr;
	}

	public String getXszpzzm() {
		return xszpzzm;
	}

	public String getXszpzfm() {
		return xszpzfm;
	}
}
