/*
 * The login reply, holding only the owner id, which reads null if the reply lacks it.
 */
package com.velritia.mobile.domain;

/** 登录结果：车主 id */
public class UserLogin {
	private String ownerId;

	public String getOwnerId() {
		return ownerId;
	}
}
