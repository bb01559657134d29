/*
 * Lists car brands. initData requests them, and the success handler keeps the brand list and fills
 * the list view with their names in the same order. Tapping a row maps its position back to that
 * list and opens CarBrandActivity. The brand's name goes as "carType" and its id as "ppid".
 */
package com.velritia.mobile.activity.mytravel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.velritia.mobile.R;
import com.velritia.mobile.activity.BasicActivity;
import com.velritia.mobile.activity.home.CarBrandActivity;
import com.velritia.mobile.domain.CarBrank;
import com.velritia.mobile.domain.CarBrankData;
import com.velritia.mobile.requestporvider.RequestActivityPorvider;
import com.velritia.mobile.view.DragListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择车辆品牌: the brands from getCarBrankInfo; a brand opens CarBrandActivity, which closes
 * this screen too once a model is chosen.
 */
public class MyCarInfoActivity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private final String GETCARBRANKINFO = "getcarbrankinfo";
	private Button title_iv_left;
	private TextView title_text_center;
	private DragListView lv_brand;
	private RequestActivityPorvider porvider;
	/**
	 * Starts empty and is replaced by the reply's listpp. Row positions index into it, less the
	 * header row.
	 */
	private List<CarBrank> brandList = new ArrayList<CarBrank>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_car_info);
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
		title_text_center.setText("选择车辆品牌");
		lv_brand = (DragListView) findViewById(R.id.lv_brand);
	}

	@Override
	public void initListener() {
		title_iv_left.setOnClickListener(this);
		lv_brand.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		porvider = new RequestActivityPorvider(this, this);
		porvider.getCarBrankInfo(GETCARBRANKINFO);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_iv_left) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list's first row is its refresh header.
		if (position < 1) {
			return;
		}
		// Subtracting one skips the header, so row 1 is brand 0; for example, position 3 opens
		// brandList.get(2).
		CarBrank brand = brandList.get(position - 1);
		Intent intent = new Intent(this, CarBrandActivity.class);
		intent.putExtra("carType", brand.getPpname());
		intent.putExtra("ppid", brand.getPpid());
		startActivity(intent);
	}

	@Override
	public void handleActionError(String actionName, Object... args) {
		super.handleActionError(actionName, args);
		// Error results carry the message text at index 1, as on the other screens.
		showShortToast((String) args[1]);
	}

	@Override
	public void handleActionSuccess(String actionName, Object... args) {
		super.handleActionSuccess(actionName, args);
		if (actionName.equals(GETCARBRANKINFO)) {
			brandList = ((CarBrankData) args[0]).listpp;
			List<String> names = new ArrayList<String>();
			// The names are built from this same list in order, so each adapter row lines up with
			// its brandList index.
			for (CarBrank brand : brandList) {
				names.add(brand.getPpname());
			}
			// A new adapter is set on each reply, dropping every earlier row.
			lv_brand.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		}
	}
}
