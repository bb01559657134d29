/*
 * One choice in a pick list, holding only its display name, set once by the constructor.
 */
package com.velritia.mobile.domain;

/** 选择列表中的一项（学历、职业） */
public class ProvinceData {
	private String name;

	public ProvinceData(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
