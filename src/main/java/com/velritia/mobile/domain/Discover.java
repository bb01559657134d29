/*
 * One message of the owner's message list (CarBrankData.listmsg): title, creation time and image
 * path, all text and possibly null.
 */
package com.velritia.mobile.domain;

/** 消息中心一条消息 */
public class Discover {
	private String title;
	private String createDateTime;
	private String msgImgPath;

	public String getTitle() {
		return title;
	}

	public String getCreateDateTime() {
		return createDateTime;
	}

	public String getMsgImgPath() {
		return msgImgPath;
	}
}
