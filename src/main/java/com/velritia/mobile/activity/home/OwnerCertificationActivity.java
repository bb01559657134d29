/*
 * Collects car-owner certification data: a name, an ID number, a gender taken from two radio
 * buttons, and front and back photos. These are sent through RequestActivityPorvider.carOwner.
 * Tapping a photo slot stores the slot in currentType and opens a camera-or-gallery chooser; both
 * routes write to tempFile, and a camera shot is cropped and then returns under FLAG_GALLERY.
 * onActivityResult loads tempFile into the active slot and tags that view with the file path, and
 * btn_next requires both tags. A successful reply closes the screen, and an error shows its
 * message through myHandler.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velritia.mobile.R;
import com.velritia.mobile.activity.BasicActivity;
import com.velritia.mobile.requestporvider.RequestActivityPorvider;
import com.velritia.mobile.util.BitmapUtils;
import com.velritia.mobile.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Calendar;

/**
 * @describe 车主认证
 */
public class OwnerCertificationActivity extends BasicActivity implements View.OnClickListener {

    /**
     * The crop step after a camera shot passes FLAG_GALLERY as its request code, so its result is
     * handled as a gallery pick.
     */
    public final static int FLAG_GALLERY = 101;
    /**
     * Request code for a camera shot; its result only starts the crop step and is never shown
     * directly.
     */
    public final static int FLAG_CARMER = 102;
    private TextView title_text_center;
    private Button title_iv_left;
    private EditText et_name;
    private EditText et_id_number;
    private Button btn_next;

    private RadioButton radio0;
    private RadioButton radio1;
    /**
     * Both picture routes set this to a new file each time a chooser option is picked, and
     * onActivityResult reads whichever file was set last.
     */
    public File tempFile;

    private ImageView image_one_view, image_two_view;

    private TextView tv_car_number, tv_cartype, tv_car_add;

    public static final String TAG = "SubmitCarInfoActivity";

    /**
     * Passed to carOwner and matched in handleActionSuccess, so only this request's reply closes
     * the screen.
     */
    private final String CAROWNERACTIONNAME = "carowneractionname";
    private String car_plate = "京A", car_number = "", carType = "";

    /**
     * Target picture size in pixels, 600 by 400, a 1.5:1 ratio that matches the gallery intent's
     * aspectX of 1.5.
     */
    public final int imageWidth = 600;
    public final int imageHigt = 400;

    private RequestActivityPorvider porvider;
    /**
     * 0 selects the front slot (image_one_view) and 1 the back slot (image_two_view); onClick sets
     * it and onActivityResult reads it.
     */
    private int currentType = 0;

    /**
     * Holds error text passed from handleActionError to myHandler; the message carries only the
     * code 3, so the text travels in this field.
     */
    String data = "";
    /**
     * A Handler built with the default constructor is bound to the looper of the thread that
     * creates the activity, so the toast is shown there whatever thread reports the error.
     */
    Handler myHandler= new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 3:
                    showShortToast(data);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_certification);
        initViewFromXML();
    }

    @Override
    public void initView() throws Exception {
        et_name = (EditText) findViewById(R.id.et_name);
        et_id_number = (EditText) findViewById(R.id.et_id_number);

        //初始化标题栏文字
        title_iv_left = (Button) findViewById(R.id.title_iv_left);
        title_iv_left.setVisibility(View.VISIBLE);
        title_text_center = (TextView) findViewById(R.id.title_text_center);
        title_text_center.setText("提交车主认证信息");
        findViewById(R.id.layout_shenfenzheng).setOnClickListener(this);
        findViewById(R.id.layout_car_brand).setOnClickListener(this);

        radio0 = (RadioButton) findViewById(R.id.radio0);
        radio1 = (RadioButton) findViewById(R.id.radio1);
        btn_next = (Button) findViewById(R.id.btn_next);
        image_one_view = (ImageView) findViewById(R.id.image_one_view);
        image_two_view = (ImageView) findViewById(R.id.image_two_view);


        image_one_view.setOnClickListener(this);
        image_two_view.setOnClickListener(this);
    }

    /**
     * Item 0 of R.array.choose_img starts the camera and item 1 the gallery picker; any other
     * index does nothing. Each route names tempFile from the current time in milliseconds under a
     * folder on /sdcard, and creates that folder first if it is missing.
     */
    public void setHeadIcon() {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setTitle("设置头像");
        build.setItems(R.array.choose_img, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == 1) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.putExtra("crop", "true");
                    intent.setType("image/*");
                    // These extras ask the picker for a 1.5:1 crop scaled to imageWidth by
                    // imageHigt and written into tempFile through EXTRA_OUTPUT.
                    intent.putExtra("aspectX", 1.5);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("outputX", imageWidth);
                    intent.putExtra("outputY", imageHigt);
                    tempFile = new File(
                            "/sdcard//com.velritia.mobile/" + Calendar.getInstance().getTimeInMillis() + ".jpg");
                    File file = new File("/sdcard//com.velritia.mobile/");
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                    intent.putExtra("outputFormat", "JPEG");
                    String title = "先择图片";
                    Intent chooseIntent = Intent.createChooser(intent, title);
                    startActivityForResult(chooseIntent, FLAG_GALLERY);

                } else if (which == 0) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    tempFile = new File(
                            "/sdcard//com.velritia.mobile/" + Calendar.getInstance().getTimeInMillis() + ".jpg");
                    File file = new File("/sdcard//com.velritia.mobile/");
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    // With EXTRA_OUTPUT set, the camera writes the full picture to tempFile, so
                    // the result is read from that file rather than from the returned intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                    startActivityForResult(intent, FLAG_CARMER);
                }

            }

        });

        build.create().show();
    }

    @Override
    public void initListener() throws Exception {
        title_iv_left.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void initData() throws Exception {
        porvider = new RequestActivityPorvider(this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.image_one_view:
                // currentType has to be set before setHeadIcon, because the picture comes back
                // later and onActivityResult uses this value to choose the slot.
                currentType = 0;
                setHeadIcon();
                break;
            case R.id.image_two_view:
                currentType = 1;
                setHeadIcon();
                break;
            case R.id.btn_next:

                // 获取车主姓名
                String name = et_name.getText().toString().trim();
                String card_id = et_id_number.getText().toString().trim();
                String gender = "";


                // A slot's tag is set only after its picture decodes, so a null tag means that
                // slot has no usable photo.
                if (image_one_view.getTag() == null) {
                    showToast("请选择行车证正面图片");
                    return;
                }

                if (image_two_view.getTag() == null) {
                    showToast("请选择行车证反面图片");
                    return;
                }

                if (name == null || "".equals(name)) {
                    showToast("请输入车主姓名");
                    return;
                }

                if (card_id == null || "".equals(card_id)) {
                    showToast("请输入车主身份号码");
                    return;
                }

                // Whenever radio0 is unchecked, including when neither button is checked, the
                // second gender value is sent.
                if (radio0.isChecked()) {
                    gender = "男";
                } else {
                    gender = "女";
                }


                showProgress(5);

                // The tags hold the absolute paths of the saved photos. The reply arrives later
                // through handleActionSuccess or handleActionError.
                porvider.carOwner(CAROWNERACTIONNAME, name, gender, card_id, image_one_view.getTag().toString(), image_two_view.getTag().toString());


                break;
            case R.id.title_iv_left:
                finish();
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * Returns false both when the file is absent and when the check throws, so callers read only a
     * file that is present.
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results return here, so every branch below runs only for RESULT_OK.
        if (resultCode != RESULT_OK)
            return;
        LogUtils.debug(TAG, "-----------------");
        if (FLAG_GALLERY == requestCode && tempFile != null) {
            LogUtils.debug(TAG, tempFile.getAbsolutePath());
            // A picker that only hands back the picture's address has not written tempFile.
            BitmapUtils.saveUri(this, data, tempFile);
            if (fileIsExists(tempFile.getAbsolutePath())) {
                Bitmap bitmap = BitmapUtils.getLoacalBitmap(tempFile.getAbsolutePath());
                if (bitmap != null) {
                    // A currentType other than 0 or 1 leaves both slots unchanged.
                    if (currentType == 0) {
                        image_one_view.setImageBitmap(bitmap);
                        image_one_view.setTag(tempFile.getAbsolutePath());
                    } else if (currentType == 1) {
                        image_two_view.setImageBitmap(bitmap);
                        image_two_view.setTag(tempFile.getAbsolutePath());
                    }

                }
            }

        } else if (FLAG_CARMER == requestCode && tempFile != null) {
            LogUtils.debug(TAG, "---------FLAG_CARMER--------");
            // crop the captured photo, the result comes back as a gallery pick
            cropImageUri(Uri.fromFile(tempFile), imageWidth, imageHigt, FLAG_GALLERY);
        }

        // Request codes 1 and 2 read a plate number and a car type from the returned extras.
        if (requestCode == 1) {

            car_plate = data.getStringExtra("plateNumber");
            tv_car_number.setText(car_plate + "  ");
        } else if (requestCode == 2) {
            carType = data.getStringExtra("carType");
            tv_cartype.setText(carType);
        }

    }

    /**
     * The same uri serves as both input and EXTRA_OUTPUT, so the crop overwrites the camera shot
     * in tempFile. The aspect is given as 600:400, and return-data false keeps the bitmap out of
     * the result intent.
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
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void handleActionError(String actionName, Object... args) {
        super.handleActionError(actionName, args);
        // Treats args[1] as the message text; anything that is not a String there fails the cast.
        data = (String) args[1];
        myHandler.sendEmptyMessage(3);
    }

    @Override
    public void handleActionSuccess(String actionName, Object... args) {
        super.handleActionSuccess(actionName, args);

        // Only this screen's own action closes it; other action names get just the base handling.
        if (actionName.equals(CAROWNERACTIONNAME)) {

            finish();
        }

    }

}
