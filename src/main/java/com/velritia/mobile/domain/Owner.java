/*
 * The car owner as carried inside CarBrankData and UserInfo replies; state is the review status
 * kept as text, with no allowed values enforced here.
 */
package com.velritia.mobile.domain;

/** 车主：名字、电话、头像路径、认证状态（是、待审、否） */
public class Owner {
	private String name;
	private String tel;
	private String grtx;
	private String state;

	public String getName() {
		return name;
	}

	public String getTel() {
		return tel;
	}

	public String getGrtx() {
		return grtx;
	}

	public String getState() {
		return state;
	}
}
