/*
 * One order's full details for display, all as text with no constructor or setters, so values
 * arrive only by direct field filling such as a Gson parse, and any the reply omits read null.
 * Gson matches field names exactly here, so SDEW keeps its upper-case spelling and a reply key
 * spelled any other way leaves it null.
 */
package com.velritia.mobile.domain;

/** 订单详情 */
public class P2p {
	private String tcmwholename;
	private String carpic;
	private String rentPrice;
	private String defaultGetCarAddress;
	private String renterName;
	private String getCarTime;
	private String backCarTime;
	/**
	 * carRent and rentPrice are separate values from the reply; this class derives neither from
	 * the other.
	 */
	private String carRent;
	private String SDEW;
	private String baseInsurance;
	private String telephone;
	private String grtx;
	private String payLocation;

	public String getTcmwholename() {
		return tcmwholename;
	}

	public String getCarpic() {
		return carpic;
	}

	public String getRentPrice() {
		return rentPrice;
	}

	public String getDefaultGetCarAddress() {
		return defaultGetCarAddress;
	}

	public String getRenterName() {
		return renterName;
	}

	public String getGetCarTime() {
		return getCarTime;
	}

	public String getBackCarTime() {
		return backCarTime;
	}

	public String getCarRent() {
		return carRent;
	}

	public String getSDEW() {
		return SDEW;
	}

	public String getBaseInsurance() {
		return baseInsurance;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getGrtx() {
		return grtx;
	}

	public String getPayLocation() {
		return payLocation;
	}
}
