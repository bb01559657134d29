package com.velritia.mobile.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.velritia.mobile.R;
import com.velritia.mobile.requestporvider.RequestActivityPorvider;

/**
 * 还车交接: the pickup handover's screen and checks, sent through blarkCatConnect. On success the
 * settlement screen opens for the same order; it closes this screen after paying.
 */
public class BlarkCarActivity extends RepayCarActivity {
	private static final String BLARKCARCONNECT = "blarkcarconnect";

	private Handler blarkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideProgress();
			if (msg.what == 1) {
				Intent intent = new Intent(BlarkCarActivity.this, CarAndSetCarActivity.class);
				intent.putExtra("carOrderData", getIntent().getSerializableExtra("carOrderData"));
				startActivity(intent);
			} else {
				showToast("还车交接失败，请联系随意租平台客服");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.title_text_center)).setText("还车交接");
	}

	@Override
	public void initData() {
		super.initData();
		// The checked handover goes out as the return one.
		porvider = new RequestActivityPorvider(this, this) {
			@Override
			public void getCatConnect(String actionName, String orderId, String image_one, String image_two,
					String image_three, String image_four, String image_five, String add, String lc, String yl,
					Handler mHandler) {
				blarkCatConnect(BLARKCARCONNECT, orderId, image_one, image_two, image_three, image_four,
						image_five, add, lc, yl, blarkHandler);
			}
		};
	}
}
