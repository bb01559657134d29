package com.velritia.mobile.domain;

import java.io.Serializable;

/** 订单项（列表点击监听中保留的字段类型） */
public class CarOrderItem2 implements Serializable {
}
