/*
 * Records a car hand-over for one order: it shows the order's car, price and address, collects
 * five photos plus odometer and fuel readings, and uploads them with the order id. initData asks
 * the request provider for the order details, and handleActionSuccess fills the views when they
 * arrive. Tapping a photo slot sets currentType and opens a camera-or-gallery dialog.
 * onActivityResult then loads the resulting file into that slot and stores its path in the
 * ImageView's tag, which marks the slot as filled. The submit button checks all five tags,
 * carAccred checks the two readings, and the upload passes mHandler, whose codes 1 and 2 show a
 * success or failure dialog.
 */
package com.velritia.mobile.activity.order;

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
import android.widget.TextView;

import com.velritia.mobile.AppConfig;
import com.velritia.mobile.R;
import com.velritia.mobile.ScreenManager;
import com.velritia.mobile.activity.BasicActivity;
import com.velritia.mobile.domain.CarOrderItem;
import com.velritia.mobile.domain.P2p;
import com.velritia.mobile.requestporvider.RequestActivityPorvider;
import com.velritia.mobile.util.BitmapUtils;
import com.velritia.mobile.util.ImageLoaderUtils;
import com.velritia.mobile.util.LogUtils;
import com.velritia.mobile.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Calendar;

public class RepayCarActivity extends BasicActivity implements
        View.OnClickListener {

    private static final String TAG = "RepayCarActivity";

    /**
     * Request codes for startActivityForResult. FLAG_GALLERY is also reused for the crop that
     * follows a camera shot, so both results are handled by the same branch.
     */
    public static final int FLAG_GALLERY = 101;
    public static final int FLAG_CARMER = 102;
    /**
     * Target file for the next picked, captured or cropped image. Each dialog choice replaces it
     * with a new file named by the current time in milliseconds, and onActivityResult reads it
     * back from disk.
     */
    public File tempFile;

    private CarOrderItem carOrderItem;
    private String carId;
    private String orderState;
    private String orderId;

    private final String BACKCAR_ACTIONNAME = "backcar_actionname";
    /**
     * Action names tag provider requests so that handleActionSuccess and handleActionError can
     * tell the replies apart.
     */
    private static final String ACTIONNAME_FINDORDERMESS = "actionname_findordermess";
    private static final String CARACCREDITATION = "caraccreditation";
    private Button title_iv_left;

    private TextView title_text_center;
    private TextView item_tv_name;
    private TextView item_tv_add;
    private TextView tv_huanche_time;
    private TextView tv_huanche_add;
    private TextView item_tv_price;
    private ImageView iv_image1;
    private ImageView iv_image2;
    private ImageView iv_image3;
    private ImageView iv_image4;
    private ImageView iv_image5;
    private ImageView item_iv_pic;
    private EditText et_lc;
    private EditText et_yl;

    protected RequestActivityPorvider porvider;
    private P2p p2p;

    /**
     * Car address taken from the order details and sent as is by carAccred, including when the
     * details reply has not arrived yet.
     */
    private String add = "";
    /**
     * Receives the upload outcome passed to the provider: what 1 shows a success dialog and what 2
     * a failure dialog, and other codes are ignored. Both cases hide the progress first and fill a
     * custom layout with the message at a larger text size.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    hideProgress();

                    String succeed = "您的信息已提交成功,坐等租客前来还车吧";
                    final AlertDialog.Builder builder = new AlertDialog.Builder(
                            RepayCarActivity.this);
                    // The layout is set after show() because AlertDialog installs its own content
                    // when it is first shown, and that would replace any earlier content.
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    alertDialog.getWindow().setContentView(
                            R.layout.item_popupwindow);
                    TextView tv_jb = (TextView) alertDialog.getWindow()
                            .findViewById(R.id.textView1);
                    tv_jb.setText(succeed);
                    tv_jb.setTextSize(22f);

                    alertDialog.getWindow().findViewById(R.id.tv_all)
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    // Only this class is passed to ScreenManager here, whereas the
                                    // failure dialog also passes UnderwayOrderActivity.
                                    ScreenManager.getScreenManager()
                                            .popAllActivityExceptOne(
                                                    RepayCarActivity.class);
                                    alertDialog.dismiss();
                                }

                            });

                    break;
                case 2:
                    hideProgress();
                    String erroy = "取车交接失败，请联系随意租平台客服";

                    final AlertDialog.Builder erroyBuilder = new AlertDialog.Builder(
                            RepayCarActivity.this);
                    final AlertDialog erroyDialog = erroyBuilder.create();
                    erroyDialog.show();
                    erroyDialog.getWindow().setContentView(
                            R.layout.item_popupwindow);
                    TextView tv_sb = (TextView) erroyDialog.getWindow()
                            .findViewById(R.id.textView1);
                    tv_sb.setTextSize(22f);
                    tv_sb.setText(erroy);

                    erroyDialog.getWindow().findViewById(R.id.tv_all)
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    ScreenManager.getScreenManager()
                                            .popAllActivityExceptOne(
                                                    RepayCarActivity.class,
                                                    UnderwayOrderActivity.class);
                                    erroyDialog.dismiss();
                                }

                            });
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repay_car);
        initViewFromXML();
    }

    @Override
    public void initView() {

        // The starting Intent must carry a CarOrderItem under "carOrderData", as
        // UnderwayOrderActivity puts it; without one, getCarId throws a NullPointerException.
        carOrderItem = (CarOrderItem) getIntent().getSerializableExtra(
                "carOrderData");
        carId = carOrderItem.getCarId();
        orderState = carOrderItem.getOrderState();
        orderId = carOrderItem.getId();
        title_iv_left = (Button) findViewById(R.id.title_iv_left);
        title_iv_left.setVisibility(View.VISIBLE);

        item_iv_pic = (ImageView) findViewById(R.id.item_iv_pic);
        iv_image1 = (ImageView) findViewById(R.id.iv_image1);
        iv_image2 = (ImageView) findViewById(R.id.iv_image2);
        iv_image3 = (ImageView) findViewById(R.id.iv_image3);
        iv_image4 = (ImageView) findViewById(R.id.iv_image4);
        iv_image5 = (ImageView) findViewById(R.id.iv_image5);

        title_text_center = (TextView) findViewById(R.id.title_text_center);
        item_tv_name = (TextView) findViewById(R.id.item_tv_name);
        item_tv_add = (TextView) findViewById(R.id.item_tv_add);
        item_tv_price = (TextView) findViewById(R.id.item_tv_price);
        tv_huanche_time = (TextView) findViewById(R.id.tv_huanche_time);
        et_lc = (EditText) findViewById(R.id.et_lc);
        et_yl = (EditText) findViewById(R.id.et_yl);
        // Tapping a reading field moves the cursor to the end of its text, as handled in onClick.
        et_lc.setOnClickListener(this);
        et_yl.setOnClickListener(this);
        tv_huanche_add = (TextView) findViewById(R.id.tv_huanche_add);

        title_text_center.setText("取车交接");

        // The hand-over time shown is the moment the screen is built, passed to Util.getStrTime as
        // a millisecond string.
        long time = System.currentTimeMillis();
        tv_huanche_time.setText(Util.getStrTime(time + ""));

        findViewById(R.id.btn_next).setOnClickListener(this);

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
    public void initListener() {
        title_iv_left.setOnClickListener(this);
        iv_image1.setOnClickListener(this);
        iv_image2.setOnClickListener(this);
        iv_image3.setOnClickListener(this);
        iv_image4.setOnClickListener(this);
        iv_image5.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Starts the order-details request; its reply arrives in handleActionSuccess under
        // ACTIONNAME_FINDORDERMESS and fills the car name, price and address.
        porvider = new RequestActivityPorvider(this, this);
        porvider.findOrderMess(ACTIONNAME_FINDORDERMESS, orderId);

    }

    /**
     * Photo slot (1–5) that the next image result fills. It stays 0 until a slot is tapped, and
     * onActivityResult leaves every slot unchanged while it is 0.
     */
    private int currentType = 0;

    /**
     * Square output size in pixels, requested both from the gallery crop and from the crop run
     * after a camera shot.
     */
    public final int imageWidth = 700;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_lc:
                et_lc.setSelection(et_lc.getText().length());
                break;
            case R.id.et_yl:
                et_yl.setSelection(et_yl.getText().length());
                break;
            // Each slot records its number before opening the chooser. For example, tapping
            // iv_image3 sets currentType to 3, so the later result lands in iv_image3.
            case R.id.iv_image1:
                currentType = 1;
                setHeadIcon();
                break;
            case R.id.iv_image2:
                currentType = 2;
                setHeadIcon();
                break;
            case R.id.iv_image3:
                currentType = 3;
                setHeadIcon();
                break;
            case R.id.iv_image4:
                currentType = 4;
                setHeadIcon();
                break;
            case R.id.iv_image5:
                currentType = 5;
                setHeadIcon();
                break;
            case R.id.btn_next:
                // A slot's tag holds its image file path and is set only after an image loads, so
                // a null tag means no photo yet. Slots are checked in order 1 to 5, and only the
                // first missing one is reported.
                if (iv_image1.getTag() == null) {
                    showToast("请选择左前45°图片");
                } else if (iv_image2.getTag() == null) {
                    showToast("请选择右前45°图片");
                } else if (iv_image3.getTag() == null) {
                    showToast("请选择左后45°图片");
                } else if (iv_image4.getTag() == null) {
                    showToast("请选择右后45°图片");
                } else if (iv_image5.getTag() == null) {
                    showToast("请选择车辆油表、里程表图片");
                } else {
                    // carAccred hides this progress again if a reading is blank.
                    showProgress(1);

                    carAccred(iv_image1.getTag().toString(), iv_image2
                            .getTag().toString(), iv_image3.getTag().toString(),
                            iv_image4.getTag().toString(), iv_image5.getTag()
                                    .toString());
                }
                break;
            case R.id.title_iv_left:
                finish();
                break;

            default:
                break;
        }

    }

    /**
     * Requires the odometer field (et_lc) and then the fuel field (et_yl) to be non-blank after
     * trimming; on the first blank one it hides the progress, shows a hint and stops. Otherwise it
     * sends the order id, the five image paths, the address and both readings to the provider,
     * with mHandler for the reply.
     */
    public void carAccred(String image_one, String image_two,
                          String image_three, String image_four, String image_five) {
        String yl = et_yl.getText().toString().trim();
        String lc = et_lc.getText().toString().trim();
        if (lc == null || lc.equals("")) {
            hideProgress();
            showToast("请输入当前里程表公里数（单位公里）");
            return;
        }
        if (yl == null || yl.equals("")) {
            hideProgress();
            showToast("请输入当前邮箱剩余油量（单位L）");
            return;
        }
        showProgress(5);
        porvider.getCatConnect(CARACCREDITATION, orderId, image_one, image_two,
                image_three, image_four, image_five, add, lc, yl, mHandler);
    }

    /**
     * Returns false when nothing exists at the path or when building the File throws, for example
     * on a null path; it returns true otherwise.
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

    /**
     * Shows a list dialog built from R.array.choose_img. Item 0 launches the camera and item 1 the
     * gallery picker, while any other index does nothing. Both options point a new tempFile at the
     * same folder and create that folder if it is missing.
     */
    public void setHeadIcon() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("设置头像");

        builder.setItems(R.array.choose_img,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (which == 1) {
                            Intent innerIntent = new Intent(
                                    Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                            // The extras ask the picker for a 1:1 crop of imageWidth by imageWidth
                            // pixels, written as JPEG to tempFile through EXTRA_OUTPUT.
                            innerIntent.putExtra("crop", "true");
                            innerIntent.setType("image/*");

                            innerIntent.putExtra("aspectX", 1);
                            innerIntent.putExtra("aspectY", 1);
                            innerIntent.putExtra("outputX", imageWidth);
                            innerIntent.putExtra("outputY", imageWidth);

                            tempFile = new File(
                                    "/sdcard//com.velritia.mobile/"
                                            + Calendar.getInstance()
                                            .getTimeInMillis() + ".jpg");
                            File temp = new File(
                                    "/sdcard//com.velritia.mobile/");
                            if (!temp.exists()) {
                                temp.mkdir();
                            }
                            innerIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(tempFile));
                            innerIntent.putExtra("outputFormat", "JPEG");

                            // Wraps the pick intent in a chooser so the user can pick which
                            // gallery app handles it.
                            Intent wrapperIntent = Intent.createChooser(
                                    innerIntent, "选择图片");
                            startActivityForResult(wrapperIntent, FLAG_GALLERY);
                        } else if (which == 0) {
                            Intent captureIntent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);


                            tempFile = new File(
                                    "/sdcard//com.velritia.mobile/"
                                            + Calendar.getInstance()
                                            .getTimeInMillis() + ".jpg");
                            File temp = new File(
                                    "/sdcard//com.velritia.mobile/");
                            if (!temp.exists()) {
                                temp.mkdir();
                            }
                            // With EXTRA_OUTPUT set, the camera writes the full-size photo to
                            // tempFile instead of returning a thumbnail in the result Intent.
                            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(tempFile));

                            startActivityForResult(captureIntent, FLAG_CARMER);
                        }
                    }
                });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A camera capture with EXTRA_OUTPUT can return a null Intent, so the method stops
        // whenever the result is not OK, with or without data.
        if (resultCode != RESULT_OK) {
            return;
        }
        LogUtils.debug(TAG, "-----------------");
        // Handles both plain gallery picks and crops that follow a camera shot. Only a bitmap that
        // decodes successfully updates a slot and its tag, so a failed load leaves the slot empty
        // for btn_next's check.
        if ((FLAG_GALLERY == requestCode) && (tempFile != null)) {
            LogUtils.debug(TAG, tempFile.getAbsolutePath());
            // A picker that only hands back the picture's address has not written tempFile.
            BitmapUtils.saveUri(this, data, tempFile);
            if (fileIsExists(tempFile.getAbsolutePath())) {
                Bitmap bitmap = BitmapUtils.getLoacalBitmap(tempFile
                        .getAbsolutePath());
                if (bitmap != null) {
                    if (currentType == 1) {
                        iv_image1.setImageBitmap(bitmap);
                        iv_image1.setTag(tempFile.getAbsolutePath());
                    } else if (currentType == 2) {
                        iv_image2.setImageBitmap(bitmap);
                        iv_image2.setTag(tempFile.getAbsolutePath());
                    } else if (currentType == 3) {
                        iv_image3.setImageBitmap(bitmap);
                        iv_image3.setTag(tempFile.getAbsolutePath());
                    } else if (currentType == 4) {
                        iv_image4.setImageBitmap(bitmap);
                        iv_image4.setTag(tempFile.getAbsolutePath());
                    } else if (currentType == 5) {
                        iv_image5.setImageBitmap(bitmap);
                        iv_image5.setTag(tempFile.getAbsolutePath());
                    }
                }
            }
        } else if ((FLAG_CARMER == requestCode) && (tempFile != null)) {
            LogUtils.debug(TAG, "---------FLAG_CARMER--------");
            // The crop is started with request code FLAG_GALLERY, so its result comes back
            // through the gallery branch above. The crop writes over tempFile
            // itself, and that branch then loads the file into the slot chosen by currentType.
            cropImageUri(Uri.fromFile(tempFile), imageWidth, imageWidth, FLAG_GALLERY);
        }

    }

    /**
     * The same uri serves as input and as EXTRA_OUTPUT, so the crop overwrites the captured photo
     * in place. With return-data set to false, the cropped bitmap is kept out of the result
     * Intent.
     */
    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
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
        // A failed upload closes the screen; any other error is only handled by the base class.
        if (actionName.equals(CARACCREDITATION)) {
            finish();
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object... args) {
        super.handleActionSuccess(actionName, args);
        if (actionName.equals(BACKCAR_ACTIONNAME)) {
            ScreenManager.getScreenManager().popAllActivityExceptOne(
                    RepayCarActivity.class, UnderwayOrderActivity.class);
        } else if (actionName.equals(ACTIONNAME_FINDORDERMESS)) {
            // args[0] must be a P2p. The car name shown is the text before the first '/' in
            // getTcmwholename, so "Sedan/Auto" shows "Sedan", and a name without '/' is shown
            // whole.
            p2p = (P2p) args[0];
            String[] name = p2p.getTcmwholename().split("/");
            // The picture URL is AppConfig.mInterface followed by the path from getCarpic.
            ImageLoaderUtils.getinstance(this).getImage(item_iv_pic,
                    AppConfig.mInterface + p2p.getCarpic(), null, 1);
            item_tv_name.setText(name[0]);
            item_tv_price.setText(p2p.getRentPrice());
            // Kept for carAccred, which sends this address with the upload.
            add = p2p.getDefaultGetCarAddress();
            item_tv_add.setText(p2p.getDefaultGetCarAddress());
            tv_huanche_add.setText(p2p.getDefaultGetCarAddress());
        } else if (actionName.equals(CARACCREDITATION)) {
            finish();
        }
    }

}
