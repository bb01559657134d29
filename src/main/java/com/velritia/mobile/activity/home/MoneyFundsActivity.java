/*
 * Shows the account's income and expense entries in a list titled 收支明细. initData fills moneyList
 * with five fixed MoneyItem entries and hands them to FundAdapter. The title's back button
 * finishes the screen, and tapping any row opens CarInfoActivity.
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
 * 账户资金
 */
public class MoneyFundsActivity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_withdrawal);
        initViewFromXML();
    }

    private TextView title_text_center;
    private Button title_iv_left;
    private DragListView lv_car;
    private FundAdapter fundAdapter;

    /**
     * Holds the entries shown; it is filled once in initData and then passed to the adapter.
     */
    private List<MoneyItem> moneyList = new ArrayList<MoneyItem>();

    @Override
    public void initView() throws Exception {
        title_text_center = (TextView) findViewById(R.id.title_text_center);
        title_text_center.setText("收支明细");
        lv_car = (DragListView) findViewById(R.id.lv_car);
        // Refresh and load-more are enabled, but both handlers only end the animation, so the
        // fixed entries never change.
        lv_car.setRefreshableAndLoadMoreable(true, true);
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
    public void initData() throws Exception {
        fundAdapter = new FundAdapter(this);
        lv_car.setAdapter(fundAdapter);

        // Four identical credit entries followed by one debit entry, added in that order.
        moneyList.add(new MoneyItem("实名认证奖金费用", "2015-11-13", "余额:100.00元", "+100元"));
        moneyList.add(new MoneyItem("实名认证奖金费用", "2015-11-13", "余额:100.00元", "+100元"));
        moneyList.add(new MoneyItem("实名认证奖金费用", "2015-11-13", "余额:100.00元", "+100元"));
        moneyList.add(new MoneyItem("实名认证奖金费用", "2015-11-13", "余额:100.00元", "+100元"));
        moneyList.add(new MoneyItem("驾驶机动车违章驾驶", "2015-11-13", "余额:0.00元", "-100元"));

        fundAdapter.addData(moneyList, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv_left:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
        // Opens the car details with no extras, so every row leads to the same screen whichever
        // one is tapped.
        startActivity(new Intent(this, CarInfoActivity.class));
    }
}
