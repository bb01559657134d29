/*
 * Profile screen: shows the stored avatar, a note limited to 100 characters with a live counter,
 * education and profession pickers, and hour and visit totals requested on every resume. For the
 * avatar, setHeadIcon opens the camera or the gallery and points it at a new timestamped tempFile.
 * A camera shot is cropped back into that same file under FLAG_GALLERY, so one branch of
 * onActivityResult shows both kinds of result and stores the path under "user_icon". The two
 * pickers share pickerList and type: onClick fills the list and sets type, and onItemClick reads
 * type to choose which label gets the pick. Totals come from handleActionSuccess, which expects a
 * UserInfo first argument, or fall back to zero in handleActionError.
 */
package com.velritia.mobile.activity.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velritia.mobile.MSystem;
import com.velritia.mobile.R;
import com.velritia.mobile.activity.BasicActivity;
import com.velritia.mobile.adapter.HobbyListAdapter;
import com.velritia.mobile.domain.ProvinceData;
import com.velritia.mobile.domain.UserInfo;
import com.velritia.mobile.requestporvider.RequestActivityPorvider;
import com.velritia.mobile.util.BitmapUtils;
import com.velritia.mobile.util.SystemPreferences;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class PersonalCenterActivity extends BasicActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private final String GETOWNEROFTENANDCONTACTIONNAME = "getowneroftenandcontactionname";
	private Button title_iv_left;
	private Button title_iv_right;
	private EditText et_interest;
	private TextView tv_titleDialog;
	private ListView listDialog;
	private Dialog customDialog;
	private HobbyListAdapter hobbylistadapter;
	private TextView title_text_center;
	private TextView tv_time;
	private TextView tv_number;
	private ImageView imageviem_touxiang;
	/**
	 * Which picker is open: 0 before any picker is opened, 1 for education, 2 for profession;
	 * onItemClick writes nowhere while it is 0.
	 */
	private int type = 0;
	/**
	 * Cleared and refilled each time a picker opens, so the position onItemClick receives indexes
	 * the options of the dialog now showing.
	 */
	private ArrayList<ProvinceData> pickerList = new ArrayList<ProvinceData>();
	private TextView tv_education;
	private TextView tv_position;
	private UserInfo userInfo;
	private RequestActivityPorvider porvider;
    public final static int FLAG_GALLERY = 101;
    /**
     * Request code for the camera; a crop started from its result reports back under FLAG_GALLERY
     * instead.
     */
    public final static int FLAG_CARMER = 102;
    private EditText mEditText;
    private TextView mTextView;
    /**
     * Used as both crop outputX and outputY, asking for a square 700 by 700 avatar.
     */
    public final int imageWidth = 700;
    /**
     * Counter label that shows the note length as "n/100".
     */
    private TextView number;
    /**
     * File the camera or crop writes to; it stays null until a source is chosen, and
     * onActivityResult ignores results while it is null.
     */
    public File tempFile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Recreated while the camera or gallery was open: its result goes to the same file.
			tempFile = (File) savedInstanceState.getSerializable("tempFile");
		}
		setContentView(R.layout.activity_personal_center);
		initViewFromXML();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written under the key onCreate reads back; a null tempFile is stored as null.
		outState.putSerializable("tempFile", tempFile);
	}
    
    /**
     * Watches mEditText: onTextChanged keeps the new text, and afterTextChanged updates the
     * counter and trims input past 100 characters.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        	// Shows the old text for a moment; afterTextChanged replaces it with the count during
        	// the same edit.
        	number.setText(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = mEditText.getSelectionStart();
            editEnd = mEditText.getSelectionEnd();
            number.setText(temp.length()+"/100");
            
            // For example, typing a 101st character with the cursor after it gives editStart 101,
            // so the delete removes index 100 and leaves 100 characters; setText fires this
            // watcher again, which then shows "100/100" and trims nothing.
            if (temp.length() > 100) {
                showShortToast("已超最大文本限制");
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                mEditText.setText(s);
                mEditText.setSelection(tempSelection);
            }

        }
    };
	@Override
	public void initView() {
		mEditText = (EditText) findViewById(R.id.mEditText);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_number = (TextView) findViewById(R.id.tv_number);
        mEditText.addTextChangedListener(mTextWatcher);
		title_iv_left = (Button) findViewById(R.id.title_iv_left);
		title_iv_left.setVisibility(View.VISIBLE);
		title_iv_right = (Button) findViewById(R.id.title_iv_right);
		title_iv_right.setVisibility(View.VISIBLE);
		title_iv_right.setText("保存");
		number = (TextView) findViewById(R.id.number);
		title_text_center = (TextView) findViewById(R.id.title_text_center);
		title_text_center.setText("个人中心");
		findViewById(R.id.layout_education).setOnClickListener(this);
		findViewById(R.id.layout_profession).setOnClickListener(this);
		findViewById(R.id.et_interest).setOnClickListener(this);
		et_interest = (EditText) findViewById(R.id.et_interest);
		// Placeholder text, which the et_interest case in onClick clears on the first tap.
		et_interest.setText("暂未设置");
		tv_education = (TextView) findViewById(R.id.tv_education);
		tv_position = (TextView) findViewById(R.id.tv_position);
		imageviem_touxiang = (ImageView) findViewById(R.id.imageviem_touxiang);
		imageviem_touxiang.setOnClickListener(this);
		// Path saved by onActivityResult after a successful pick; a null or empty value keeps the
		// layout's default image.
		String path =SystemPreferences.getinstance().getString("user_icon");
		if (path != null && !path.equals("")) {
			Bitmap bitmap = BitmapUtils.getLoacalBitmap(path);
			imageviem_touxiang.setImageBitmap(bitmap);
		}
	}
	
	@Override
	public void initListener() {
		title_iv_right.setOnClickListener(this);
		title_iv_left.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// onResume calls into porvider, so it must exist before the first resume.
		porvider = new RequestActivityPorvider(this, this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Requested on every resume, so the totals refresh whenever the user comes back to this
		// screen.
		porvider.getOwnerOftenAndCont(GETOWNEROFTENANDCONTACTIONNAME, MSystem.ownerId);
		MobclickAgent.onResume(this);
	}
	/**
	 * Builds a new Dialog and a new adapter on each call, sized to 80% of display width and 60% of
	 * height, e.g. 864 by 1152 on a 1080 by 1920 screen; its list sends item taps to onItemClick
	 * and its cancel button to onClick.
	 */
	private void dialogView() {
		customDialog = new Dialog(this, R.style.dialog);
		Window window = customDialog.getWindow();
		customDialog.setCanceledOnTouchOutside(false);
		customDialog.setCancelable(true);
		window.setContentView(R.layout.dialog_list);
		tv_titleDialog = (TextView) window.findViewById(R.id.titleText);
		listDialog = (ListView) window.findViewById(R.id.list);
		listDialog.setOnItemClickListener(this);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.height = (int) (display.getHeight() * 0.6);// 高度设置为屏幕的0.6
		layoutParams.width = (int) (display.getWidth() * 0.8);// 宽度设置为屏幕的0.8
		window.setAttributes(layoutParams);
		Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);

		hobbylistadapter = new HobbyListAdapter(this);
	}

    /**
     * 裁剪图片方法实现
     * @param uri
     */
    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode){
        // The crop writes back over its input URI as a square JPEG with no returned data, so
        // onActivityResult reads the result from tempFile.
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
    /**
     * Returns false when the path does not exist or building or checking the File throws, for
     * example on a null path.
     */
    public boolean fileIsExists(String strFile){
        try{
            File f=new File(strFile);
            if(!f.exists()){
                return false;
            }
        }catch (Exception e) {
            return false;
        }
        return true;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result changes nothing, and the previous avatar stays.
        if (resultCode == RESULT_OK) {
            // 从图库选取照片
            if(FLAG_GALLERY == requestCode&& tempFile !=null) {
            	// 相册只返回图片地址、没有写 tempFile 时，从那个地址取图
            	BitmapUtils.saveUri(this, data, tempFile);
            	String partFilename = tempFile.getAbsolutePath();
				if (fileIsExists(partFilename)) {
					Bitmap bitmap = BitmapUtils.getLoacalBitmap(partFilename);
					// Only a decoded image is shown and saved, so an unreadable file leaves the
					// current avatar and the stored path as they were.
					if (bitmap != null) {
						imageviem_touxiang.setImageBitmap(bitmap);
						imageviem_touxiang.setTag(tempFile.getAbsolutePath());
					    SystemPreferences.getinstance().save("user_icon",tempFile.getAbsolutePath());
					}
				}
            }else if (FLAG_CARMER == requestCode && tempFile !=null){
                // Crops the photo in place; the crop reports under FLAG_GALLERY, so it comes back
                // through the branch above.
                cropImageUri(Uri.fromFile(tempFile), imageWidth, imageWidth, FLAG_GALLERY);
            }
        }
    }
	
	public void setHeadIcon() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("上传头像");
		builder.setItems(R.array.choose_img,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is the camera and item 1 the gallery, in the order of the
						// R.array.choose_img entries.
						if (which == 1) {
							Intent innerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI); 
							innerIntent.putExtra("crop", "true");
				            innerIntent.setType("image/*");
				            innerIntent.putExtra("aspectX", 1);
				            innerIntent.putExtra("aspectY", 1);
				            innerIntent.putExtra("outputX", imageWidth);
				            innerIntent.putExtra("outputY", imageWidth);
							// The name is the current time in milliseconds, so every pick writes
							// to a new file instead of overwriting the last avatar.
							tempFile = new File("/sdcard//com.velritia.mobile/"
									+ Calendar.getInstance().getTimeInMillis()+ ".jpg");
							// mkdir creates only this last folder, and it runs before the launch
							// so the output file has a folder to go in.
							File temp = new File("/sdcard//com.velritia.mobile/");
							if (!temp.exists()) {
								temp.mkdir();
							}
							// The gallery also gets tempFile as its output, so onActivityResult
							// can read the result from the same place either way.
							innerIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
							innerIntent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
							Intent wrapperIntent = Intent.createChooser(
									innerIntent, "先择图片");
							startActivityForResult(wrapperIntent,FLAG_GALLERY);
						} else if (which == 0) {
							Intent imgcapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							tempFile = new File("/sdcard//com.velritia.mobile/"
									+ Calendar.getInstance().getTimeInMillis()+ ".jpg");
							File temp = new File("/sdcard//com.velritia.mobile/");
							if (!temp.exists()) {
								temp.mkdir();
							}
							imgcapture.putExtra(
									MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(tempFile));
							startActivityForResult(imgcapture, FLAG_CARMER);
						}
					}
				});
		builder.create().show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_education:
			// Cleared first so options from an earlier opening do not pile up in the list.
			pickerList.clear();
			type = 1;
			pickerList.add(new ProvinceData("中专及以下"));
			pickerList.add(new ProvinceData("高中"));
			pickerList.add(new ProvinceData("大专"));
			pickerList.add(new ProvinceData("本科"));
			pickerList.add(new ProvinceData("硕士"));
			pickerList.add(new ProvinceData("博士"));
			pickerList.add(new ProvinceData("博士后"));
			dialogView();
			hobbylistadapter.setData(pickerList, 9);
			listDialog.setAdapter(hobbylistadapter);
			tv_titleDialog.setText("请选择学历");
			if (pickerList != null && pickerList.size() != 0) {
				customDialog.show();
			}
			break;
		case R.id.imageviem_touxiang:
			setHeadIcon();
			break;
		case R.id.layout_profession:
			pickerList.clear();
			type = 2;
			pickerList.add(new ProvinceData("互联网-软件"));
			pickerList.add(new ProvinceData("通信-硬件"));
			pickerList.add(new ProvinceData("房地产-建筑"));
			pickerList.add(new ProvinceData("文化-教育"));
			pickerList.add(new ProvinceData("金融"));
			pickerList.add(new ProvinceData("消费品"));
			pickerList.add(new ProvinceData("汽车-机械"));
			pickerList.add(new ProvinceData("物流-贸易"));
			pickerList.add(new ProvinceData("政府机构"));
			pickerList.add(new ProvinceData("服务业"));
			dialogView();
			hobbylistadapter.setData(pickerList, 9);
			listDialog.setAdapter(hobbylistadapter);
			tv_titleDialog.setText("请选择职业");
			if (pickerList != null && pickerList.size() != 0) {
				customDialog.show();
			}
			break;
		case R.id.et_interest:
			// Only the placeholder is cleared; typed interests stay.
			if ("暂未设置".equals(et_interest.getText().toString())) {
				et_interest.setText("");
			}
			break;
		case R.id.btn_cancel:
			// The cancel button exists only inside a dialog built by dialogView, so customDialog
			// is set by the time this case runs.
			customDialog.cancel();
			break;
		case R.id.title_iv_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// type was set when the dialog opened, so a tap fills the label of the picker that opened
		// it.
		if (type == 1) {
			tv_education.setText(pickerList.get(position).getName());
		} else if (type == 2) {
			tv_position.setText(pickerList.get(position).getName());
		}
		customDialog.cancel();
	}
	@Override
	public void handleActionError(String actionName, Object... args) {
		super.handleActionError(actionName, args);
		// Any failed request shows zero hours and zero visits rather than keeping the previous
		// values.
		tv_time.setText("0小时");
		tv_number.setText("0次");
	}
	@Override
	public void handleActionSuccess(String actionName, Object... args) {
		super.handleActionSuccess(actionName, args);
		// The first argument is cast to UserInfo, so a success carrying any other first argument
		// throws here.
		userInfo = (UserInfo) args[0];
		userInfo.owner.getState();
		// For example, a total of 12 hours shows as "12小时" and a count of 3 as "3次".
		tv_time.setText(userInfo.getTotalHour()+"小时");
		tv_number.setText(userInfo.getTotalCont()+"次");
	}
	
}
