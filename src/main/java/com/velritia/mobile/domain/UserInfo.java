/*
 * An owner plus two service totals; totalHour and totalCont stay text, and owner is a public field
 * read directly.
 */
package com.velritia.mobile.domain;

/** 车主常用信息：车主与服务时长、次数 */
public class UserInfo {
	public Owner owner;
	private String totalHour;
	private String totalCont;

	public String getTotalHour() {
		return totalHour;
	}

	public String getTotalCont() {
		return totalCont;
	}
}
