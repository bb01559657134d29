/*
 * Builds the personal hub screen. initView finds the title bar, the owner-certification label and
 * the logout button, and makes this activity the click listener for the menu rows and the login
 * and register links; initListener then adds the back and logout buttons. onClick dispatches each
 * view by id, mostly by opening another activity. The certification label decides by its own text
 * what to do, and the logout button clears the stored owner id. onResume reloads the avatar from a
 * saved path each time the screen returns to the front.
 */
package com.velritia.mobile.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velritia.mobile.MSystem;
import com.velritia.mobile.R;
import com.velritia.mobile.activity.BasicActivity;
import com.velritia.mobile.activity.LoginActivity;
import com.velritia.mobile.activity.RegisterOneActivity;
import com.velritia.mobile.util.BitmapUtils;
import com.velritia.mobile.util.SystemPreferences;
import com.umeng.analytics.MobclickAgent;

/**
 * @describe 我的
 */
public class MyActivity extends BasicActivity implements View.OnClickListener {

    private Button title_iv_left;

    private TextView tv_authentication;

    private TextView title_text_center;


    private Button button_my_login;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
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

        // Reloading the avatar here rather than in initView means an icon saved while another
        // screen was on top appears on return. setOnClickListener replaces any earlier listener,
        // so repeating it on each resume adds no duplicates.
        ImageView imageviem_touxiang = (ImageView) findViewById(R.id.imageviem_touxiang);
        imageviem_touxiang.setOnClickListener(this);
        String path = SystemPreferences.getinstance().getString("user_icon");
        // Only a non-empty stored user_icon path replaces the image from the layout; a missing or
        // empty value leaves it unchanged.
        if (path != null && !path.equals("")) {
            Bitmap bitmap = BitmapUtils.getLoacalBitmap(path);
            imageviem_touxiang.setImageBitmap(bitmap);
        }
    }

    @Override
    public void initView() throws Exception {
        //初始化标题栏文字
        title_iv_left = (Button) findViewById(R.id.title_iv_left);
        tv_authentication = (TextView) findViewById(R.id.tv_authentication);
        tv_authentication.setOnClickListener(this);

        title_iv_left.setVisibility(View.VISIBLE);
        title_text_center = (TextView) findViewById(R.id.title_text_center);
        title_text_center.setText("我的");

        button_my_login = (Button) findViewById(R.id.button_my_login);
        // These rows keep no field because they only need to route clicks to onClick.
        findViewById(R.id.layout_personalcenter).setOnClickListener(this);
        findViewById(R.id.layout_message).setOnClickListener(this);
        findViewById(R.id.layout_account_balance).setOnClickListener(this);
        findViewById(R.id.layout_account_bound).setOnClickListener(this);
        findViewById(R.id.layout_voucher).setOnClickListener(this);
        findViewById(R.id.layout_evaluation_management).setOnClickListener(this);
        findViewById(R.id.layout_more).setOnClickListener(this);


        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);

    }


    /**
     * Needs title_iv_left and button_my_login, which initView sets, so initView must run first.
     */
    @Override
    public void initListener() throws Exception {
        title_iv_left.setOnClickListener(this);
        button_my_login.setOnClickListener(this);
    }

    @Override
    public void initData() throws Exception {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                Intent login_intent = new Intent(this, LoginActivity.class);
                startActivity(login_intent);
                break;
            case R.id.layout_account_bound://账户绑定
                Intent intent_account_bound = new Intent(this, AccountBindingActivity.class);
                startActivity(intent_account_bound);
                break;
            case R.id.layout_account_balance:
                Intent intent = new Intent(this, AccountBalanceActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_authentication://车主认证
                // The branch is chosen by the label's trimmed text. When it equals the certified
                // wording, only a toast appears; any other text opens OwnerCertificationActivity.
                // This class never changes that text itself.
                if (tv_authentication.getText().toString().trim().equals("车主已认证")) {
                    showToast("车主已认证");
                } else {
                    Intent authentication_intent = new Intent(this, OwnerCertificationActivity.class);
                    startActivity(authentication_intent);
                }
                break;
            case R.id.register:
                Intent register_intent = new Intent(this, RegisterOneActivity.class);
                startActivity(register_intent);
                break;
            case R.id.layout_personalcenter:
                Intent personalcenter_intent = new Intent(this, PersonalCenterActivity.class);
                startActivity(personalcenter_intent);
                break;
            case R.id.layout_message://消息中心
                Intent message_intent = new Intent(this, DiscoverActivity.class);
                startActivity(message_intent);
                break;
            case R.id.layout_voucher://优惠券
                Intent voucher_intent = new Intent(this, VoucherActivity.class);
                startActivity(voucher_intent);
                break;
            case R.id.layout_more://更多
                Intent more_intent = new Intent(this, MoreActivity.class);
                startActivity(more_intent);
                break;
            case R.id.button_my_login:
                // Logout resets login state through MSystem.initLoginData. It then blanks both the
                // persisted ownerid and the in-memory MSystem.ownerId so the two copies agree, and
                // opens the login screen. This activity stays in the back stack because finish is
                // not called.
                MSystem.initLoginData();
                showToast("退出成功");

                SystemPreferences.getinstance().save("ownerid", "");
                MSystem.ownerId = "";

                Intent logout_intent = new Intent(this, LoginActivity.class);
                startActivity(logout_intent);
                break;
            case R.id.title_iv_left:
                finish();
                break;
            default:
                break;
        }
    }
}
