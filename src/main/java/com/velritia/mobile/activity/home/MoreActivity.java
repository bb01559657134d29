/*
 * Shows the More menu: a titled screen whose back button closes it, and whose four rows all send
 * their clicks to one onClick that dispatches by view id. The help-and-service row starts a phone
 * call. The security-center, invite-friends and about rows only show a toast saying the feature is
 * still being developed.
 */
package com.velritia.mobile.activity.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velritia.mobile.R;
import com.velritia.mobile.activity.BasicActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * @describe 更多
 */
public class MoreActivity extends BasicActivity implements View.OnClickListener {

    private Button title_iv_left;

    private TextView title_text_center;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        initViewFromXML();
    }

    @Override
    public void initView() throws Exception {
        title_iv_left = (Button) findViewById(R.id.title_iv_left);
        title_iv_left.setVisibility(View.VISIBLE);
        title_text_center = (TextView) findViewById(R.id.title_text_center);
        title_text_center.setText("更多");
    }

    @Override
    public void initListener() throws Exception {
        title_iv_left.setOnClickListener(this);
        // These rows are looked up only to attach the listener, so no field keeps them.
        findViewById(R.id.layout_service).setOnClickListener(this);
        findViewById(R.id.layout_security_center).setOnClickListener(this);
        findViewById(R.id.layout_invite_friends).setOnClickListener(this);
        findViewById(R.id.layout_about).setOnClickListener(this);
    }

    /**
     * The menu is static, so there is nothing to load.
     */
    @Override
    public void initData() throws Exception {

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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_service://帮助与服务
                // ACTION_CALL places the call directly instead of opening the dialer, and Android
                // requires the CALL_PHONE permission for it; without that permission startActivity
                // throws a SecurityException.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:0100000000"));
                startActivity(intent);
                break;
            case R.id.layout_security_center://保障中心
                showToast("保障中心开发中...");

                break;
            case R.id.layout_invite_friends://邀请好友
                showToast("邀请好友开发中...");

                break;
            case R.id.layout_about://关于
                showToast("关于随意租开发中...");

                break;
            case R.id.title_iv_left:
                finish();
                break;
            default:
                break;
        }
    }
}
