// Stands in for the Umeng social share (友盟分享) SDK: a plain stand-in, the real SDK is not available here.
package com.umeng.socialize.bean;

/**
 * 分享平台，只列出 WebViewActivity 用到的几个。
 */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, SINA, QQ
}
