/*
 * Draws the same rows as the left list, but with the full name from tcmwholename instead of the
 * model name; only the text source changes.
 */
package com.velritia.mobile.adapter;

import android.content.Context;

import com.velritia.mobile.domain.CarBrank;

/**
 * 右侧车型列表，每行显示车型全称。
 */
public class CarBrankRightAdapter extends CarBrankLeftAdapter {

	public CarBrankRightAdapter(Context context) {
		super(context);
	}

	@Override
	protected String rowText(CarBrank item) {
		return item.getTcmwholename();
	}
}
