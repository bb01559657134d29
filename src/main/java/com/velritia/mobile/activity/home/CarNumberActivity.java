/*
 * Picks a plate prefix in two taps on one grid. The first tap stores a province from the
 * plate_provinces array and swaps the grid to letters. The second tap appends the letter and
 * returns the pair as the result. Whether province is still null is what tells the two taps apart.
 */
package com.velritia.mobile.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.velritia.mobile.R;
import com.velritia.mobile.activity.BasicActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 选择车牌: first the province abbreviation, then the letter; returns the prefix, e.g. "京A",
 * as the extra "plateNumber".
 */
public class CarNumberActivity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".split("");
	private Button title_iv_left;
	private TextView title_text_center;
	private TextView tv_plate;
	private GridView gv_plate;
	/**
	 * Null until the first tap; after that, every tap on the grid is read as the letter.
	 */
	private String province;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_number);
		initViewFromXML();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void initView() {
		title_iv_left = (Button) findViewById(R.id.title_iv_left);
		title_iv_left.setVisibility(View.VISIBLE);
		title_text_center = (TextView) findViewById(R.id.title_text_center);
		title_text_center.setText("选择车牌");
		tv_plate = (TextView) findViewById(R.id.tv_plate);
		gv_plate = (GridView) findViewById(R.id.gv_plate);
	}

	@Override
	public void initListener() {
		title_iv_left.setOnClickListener(this);
		gv_plate.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		gv_plate.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.plate_provinces)));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_iv_left) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String picked = (String) parent.getItemAtPosition(position);
		// For example, tapping 沪 stores it and shows the letters; tapping B next goes to the else
		// branch and returns "沪B".
		if (province == null) {
			province = picked;
			tv_plate.setText(province);
			gv_plate.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, LETTERS));
		} else {
			Intent data = new Intent();
			data.putExtra("plateNumber", province + picked);
			// RESULT_OK and the extra reach the caller's onActivityResult. Leaving by the back
			// button finishes with no result set.
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
