/*
 * Shows one car's details and order progress, lets the owner toggle a car setting, and links on to
 * the car's orders and its settings screen. The car id arrives as the infoid string extra. Each
 * onResume asks RequestActivityPorvider for that car using infoid and MSystem.ownerId, and
 * handleActionSuccess stores the returned CarOrderData and fills the views. That stored object is
 * what the order and settings screens receive, so neither link opens anything until the first
 * reply has arrived. The setting checkbox sends its new state at once, and its reply only shows a
 * toast.
 */
package com.velritia.mobile.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velritia.mobile.AppConfig;
import com.velritia.mobile.MSystem;
import com.velritia.mobile.R;
import com.velritia.mobile.activity.BasicActivity;
import com.velritia.mobile.domain.CarOrderData;
import com.velritia.mobile.requestporvider.RequestActivityPorvider;
import com.velritia.mobile.util.ImageLoaderUtils;
import com.umeng.analytics.MobclickAgent;

public class CarInfoActivity extends BasicActivity implements View.OnClickListener {
    private Button title_iv_left;
    /**
     * Mirrors getIsAgreeZ from the server, and when tapped it sends its new checked state as 1 or
     * 0.
     */
    private CheckBox iv_setting_car_info;
    private TextView title_text_center;
    private RequestActivityPorvider porvider;
    private final String GETCARINFOACTIONNAME = "GETCARINFOACTIONNAME";
    private Button title_iv_right;
    private String infoid;
    private CarOrderData carOrderData;
    private TextView item_tv_name;
    private TextView item_tv_add;
    private TextView item_tv_price;
    private ImageView item_iv_pic;
    /**
     * The four step boxes only display order progress; initListener makes them non-clickable so
     * the user cannot change them.
     */
    private CheckBox car_btn_one;
    private CheckBox car_btn_two;
    private CheckBox car_btn_three;
    private CheckBox car_btn_four;
    private String UPCARSTATUS = "upcarstatus";
    /**
     * Last value sent or received for the setting: 1 means checked and 0 means unchecked.
     */
    private int carStatus = 0;
    /**
     * Overwritten by getDdzt on each car reply; its only job is to choose which step boxes are
     * checked.
     */
    private int orderState = 7;
    private EditText et_interest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_info);
        initViewFromXML();
    }

    @Override
    public void initView() {
        title_iv_left = (Button) findViewById(R.id.title_iv_left);
        title_iv_left.setVisibility(View.VISIBLE);
        iv_setting_car_info = (CheckBox) findViewById(R.id.iv_setting_car_info);
        title_text_center = (TextView) findViewById(R.id.title_text_center);
        title_text_center.setText("车辆信息");
        findViewById(R.id.layout_order).setOnClickListener(this);
        findViewById(R.id.layout_set).setOnClickListener(this);

        car_btn_one = (CheckBox) findViewById(R.id.car_btn_one);
        car_btn_two = (CheckBox) findViewById(R.id.car_btn_two);
        car_btn_three = (CheckBox) findViewById(R.id.car_btn_three);
        car_btn_four = (CheckBox) findViewById(R.id.car_btn_four);

        item_tv_name = (TextView) findViewById(R.id.item_tv_name);
        item_tv_add = (TextView) findViewById(R.id.item_tv_add);
        item_tv_price = (TextView) findViewById(R.id.item_tv_price);
        item_iv_pic = (ImageView) findViewById(R.id.item_iv_pic);

    }

    @Override
    public void initListener() {
        title_iv_left.setOnClickListener(this);
        car_btn_one.setClickable(false);
        car_btn_two.setClickable(false);
        car_btn_three.setClickable(false);
        car_btn_four.setClickable(false);

        iv_setting_car_info.setOnClickListener(this);

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        infoid = intent.getStringExtra("infoid");
        car_btn_one.setClickable(false);
        porvider = new RequestActivityPorvider(this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_iv_left:
            finish();
            break;
        case R.id.layout_order:
            // Until the car has loaded there is no car to hand on.
            if (carOrderData == null) {
                break;
            }
            Intent intent = new Intent(CarInfoActivity.this, CarOrderActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("carOrderData", carOrderData);
            intent.putExtras(bundle);
            startActivity(intent);
            // 跳转至订单管理
            break;
        case R.id.iv_setting_car_info:
            // The checkbox has already flipped by the time the click arrives, so isChecked gives
            // the new state: checked sends 1 and unchecked sends 0.
            if (iv_setting_car_info.isChecked()) {
                carStatus = 1;
            } else {
                carStatus = 0;
            }
            // Sent right away on every tap. The reply carries no data and only shows a toast, so
            // the stored carOrderData keeps the old flag until the next onResume reload.
            porvider.setCarStatus(UPCARSTATUS, infoid, carStatus);
            break;
        case R.id.layout_set:
            if (carOrderData == null) {
                break;
            }
            Intent mIntent = new Intent(CarInfoActivity.this, CarSetActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("carOrderData", carOrderData);
            mIntent.putExtras(mBundle);
            startActivity(mIntent);
            break;
        default:
            break;

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the view is refreshed after returning from the screens this
        // one opens.
        porvider.getCarInfo(GETCARINFOACTIONNAME, infoid, MSystem.ownerId);
        MobclickAgent.onResume(this);
    }

    @Override
    public void handleActionError(String actionName, Object... args) {
        super.handleActionError(actionName, args);
    }

    @Override
    public void handleActionSuccess(String actionName, Object... args) {
        super.handleActionSuccess(actionName, args);
        if (actionName.equals(GETCARINFOACTIONNAME)) {
            carOrderData = (CarOrderData) args[0];
            // Syncs the checkbox with the server: only exactly 1 checks it, and 0 or any other
            // value leaves it unchecked.
            carStatus = carOrderData.getIsAgreeZ();
            if (1 == carStatus) {
                iv_setting_car_info.setChecked(true);
            } else {
                iv_setting_car_info.setChecked(false);
            }
            // A null or empty pickup location is shown as "--" so the line is never blank.
            if (carOrderData.getPayLocation() == null || "".equals(carOrderData.getPayLocation())) {
                item_tv_add.setText("--");
            } else {
                item_tv_add.setText(carOrderData.getPayLocation());
            }
            // Only the part before the first slash is shown, so "X/Y" shows "X". A name with no
            // slash is shown whole.
            String[] names = carOrderData.getTcmwholename().split("/");
            item_tv_name.setText(names[0]);
            // Appending "" turns the number into a string, so TextView treats it as text rather
            // than as a resource id, which setText(int) would do.
            item_tv_price.setText(carOrderData.getRentPrice() + "");

            orderState = carOrderData.getDdzt();
            // Fills the step boxes up to the current state: 0 checks the first box, 1 the first
            // two, 2 the first three and 3 all four. Any other value clears all four.
            if (orderState == 0) {
                car_btn_one.setChecked(true);
                car_btn_two.setChecked(false);
                car_btn_three.setChecked(false);
                car_btn_four.setChecked(false);
            } else if (orderState == 1) {
                car_btn_one.setChecked(true);
                car_btn_two.setChecked(true);
                car_btn_three.setChecked(false);
                car_btn_four.setChecked(false);
            } else if (orderState == 2) {
                car_btn_one.setChecked(true);
                car_btn_two.setChecked(true);
                car_btn_three.setChecked(true);
                car_btn_four.setChecked(false);
            } else if (orderState == 3) {
                car_btn_one.setChecked(true);
                car_btn_two.setChecked(true);
                car_btn_three.setChecked(true);
                car_btn_four.setChecked(true);
            } else {
                car_btn_one.setChecked(false);
                car_btn_two.setChecked(false);
                car_btn_three.setChecked(false);
                car_btn_four.setChecked(false);
            }
            // The picture URL is AppConfig.mInterface with the car's picture path appended.
            ImageLoaderUtils.getinstance(this).getImage(item_iv_pic,
                    AppConfig.mInterface + carOrderData.getCarpic(), null, 1);

        } else if (actionName.equals(UPCARSTATUS)) {
            showToast("设置成功");

        }

    }
}
