/*
 * Full-screen WebView page with no title bar, plus a share helper and Umeng MobclickAgent hooks.
 * initView only looks up the WebView. onDestroy clears its history and destroys it, ignoring any
 * exception. The back key steps back through the web history when it can; otherwise it recycles
 * the held bitmap and closes the screen.
 */
package com.velritia.mobile.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velritia.mobile.R;
import com.velritia.mobile.umeng.UmengShare;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

@SuppressLint("NewApi")
public class WebViewActivity extends BasicActivity implements View.OnClickListener {
	private final String TAG = "FAQActivity";
	private WebView webView;
	private ProgressBar progressBar = null;
	private String contentUrl, icon = "", title,desc;
	private Bitmap bitmap;
	private TextView title_text_center; 
	private String data = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.item_elect);
		initViewFromXML();
	}

	@Override
	@SuppressLint("NewApi")
	@TargetApi(8)
	public void initView() {
		webView = (WebView) findViewById(R.id.webView);
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initData() {
	}
	@Override
	protected void onDestroy() {
		try {
			webView.clearHistory();
			webView.destroy();
		} catch (Exception e) {
		}
		super.onDestroy();
	}
	private void share() {
		// Passes title, desc, contentUrl and bitmap to UmengShare with four target platforms.
		UmengShare.getinstance(this).shareAllPlatform(title, desc, contentUrl,
				bitmap, this, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.SINA, SHARE_MEDIA.QQ);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key the method returns true, so the superclass never sees that key; all
		// other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
				webView.goBack();
			} else {
				if (bitmap != null && !bitmap.isRecycled()) {
					try {
						// The bitmap is recycled and cleared before finish; the isRecycled check
						// prevents a second recycle.
						bitmap.recycle();
						bitmap=null;
					} catch (Exception e) {
					}
				}
				finish();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		
		return true;
	}
	String cardNo = "";
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_iv_left:
			finish();
			break;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 统计时长
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}
}
