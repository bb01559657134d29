/*
 * Vehicle registration form that collects a plate number, a model, a pickup address, the owner's
 * name and three photos (both sides of the licence and the car), then submits them through
 * porvider.carAccreditation. The plate prefix and the address come back from CarNumberActivity and
 * CatConnectActivity through onActivityResult under request codes 1 and 3. The model arrives
 * through the public static tcm* fields, which onResume reads. Each image view sets currentType
 * and opens setHeadIcon; the chosen or captured picture is written to tempFile, and
 * onActivityResult loads it into the view that currentType selects and stores its path as that
 * view's tag. btn_next requires all three tags before carAccred checks the text fields and sends
 * the request.
 */
package com.velritia.mobile.activity;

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

import com.velritia.mobile.MSystem;
import com.velritia.mobile.R;
import com.velritia.mobile.activity.home.CarNumberActivity;
import com.velritia.mobile.activity.mytravel.MyCarInfoActivity;
import com.velritia.mobile.activity.order.CatConnectActivity;
import com.velritia.mobile.requestporvider.RequestActivityPorvider;
import com.velritia.mobile.util.BitmapUtils;
import com.velritia.mobile.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Calendar;

/** 车辆认证 */
public class SubmitCarInfoActivity extends BasicActivity implements View.OnClickListener {
	public final static  String TAG = "SubmitCarInfoActivity";
	/**
	 * Action name passed to the provider and matched in handleActionSuccess.
	 */
	private final String CARACCREDITATION="caraccreditation";
	private Button title_iv_left,btn_next;
	private TextView title_text_center,tv_car_add,tv_car_number;
	private EditText et_car_number,et_vehicles_possessors;
	private ImageView image_one_view,image_two_view,image_three_view;
	/**
	 * Holds 0, 1 or 2 to pick which of the three image views receives the next picture in
	 * onActivityResult.
	 */
	private int currentType;
	/**
	 * 600x400 output size for both gallery and camera crops, a 3:2 ratio.
	 */
	public final int imageWidth = 600;
	public final int imageHigt = 400;
	/**
	 * The camera result is sent back through cropImageUri under FLAG_GALLERY, so both sources end
	 * in the gallery branch of onActivityResult.
	 */
	public final static int FLAG_GALLERY = 101;// 相册-用于获得照片地址
	public final static int FLAG_CARMER = 102;// 照相机 -实现crop
	private RequestActivityPorvider porvider;
	/**
	 * Plate prefix, replaced by the plateNumber extra from CarNumberActivity and joined with the
	 * typed number: "京A" + "12345" gives "京A12345".
	 */
	private String car_plate="京A";
	private String car_number="",carNum;//车牌号
	/**
	 * These are public static, so the chosen model lives outside any one instance; initView clears
	 * tcmmodelid, tcmwholename and tcmid so that a new screen starts with no model chosen.
	 */
	public static String carType ="A4L/自动档/2.0",
						 tcmmodelid="1",
						 tcmwholename="",
						 tcmid="";
	/**
	 * Address text and coordinates from the address picker. lot and lat stay strings, and at
	 * submit time they are replaced by the MSystem map coordinates when lot is still empty.
	 */
	private String add="",
						  lot="",
						  lat="";

	/**
	 * mHandler is handed to carAccreditation. Message what 1 shows the popup with its layout's own
	 * text; what 2 shows it with "添加车辆失败". In both cases, tapping tv_all finishes the activity and
	 * then dismisses the dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					AlertDialog.Builder builder = new AlertDialog.Builder(SubmitCarInfoActivity.this);
					final  AlertDialog alertDialog = builder.create();
					alertDialog.show();
					alertDialog.getWindow().setContentView(R.layout.item_popupwindow);			//设置布局
					alertDialog.getWindow().findViewById(R.id.tv_all).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							finish();
							alertDialog.dismiss();
						}
					});
					break;
				case 2:
					String erroy = "添加车辆失败";
					AlertDialog.Builder buil = new AlertDialog.Builder(SubmitCarInfoActivity.this);
					final  AlertDialog alerDlog = buil.create();
					alerDlog.show();
					alerDlog.getWindow().setContentView(R.layout.item_popupwindow);
					TextView tv_jb = (TextView) alerDlog.getWindow().findViewById(R.id.textView1);
					tv_jb.setText(erroy);
					alerDlog.getWindow().findViewById(R.id.tv_all).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							finish();
							alerDlog.dismiss();
						}
					});
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submitcarinfo);
		initViewFromXML();
	}

	@Override
	public void initView() throws Exception {
		// The static fields keep their values between screens, so they are reset here before the
		// views are bound.
		tcmmodelid = "";
		tcmwholename="";
		tcmid="";
		et_car_number = (EditText) findViewById(R.id.et_car_number);
		tv_cartype = (TextView) findViewById(R.id.tv_cartype);
		et_vehicles_possessors = (EditText) findViewById(R.id.et_vehicles_possessors);
		tv_car_add = (TextView) findViewById(R.id.tv_car_add);
		title_iv_left = (Button) findViewById(R.id.title_iv_left);
		image_one_view = (ImageView) findViewById(R.id.image_one_view);
		image_two_view = (ImageView) findViewById(R.id.image_two_view);
		image_three_view= (ImageView) findViewById(R.id.image_three_view);
		image_one_view.setOnClickListener(this);
		image_two_view.setOnClickListener(this);
		image_three_view.setOnClickListener(this);
		title_iv_left.setVisibility(View.VISIBLE);
		title_text_center=(TextView)findViewById(R.id.title_text_center);
		title_text_center.setText("提交车辆信息");
		findViewById(R.id.layout_car_brand).setOnClickListener(this);
		findViewById(R.id.layout_address).setOnClickListener(this);
		tv_car_number=(TextView)findViewById(R.id.tv_car_number);
		tv_car_number.setOnClickListener(this);
		btn_next=(Button)findViewById(R.id.btn_next);
	}

	@Override
	public void initListener() throws Exception {
		title_iv_left.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void initData() throws Exception {
		porvider=new RequestActivityPorvider(this,this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_one_view:	//行车证正面
				currentType=0;
				setHeadIcon();
				break;
			case R.id.image_two_view:	//行车证反面
				currentType=1;
				setHeadIcon();
				break;
			case R.id.image_three_view:	//车辆照片
				currentType=2;
				setHeadIcon();
				break;
			case R.id.btn_next:
				// A tag is set only after a bitmap loads in onActivityResult, so a null tag means
				// no picture has been chosen for that slot yet.
				if(image_one_view.getTag()==null){
					showToast("请选择行车证正面图片");
					return;
				} else if(image_two_view.getTag() ==null){
					showToast("请选择行车证反面图片");
					return;
				} else if(image_three_view.getTag()==null){
					showToast("请选择车辆照片图片");
					return;
				}
				carAccred(image_one_view.getTag().toString(),image_two_view.getTag().toString(),image_three_view.getTag().toString());
				break;
			case R.id.tv_car_number: //选择车牌
				// Request code 1 is matched in onActivityResult to read plateNumber.
				Intent intent =	new Intent(this,CarNumberActivity.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.layout_car_brand: // 跳转选择车型
				Intent carInfoIntent = new Intent(this,MyCarInfoActivity.class);
				// Request code 2 has no branch in onActivityResult; the model is picked up from
				// the static fields in onResume.
				startActivityForResult(carInfoIntent,2);
				break;
			case R.id.title_iv_left:
				finish();
				break;
			case R.id.layout_address:  //跳转到搜索输入获取地址页面
				// Request code 3 returns the add, lat and lot extras.
				startActivityForResult(new Intent(
						SubmitCarInfoActivity.this, CatConnectActivity.class), 3);
				break;
			default:
				break;
		}
	}

	/**
	 * Returns false both when the file is missing and when the check throws.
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
	 * 照片上传弹出框新建
	 */
	public void setHeadIcon() {
		AlertDialog.Builder dialog_img = new AlertDialog.Builder(this);
		dialog_img.setTitle("设置头像");
		dialog_img.setItems(R.array.choose_img,
				new DialogInterface.OnClickListener() {
					@Override  
					public void onClick(DialogInterface dialog, int which) {
						// Index 1 of R.array.choose_img opens the gallery picker with crop extras,
						// and index 0 opens the camera. Each branch points tempFile at a new file
						// and creates its folder first.
						if (which==1) {

							Intent innerIntent = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							innerIntent.putExtra("crop", "true");
							innerIntent.setType("image/*");
							innerIntent.putExtra("aspectX", 1.5);
							innerIntent.putExtra("aspectY", 1);
							innerIntent.putExtra("outputX", imageWidth);
							innerIntent.putExtra("outputY",imageHigt);
							// The file name uses the current time in milliseconds, so each pick
							// gets its own file.
							tempFile = new File("/sdcard//com.velritia.mobile/" + Calendar.getInstance().getTimeInMillis() + ".jpg");
							File temp= new File("/sdcard//com.velritia.mobile/");
							if(!temp.exists()){
								temp.mkdir();
							}
							innerIntent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile( tempFile ));
							innerIntent.putExtra("outputFormat", "JPEG");
							Intent wrapperIntent = Intent.createChooser(
									innerIntent, "先择图片");
							startActivityForResult(wrapperIntent,
									FLAG_GALLERY);
						} else if (which==0) {
							Intent captureIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							tempFile = new File("/sdcard//com.velritia.mobile/" + Calendar.getInstance().getTimeInMillis() + ".jpg");
							File temp= new File("/sdcard//com.velritia.mobile/");
							if(!temp.exists()){
								temp.mkdir();
							}
							captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(tempFile));
							startActivityForResult(captureIntent, FLAG_CARMER);
						}
					}
				});
		AlertDialog alertDialog = dialog_img.create();
		alertDialog.show();
	}

	/**
	 * Shared by setHeadIcon and onActivityResult: the latest target file, replaced on every dialog
	 * choice.
	 */
	public File tempFile;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		LogUtils.debug("CarBrandActivity",tcmmodelid+"-onResume-"+tcmwholename);
		// The model name is shown only once a model id is set.
		if(!tcmmodelid.equals("")){
			tv_cartype.setText(tcmwholename);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 车辆认证
	 */
	public void carAccred(String image_one,String image_two,String image_three){
		car_number = et_car_number.getText().toString().trim();
		carNum = car_plate+car_number;
		if(car_number == null || "".equals(car_number)){
			showToast("请输入车牌号");
			return;
		}
		// "未选择" counts as no model chosen, the same as null or empty.
		if(tcmwholename == null || "".equals(tcmwholename) || "未选择".equals(tcmwholename)){
			showToast("请选择车辆品牌/型号");
			return;
		}
		String payLocation=tv_car_add.getText().toString().trim();
		String ownerxszsyr = et_vehicles_possessors.getText().toString().trim();
		if("".equals(payLocation))
		{
			showToast("请选择交车地点");
			return;
		}else if("".equals(ownerxszsyr)){
			showToast("请输入车辆所有人姓名");
			return;
		}else{
			showProgress(5);
			// Only lot is checked; when it is empty, both coordinates are taken from MSystem.
			if(lot.equals("")){
				lot ="" +MSystem.mapLng;
				lat=""+ MSystem.mapLat;
			}
			porvider.carAccreditation(CARACCREDITATION,carNum,tcmwholename,tcmid,tcmmodelid,ownerxszsyr,payLocation,lot,lat,image_one,image_two,image_three,mHandler);
		}
	}

	private TextView tv_cartype;

	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This is entered only when the result is OK. The plate and address branches read data.
		if (resultCode == RESULT_OK) {
			LogUtils.debug(TAG, "-----------------");
			// Images are read from tempFile; a picture that a picker only hands back by its address
			// is written there first. currentType picks which view gets the bitmap, and its tag
			// holds the file path that the next-button check requires.
			if (FLAG_GALLERY == requestCode && tempFile != null ) {
				LogUtils.debug(TAG,tempFile.getAbsolutePath());
				BitmapUtils.saveUri(this, data, tempFile);
				if (fileIsExists(tempFile.getAbsolutePath())) {
					Bitmap bitmap = BitmapUtils.getLoacalBitmap(tempFile.getAbsolutePath());
					if(bitmap != null){
						if(currentType==0){
							image_one_view.setImageBitmap(bitmap);
							image_one_view.setTag(tempFile.getAbsolutePath());
						}else if(currentType==1){
							image_two_view.setImageBitmap(bitmap);
							image_two_view.setTag(tempFile.getAbsolutePath());
						}else if(currentType==2){
							image_three_view.setImageBitmap(bitmap);
							image_three_view.setTag(tempFile.getAbsolutePath());
						}
					}
				}
			}else if(FLAG_CARMER == requestCode && tempFile != null ){
				LogUtils.debug(TAG, "---------FLAG_CARMER--------");
					// The crop writes back into tempFile and returns under FLAG_GALLERY, so the
					// cropped picture is loaded by the gallery branch on the next result.
					cropImageUri(Uri.fromFile(tempFile), imageWidth,imageHigt, FLAG_GALLERY);
			}
			if(requestCode == 1 ){		//携带车牌进行返回
				car_plate = data.getStringExtra("plateNumber");
				// Two trailing spaces are added to the shown prefix.
				tv_car_number.setText(car_plate+"  ");
			}else if(requestCode == 3){	//获取地址
				add = data.getStringExtra("add");
				lat = data.getStringExtra("lat");
				lot = data.getStringExtra("lot");
				tv_car_add.setText(add);
			}

		}

	}

	/**
	 * Asks the system crop action to crop uri in place. The aspect ratio equals the output size
	 * (600:400), the output goes back to the same uri, and return-data false keeps the image out
	 * of the result Intent.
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
		// The second argument is cast to String and shown in the popup; tapping tv_all closes the
		// whole activity.
		final String erroy = (String) args[1];
		AlertDialog.Builder builder = new AlertDialog.Builder(SubmitCarInfoActivity.this);
		final  AlertDialog alertDialog = builder.create();
		alertDialog.show();
		alertDialog.getWindow().setContentView(R.layout.item_popupwindow);			//设置布局
		TextView tv_jb = (TextView) alertDialog.getWindow().findViewById(R.id.textView1);
		tv_jb.setText(erroy);
		alertDialog.getWindow().findViewById(R.id.tv_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				alertDialog.dismiss();
			}
		});
	}

	@Override
	public void handleActionSuccess(String actionName, Object... args) {
		super.handleActionSuccess(actionName, args);
		// On success the popup keeps its layout's own text, and tapping tv_all finishes the
		// activity.
		if (actionName.equals(CARACCREDITATION)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(SubmitCarInfoActivity.this);
			final  AlertDialog alertDialog = builder.create();
			alertDialog.show();
			alertDialog.getWindow().setContentView(R.layout.item_popupwindow);			//设置布局
			alertDialog.getWindow().findViewById(R.id.tv_all).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
					alertDialog.dismiss();
				}
			});
		}
	}
}
