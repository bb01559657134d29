/*
 * Shows a withdrawal-record screen: a titled pull-to-refresh list filled with two fixed MoneyItem
 * rows, plus a back button that closes the activity. initView finds lv_car and the title views.
 * initData then wraps lv_car with a FundAdapter and hands it moneyList, so initData depends on
 * initView having run first. Refresh and load-more gestures on the list end at once without
 * fetching anything.
 */
package com.velritia.mobile.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.velritia.mobile.R;
import com.velritia.mobile.activity.BasicActivity;
import com.velritia.mobile.activity.order.CarInfoActivity;
import com.velritia.mobile.adapter.FundAdapter;
import com.velritia.mobile.domain.MoneyItem;
import com.velritia.mobile.view.DragListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 提现记录
 */
public class MoneyWithdrawalActivity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView title_text_center;

    private DragListView lv_car;


    private Button title_iv_left;

    private FundAdapter fundAdapter;

    private List<MoneyItem> moneyList;

    /**
     * moneyList is created before onCreate runs, so initData can append to it without a null
     * check.
     */
    public MoneyWithdrawalActivity() {
        moneyList = new ArrayList<MoneyItem>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The init methods look views up by id, so the layout has to be set before
        // initViewFromXML.
        setContentView(R.layout.activity_money_withdrawal);
        initViewFromXML();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The analytics agent gets an onPause report here that pairs with the onResume report
        // below, so it can time each visit to this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void initView() throws Exception {
        //初始化标题栏文字
        title_text_center = (TextView) findViewById(R.id.title_text_center);
        title_text_center.setText("提现记录");

        lv_car= (DragListView) findViewById(R.id.lv_car);
        // Both listener callbacks only call completeRefresh, so a pull at either end just clears
        // the indicator and leaves the rows as they are.
        lv_car.setRefreshableAndLoadMoreable(true,true);

        lv_car.setOnRefreshAndLoadMoreListener(new DragListView.onRefreshAndLoadMoreListener() {
            @Override
            public void onRefresh() {
                lv_car.completeRefresh();
            }

            @Override
            public void onLoadMore() {
                lv_car.completeRefresh();
            }
        });

        title_iv_left = (Button) findViewById(R.id.title_iv_left);
        title_iv_left.setVisibility(View.VISIBLE);

    }

    @Override
    public void initListener() throws Exception {
        title_iv_left.setOnClickListener(this);
    }

    @Override
    public void initData() throws Exception {
        // The rows shown are only the two fixed items added below, not data read from anywhere.
        fundAdapter=new FundAdapter(this);
        lv_car.setAdapter(fundAdapter);

        moneyList.add(new MoneyItem("实名认证奖金费用","2015-11-13","余额:100.00元","+100元"));
        moneyList.add(new MoneyItem("驾驶机动车违章驾驶","2015-11-13","余额:0.00元","-100元"));

        fundAdapter.addData(moneyList,true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_iv_left:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent(this,CarInfoActivity.class);
        startActivity(intent);
    }
}
