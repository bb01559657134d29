/*
 * Runs the owner's home screen: it shows the owner's cars, name, phone, avatar and certification
 * status, and starts a location lookup that stops after its first stored fix. porvider is created
 * in initData, and each onResume asks it for owner data under the action name FINDCARBYOWNERID;
 * handleActionSuccess matches that name, refills the list and header, and updates state. state
 * then decides what the status text says and where the top-right button leads. Changing the avatar
 * goes through setHeadIcon, which picks camera or gallery and sets tempFile, then
 * onActivityResult, which sends a camera photo to cropImageUri first and uploads a gallery result
 * under UPHEAD. Location fixes are written into static fields of MSystem.
 */
package com.velritia.mobile.activity.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.velritia.mobile.AppConfig;
import com.velritia.mobile.MSystem;
import com.velritia.mobile.R;
import com.velritia.mobile.activity.BasicActivity;
import com.velritia.mobile.activity.SubmitCarInfoActivity;
import com.velritia.mobile.activity.order.CarInfoActivity;
import com.velritia.mobile.adapter.OrderAdapter;
import com.velritia.mobile.domain.CarBrankData;
import com.velritia.mobile.domain.CarInfoEn;
import com.velritia.mobile.requestporvider.RequestActivityPorvider;
import com.velritia.mobile.util.BitmapUtils;
import com.velritia.mobile.util.ImageLoaderUtils;
import com.velritia.mobile.util.LogUtils;
import com.velritia.mobile.util.SystemPreferences;
import com.velritia.mobile.view.DragListView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 首页界面
 */
public class HomeActivity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "HomeActivity";
    private ImageView title_image_right;//右上按钮
    private ImageView title_image_left;//左上按钮,进入第二层界面的按钮
    private DragListView lv_car;
    private OrderAdapter orderAdapter;
    private TextView tv_rz;
    private ImageView iv_touxiang;
    private TextView tv_name;
    private TextView tv_phone;
    private RequestActivityPorvider porvider;
    /**
     * Owner status, one of "是", "待审" or "否"; it stays "否" until a lookup reply carries a non-empty
     * state, and onResume, onClick and handleActionSuccess all branch on it; any other value
     * leaves tv_rz's text as it was.
     */
    private String state = "否";  // 是, 待审  ,否
    /**
     * Replaced wholesale by each successful lookup; onItemClick indexes into it, so it must hold
     * the same rows the adapter was given.
     */
    private List<CarInfoEn> infoList = new ArrayList<CarInfoEn>();
    private CarBrankData carBrankData;
    /**
     * Action name sent with the owner lookup and compared in both result callbacks, which tells
     * that lookup apart from the avatar upload sent under UPHEAD.
     */
    private String FINDCARBYOWNERID = "findcarbyownerid";
    /**
     * Time of the last back press that showed the exit prompt; starting at 0 makes the first press
     * always prompt.
     */
    private long exitTime = 0;
    /**
     * Target file for the new avatar picture, created afresh for each choice in setHeadIcon and
     * read back in onActivityResult.
     */
    public File tempFile;
    public static final int FLAG_GALLERY = 101;//相册选择的图片作为头像
    public static final int FLAG_CARMER = 102;//相机拍的照片作为头像
    private static final String UPHEAD = "uphead";
    /**
     * Error text passed from handleActionError to myHandler, which shows it when message 3
     * arrives.
     */
    String data = "";
    private TextView title_text_center;
    private Button title_iv_left;
    /**
     * Crop output size in pixels, 144 by 185, used by both the gallery picker and cropImageUri.
     */
    public final int imageWidth = 144;
    public final int imageHigt = 185;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated while the camera or gallery was open: its result goes to the same file.
            tempFile = (File) savedInstanceState.getSerializable("tempFile");
        }
        setContentView(R.layout.activity_ownerinfo);
        initViewFromXML();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("tempFile", tempFile);
    }

    @Override
    protected void onDestroy() {
        // Without a usable fix the client would go on scanning and hold this screen.
        mLocClient.stop();
        mLocClient.unRegisterLocationListener(myListener);
        super.onDestroy();
    }

    private LocationClient mLocClient;
    private BDLocationListener myListener;

    /**
     * Registers the listener, then asks for a fix every 2000 ms in high-accuracy mode with GPS on,
     * gcj02 coordinates and address lookup; requests go on until saveLocation or onDestroy stops
     * the client.
     */
    private void initBaiDuLocate() {
        // 声明LocationClient类
        mLocClient = new LocationClient(getApplicationContext());
        // 注册监听函数
        myListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                try {

                    LogUtils.debug("MyLocationListenner", "定位中------------------" + location.getLatitude() + "-----" + location.getLongitude() + "---" + location.getAddrStr());
                    // A location is only considered when it is non-null, has an address, and has a
                    // latitude whose string form is neither empty nor the literal compared here.
                    // Of those, GPS, network and offline fixes are saved, and the three error
                    // types are only logged.
                    if (location != null && !String.valueOf(location.getLatitude()).equals("4.9E-324") && !String.valueOf(location.getLatitude()).equals("")) {
                        if (location.getAddrStr() != null) {
                            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                                saveLocation(mLocClient, location);
                            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                                saveLocation(mLocClient, location);
                            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                                saveLocation(mLocClient, location);
                            } else if (location.getLocType() == BDLocation.TypeServerError) {
                                Log.i("zq", "服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                                Log.i("zq", "网络不同导致定位失败，请检查网络是否通畅");
                            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                                Log.i("zq", "无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        };
        Log.i("zq", "定位启动");
        mLocClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();
        option.setScanSpan(2000);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02");
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        option.setIgnoreKillProcess(false);
        mLocClient.start();

    }

    /**
     * Overwrites the shared static address, latitude, longitude and city in MSystem, then stops
     * the client, so each start stores only the first accepted fix.
     */
    private void saveLocation(LocationClient mLocClient, BDLocation location) {
        LogUtils.debug("MyLocationListenner", "定位成功------------------");
        MSystem.address = location.getAddrStr();
        MSystem.mapLat = location.getLatitude();
        MSystem.mapLng = location.getLongitude();
        MSystem.city = location.getCity();
        mLocClient.stop();
    }


    @Override
    public void initView() throws Exception {
        lv_car = (DragListView) findViewById(R.id.lv_car);
        // Pull-to-refresh and load-more only end the drag animation; the data itself is reloaded
        // in onResume.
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

        title_image_right = (ImageView) findViewById(R.id.title_image);
        title_image_left = (ImageView) findViewById(R.id.title_image_left);
        tv_rz = (TextView) findViewById(R.id.tv_rz);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        iv_touxiang = (ImageView) findViewById(R.id.iv_touxiang);
        iv_touxiang.setOnClickListener(this);
        // A locally saved avatar path under "user_icon" is shown at once if present; onResume
        // repeats the same step on every return.
        String path = SystemPreferences.getinstance().getString("user_icon");
        if (path != null && !path.equals("")) {
            Bitmap bitmap = BitmapUtils.getLoacalBitmap(path);
            iv_touxiang.setImageBitmap(bitmap);

        }
        tv_rz.setOnClickListener(this);
        title_image_left.setVisibility(View.VISIBLE);
        title_image_right.setVisibility(View.VISIBLE);
        initBaiDuLocate();

    }

    @Override
    public void initListener() throws Exception {
        title_image_left.setOnClickListener(this);
        title_image_right.setOnClickListener(this);
        lv_car.setOnItemClickListener(this);
        lv_car.setRefreshableAndLoadMoreable(true, true);
    }

    @Override
    public void initData() throws Exception {
        porvider = new RequestActivityPorvider(this, this);
        // The adapter gets the empty infoList first, so the list is blank until the first lookup
        // reply arrives.
        orderAdapter = new OrderAdapter(this, null);
        lv_car.setAdapter(orderAdapter);
        orderAdapter.setData(infoList);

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
        // Needs porvider, which initData creates, and runs on every resume, so the list and header
        // are refetched whenever the user comes back.
        porvider.getOwnerInfo(FINDCARBYOWNERID);
        String path = SystemPreferences.getinstance().getString("user_icon");
        if (path != null && !path.equals("")) {
            Bitmap bitmap = BitmapUtils.getLoacalBitmap(path);
            iv_touxiang.setImageBitmap(bitmap);

        }
        // Sets the status text from the last known state; the reply to the request just sent may
        // change it again in handleActionSuccess.
        if (state.equals("是")) {

            tv_rz.setText("车主已认证");

        } else if (state.equals("待审")) {
            tv_rz.setText("待审核");
        } else if (state.equals("否")) {
            tv_rz.setText("车主未认证");
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_touxiang:
                setHeadIcon();
                break;
            case R.id.tv_rz:
                // Decides from the shown text, not from state: "车主已认证" only shows a toast, while
                // "待审核" and "车主未认证" both open the certification screen.
                if (tv_rz.getText().toString().trim().equals("车主已认证")) {
                    showToast("车主已认证");
                } else {
                    startActivity(new Intent(this, OwnerCertificationActivity.class));
                }
                break;
            case R.id.title_image_left:
                Intent intentmy = new Intent(this,
                        MyActivity.class);
                startActivity(intentmy);
                break;
            case R.id.title_image:
                // Certified owners go on to SubmitCarInfoActivity, uncertified ones to
                // certification, and pending ones only get a toast.
                if (state.equals("是")) {
                    Intent intent = new Intent(this,
                            SubmitCarInfoActivity.class);
                    startActivity(intent);

                } else if (state.equals("否")) {
                    startActivity(new Intent(this, OwnerCertificationActivity.class));
                } else if (state.equals("待审")) {
                    showToast("车主认证信息已提交，请耐心等待系统审核...");
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
        // The position is shifted down by one before indexing, so the row at position 1 reads
        // infoList element 0.
        String infoid = infoList.get(position - 1).getInfoid();
        Intent intent = new Intent(this,
                CarInfoActivity.class);
        intent.putExtra("infoid", infoid);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Exit needs two presses within 2000 ms: a press at t shows the prompt and sets
            // exitTime to t, a second at t+1500 exits, while one at t+2500 only prompts again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {

                showToast("再按一次将退出" + getResources().getString(R.string.app_name) + "!");
                exitTime = System.currentTimeMillis();
            } else {
                MSystem.exit(HomeActivity.this);
            }
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }


    @Override
    public void handleActionError(String actionName, Object... args) {
        super.handleActionError(actionName, args);

        // For the owner lookup the error text in args[1] is not kept; for other actions it goes to
        // data, and myHandler shows it for message 3.
        if (actionName.equals(FINDCARBYOWNERID)) {
        } else {
            data = (String) args[1];
            myHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Uses the looper of the thread that builds the activity, so the toast for message 3 runs
     * there whatever thread reports the error.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    showShortToast(data);
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };


    @Override
    public void handleActionSuccess(String actionName, Object... args) {
        super.handleActionSuccess(actionName, args);
        // Only the owner lookup is handled here; a successful UPHEAD upload goes no further than
        // the superclass call.
        if (actionName.equals(FINDCARBYOWNERID)) {
            carBrankData = (CarBrankData) args[0];
            // The car list from the reply becomes infoList, and the adapter is set again before it
            // gets the new data.
            infoList = carBrankData.listcar;
            lv_car.setAdapter(orderAdapter);
            orderAdapter.setData(infoList);
            orderAdapter.notifyDataSetChanged();

            // A null or empty name shows "未设置", while a null or empty phone leaves the earlier
            // text in place.
            if (carBrankData.owner.getName() == null || "".equals(carBrankData.owner.getName())) {
                tv_name.setText("未设置");
            } else {
                tv_name.setText(carBrankData.owner.getName());
            }
            // Loads the avatar from AppConfig.mInterface joined with the owner's grtx path, which
            // replaces the local picture set earlier in onResume.
            ImageLoaderUtils.getinstance(HomeActivity.this).getImage(iv_touxiang, AppConfig.mInterface + carBrankData.owner.getGrtx(), null, 1);
            if (carBrankData.owner.getTel() == null || "".equals(carBrankData.owner.getTel())) {
            } else {
                tv_phone.setText(carBrankData.owner.getTel());
            }
            if (carBrankData.owner.getState() == null || "".equals(carBrankData.owner.getState())) {
            } else {
                state = carBrankData.owner.getState();

                if (state.equals("是")) {
                    tv_rz.setText("车主已认证");
                } else if (state.equals("待审")) {
                    tv_rz.setText("待审核");
                } else if (state.equals("否")) {
                    tv_rz.setText("车主未认证");
                }
            }
        }
    }


    /**
     * 选择更换头像的种类，是选择相机还是相册
     */
    public void setHeadIcon() {
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        builder.setTitle("设置头像");
        builder.setItems(R.array.choose_img, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 opens the camera and index 1 the gallery, following the order of
                // R.array.choose_img; other indexes do nothing.
                if (which == 1) {
                    //相册选择图片
                    Intent innerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    innerIntent.putExtra("crop", "true");

                    innerIntent.setType("image/*");
                    // The picker is asked for a 96:123 crop scaled to 144 by 185 pixels.
                    innerIntent.putExtra("aspectX", 96);
                    innerIntent.putExtra("aspectY", 123);
                    innerIntent.putExtra("outputX", imageWidth);
                    innerIntent.putExtra("outputY", imageHigt);

                    // The name comes from the current time in milliseconds, so each choice gets a
                    // new file; mkdir creates only the last directory level.
                    tempFile = new File("/sdcard//com.velritia.mobile/" + Calendar.getInstance().getTimeInMillis() + ".jpg");
                    File temp = new File("/sdcard//com.velritia.mobile/");
                    if (!temp.exists()) {
                        temp.mkdir();
                    }

                    // The result is read from tempFile, or from the picture address the picker
                    // hands back when it did not write tempFile.
                    innerIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(tempFile));


                    innerIntent.putExtra("outputFormat",
                            "JPEG");

                    Intent wrapperIntent = Intent
                            .createChooser(innerIntent, "先择图片");

                    startActivityForResult(wrapperIntent, FLAG_GALLERY);
                } else if (which == 0) {
                    //相机拍照选择图片
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    tempFile = new File("/sdcard//com.velritia.mobile/" + Calendar.getInstance().getTimeInMillis() + ".jpg");
                    File temp = new File("/sdcard//com.velritia.mobile/");
                    if (!temp.exists()) {
                        temp.mkdir();
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                    startActivityForResult(intent, FLAG_CARMER);
                }
            }
        });
        builder.create().show();

    }

    /**
     * Returns false when the file is absent and also when checking it throws.
     */
    public boolean fileIsExists(String strFile) {
        boolean bl = false;
        try {
            File f = new File(strFile);
            if (f.exists()) {
                bl = true;
            }
        } catch (Exception e) {

        }
        return bl;
    }

    /**
     * Within this method, data is the Intent parameter, which hides the field of the same name.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns unless the result is OK; a camera result that is OK but has null data still
        // goes on.
        if (resultCode != RESULT_OK) {
            return;
        }
        LogUtils.debug(TAG, "-----------------");
        // tempFile is set in setHeadIcon and kept across recreation; without it no result is
        // handled.
        if (FLAG_GALLERY == requestCode && tempFile != null) {
            LogUtils.debug(TAG, tempFile.getAbsolutePath());
            // A picker that only hands back the picture's address has not written tempFile.
            BitmapUtils.saveUri(this, data, tempFile);
            // The picture is uploaded only when the file exists and decodes to a bitmap; the path
            // stored as the view's tag is the one passed to the upload.
            if (fileIsExists(tempFile.getAbsolutePath())) {
                Bitmap bitmap = BitmapUtils.getLoacalBitmap(tempFile.getAbsolutePath());
                if (bitmap != null) {
                    iv_touxiang.setImageBitmap(bitmap);
                    iv_touxiang.setTag(tempFile.getAbsolutePath());
                    showProgress(5);
                    porvider.carOwnerUpheadPortrait(UPHEAD, iv_touxiang.getTag().toString());

                }
            }

        } else if (FLAG_CARMER == requestCode && tempFile != null) {
            LogUtils.debug(TAG, "---------FLAG_CARMER--------");
            // 拍照后的图片再裁剪，结果按相册的请求码处理
            cropImageUri(Uri.fromFile(tempFile), imageWidth, imageHigt, FLAG_GALLERY);
        }
    }

    /**
     * Writes the crop back over the same uri it reads, with return-data off, so the result exists
     * only in that file. Aspect and output both take the given size, so 144 by 185 gives a 144:185
     * crop.
     */
    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", outputX);
        intent.putExtra("aspectY", outputY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }

}
