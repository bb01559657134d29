/*
 * Shows the owner's messages in a pull-to-refresh list. initData loads them once, and each pull
 * sends the same request again. The reply's message list is passed to the adapter. Load-more is
 * turned off, and both result handlers end the refresh, so the list does not stay in its
 * refreshing state after a reply.
 */
package com.velritia.mobile.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velritia.mobile.R;
import com.velritia.mobile.activity.BasicActivity;
import com.velritia.mobile.adapter.DiscoverListAdapter;
import com.velritia.mobile.domain.CarBrankData;
import com.velritia.mobile.requestporvider.RequestActivityPorvider;
import com.velritia.mobile.view.DragListView;
import com.umeng.analytics.MobclickAgent;

/**
 * 消息中心: the owner's messages from the backend; pulling down loads them again.
 */
public class DiscoverActivity extends BasicActivity implements View.OnClickListener {
	private final String GETOWNERMESSAGE = "getownermessage";
	private Button title_iv_left;
	private TextView title_text_center;
	private DragListView lv_discover;
	private DiscoverListAdapter adapter;
	private RequestActivityPorvider porvider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discover);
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
		title_text_center.setText("消息中心");
		lv_discover = (DragListView) findViewById(R.id.lv_discover);
		// Pull-down refresh is on and load-more is off.
		lv_discover.setRefreshableAndLoadMoreable(true, false);
		lv_discover.setOnRefreshAndLoadMoreListener(new DragListView.onRefreshAndLoadMoreListener() {
			@Override
			public void onRefresh() {
				// porvider is set in initData, which runs after initView, so it exists by the time
				// the user can pull.
				porvider.getOwnerMessage(GETOWNERMESSAGE);
			}

			@Override
			public void onLoadMore() {
				// Load-more is disabled above; if this is ever called, it only ends the list's
				// loading state.
				lv_discover.completeRefresh();
			}
		});
	}

	@Override
	public void initListener() {
		title_iv_left.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The adapter is given the screen width measured in BasicActivity.onCreate.
		adapter = new DiscoverListAdapter(this, deviceWidth);
		lv_discover.setAdapter(adapter);
		porvider = new RequestActivityPorvider(this, this);
		porvider.getOwnerMessage(GETOWNERMESSAGE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_iv_left) {
			finish();
		}
	}

	@Override
	public void handleActionError(String actionName, Object... args) {
		super.handleActionError(actionName, args);
		// Errors also end the refresh, or the pull header would keep spinning.
		lv_discover.completeRefresh();
		showShortToast((String) args[1]);
	}

	@Override
	public void handleActionSuccess(String actionName, Object... args) {
		super.handleActionSuccess(actionName, args);
		lv_discover.completeRefresh();
		if (actionName.equals(GETOWNERMESSAGE)) {
			// The messages arrive in the listmsg field of the CarBrankData result.
			adapter.setData(((CarBrankData) args[0]).listmsg);
		}
	}
}
