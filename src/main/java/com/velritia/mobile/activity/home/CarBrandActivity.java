/*
 * Two-list car model picker. On start it requests the model series for brand ppid and shows them
 * in the left list. Tapping a series requests its full car types for the right list. Tapping a
 * type writes tcmmodelid, tcmwholename and tcmid into static fields of SubmitCarInfoActivity, then
 * asks ScreenManager to pop activities. Each request goes through RequestActivityPorvider, and its
 * result comes back in handleActionSuccess or handleActionError, tagged with the action name
 * string that was sent.
 */
package com.velritia.mobile.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.velritia.mobile.R;
import com.velritia.mobile.ScreenManager;
import com.velritia.mobile.activity.BasicActivity;
import com.velritia.mobile.activity.SubmitCarInfoActivity;
import com.velritia.mobile.activity.mytravel.MyCarInfoActivity;
import com.velritia.mobile.adapter.CarBrankLeftAdapter;
import com.velritia.mobile.adapter.CarBrankRightAdapter;
import com.velritia.mobile.domain.CarBrank;
import com.velritia.mobile.domain.CarBrankData;
import com.velritia.mobile.requestporvider.RequestActivityPorvider;
import com.velritia.mobile.util.LogUtils;
import com.velritia.mobile.view.DragListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CarBrandActivity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "CarBrandActivity";
    private Button title_iv_left;
    private TextView title_text_center;
    private DragListView lv_left;
    private DragListView lv_right;
    /**
     * The two action names are the keys handleActionSuccess compares against to tell which request
     * a response belongs to.
     */
    protected final String FINDFULLCARTYPEBYID = "findfullcartypebyid";

    private final String GETCARMODEINFO = "getcarmodeinfo";
    private String carType = "";
    /**
     * The "123" default is replaced in initView by the "ppid" extra, which getStringExtra returns
     * as null when absent.
     */
    private String ppid = "123";
    private String cxid = "";
    public String tcmmodelid = "";
    public String tcmwholename = "";
    private RequestActivityPorvider porvider;
    private String cxName = "123";
    private CarBrankData listcarBrank;
    /**
     * Both lists are swapped wholesale for the response lists rather than appended to, and the
     * item click handlers index into them.
     */
    private List<CarBrank> carBrankList = new ArrayList<CarBrank>();
    private List<CarBrank> carFullList = new ArrayList<CarBrank>();
    private CarBrankLeftAdapter carBrankAdapter_left;
    private CarBrankRightAdapter carBrankRightAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_brank);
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
    public void initView() throws Exception {
        Intent intent = getIntent();
        carType = intent.getStringExtra("carType");
        // ppid must be set before initData, since it is the brand sent with both requests.
        ppid = intent.getStringExtra("ppid");
        title_iv_left = (Button) findViewById(R.id.title_iv_left);
        title_iv_left.setVisibility(View.VISIBLE);
        title_text_center = (TextView) findViewById(R.id.title_text_center);
        title_text_center.setText("选择车辆型号");
        lv_left = (DragListView) findViewById(R.id.lv_left);
        lv_left.setOnItemClickListener(listener);
        tcmmodelid = "";
        tcmwholename = "";
        lv_right = (DragListView) findViewById(R.id.lv_right);
        // Pull-to-refresh and load-more are on, but both callbacks only end the refresh gesture
        // without requesting data again.
        lv_right.setRefreshableAndLoadMoreable(true, true);
        lv_right.setOnItemClickListener(this);
        lv_right.setOnRefreshAndLoadMoreListener(new DragListView.onRefreshAndLoadMoreListener() {
            @Override
            public void onRefresh() {
                lv_right.completeRefresh();
            }
            @Override
            public void onLoadMore() {
                lv_right.completeRefresh();
            }
        });
    }

    @Override
    public void initListener() throws Exception {
        title_iv_left.setOnClickListener(this);
    }

    @Override
    public void initData() throws Exception {
        // The activity is passed as both arguments; results come back through the handleAction
        // callbacks below.
        porvider = new RequestActivityPorvider(this, this);
        porvider.getCarModeInfo(GETCARMODEINFO, ppid);
        carBrankAdapter_left = new CarBrankLeftAdapter(this);
        carBrankRightAdapter = new CarBrankRightAdapter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv_left:
                finish();
                break;
        }
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // The clicked position is reduced by one before indexing, so position 1 reads element
            // 0 of carBrankList.
            cxid = carBrankList.get(position - 1).getModelid();
            cxName = carBrankList.get(position - 1).getModelname();
            // The full-type request carries both the brand ppid and the chosen series cxid, and
            // its response is routed under FINDFULLCARTYPEBYID.
            porvider.getFullCarTypeById(FINDFULLCARTYPEBYID, ppid, cxid);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // The same one-position offset applies to carFullList. The chosen values reach the submit
        // screen through its static fields, not through an intent result.
        SubmitCarInfoActivity.tcmmodelid = carFullList.get(position - 1).getTcmmodelid();
        SubmitCarInfoActivity.tcmwholename = carFullList.get(position - 1).getTcmwholename();
        SubmitCarInfoActivity.tcmid = carFullList.get(position - 1).getTcmid();
        LogUtils.debug(TAG, SubmitCarInfoActivity.tcmmodelid + "-onItemClick-" + SubmitCarInfoActivity.tcmwholename);
        // This class and MyCarInfoActivity are passed to ScreenManager once the static fields are
        // written.
        ScreenManager.getScreenManager().popAllActivityExceptOne(CarBrandActivity.class, MyCarInfoActivity.class);
    }

    @Override
    public void handleActionError(String actionName, Object... args) {
        super.handleActionError(actionName, args);
        // args[1] is cast to String, so every error callback must carry at least two arguments
        // with the message second.
        String msg = (String) args[1];
        showShortToast(msg);
    }
    @Override
    public void handleActionSuccess(String actionName, Object... args) {
        super.handleActionSuccess(actionName, args);
        // A series response fills the left list from listcx, and a full-type response fills the
        // right list from listfull; any other action name is ignored.
        if (actionName.equals(GETCARMODEINFO)) {
            listcarBrank = (CarBrankData) args[0];
            carBrankList = listcarBrank.listcx;
            // The isEmpty check only guards the get(0) used for logging.
            LogUtils.debug(TAG, carBrankList.isEmpty() ? "" : carBrankList.get(0).getModelname());
            lv_left.setAdapter(carBrankAdapter_left);
            carBrankAdapter_left.addData(carBrankList, true);
            carBrankAdapter_left.notifyDataSetChanged();
        } else if (actionName.equals(FINDFULLCARTYPEBYID)) {
            listcarBrank = (CarBrankData) args[0];
            carFullList = listcarBrank.listfull;
            // The adapter is attached again on every full-type response, so each new series
            // replaces what the right list shows.
            lv_right.setAdapter(carBrankRightAdapter);
            carBrankRightAdapter.addData(carFullList, true);
            carBrankRightAdapter.notifyDataSetChanged();
        }
    }
}
