package com.velritia.mobile.domain;

/** 注册、找回密码与支付的回复；调用方只看是否成功 */
public class Register {
}
