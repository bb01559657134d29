/*
 * Robolectric tests for the home screen and the screens it opens, run against the backend held in
 * `server`. They cover the owner header and car list, the pull-to-refresh header, avatar upload,
 * owner certification, the first location fix and the push receiver. Each test logs in through
 * loginAsSeededOwner or logInAs, launches an activity and then polls with waitFor, because replies
 * arrive off the main thread. It idles the main looper wherever views must lay out. Results are
 * checked on screen and in the stored owner through server.debugOwner. Several tests stop the
 * server to force the network-failure path.
 */
package com.velritia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.velritia.mobile.activity.MyReceiver;
import com.velritia.mobile.activity.SubmitCarInfoActivity;
import com.velritia.mobile.activity.WelcomeActivity;
import com.velritia.mobile.activity.home.HomeActivity;
import com.velritia.mobile.activity.home.MyActivity;
import com.velritia.mobile.activity.home.OwnerCertificationActivity;
import com.velritia.mobile.activity.order.CarInfoActivity;
import com.velritia.mobile.util.SystemPreferences;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Home: owner and cars, the title buttons, the avatar, certification, locating and push. */
public class HomeTest extends AppTestBase {

	/**
	 * Sets both the in-memory owner id and the saved preference, so a screen reading either one
	 * sees the same owner. Owner "2" is used this way; as the tests show, that seeded owner is
	 * uncertified and has no name.
	 */
	private void logInAs(String ownerId) {
		MSystem.ownerId = ownerId;
		SystemPreferences.getinstance().save("ownerid", ownerId);
	}

	/** Taps the photo slot, chooses the gallery and hands back a picked photo. */
	private void pickPhoto(Activity a, int slot, Consumer<File> tempFile) throws Exception {
		click(a, slot);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("设置头像", shadowOf(dialog).getTitle().toString());
		// Item 1 is the gallery entry, checked through request code 101; item 0 is the camera
		// route, reached through choose and cropAfterCamera.
		shadowOf(dialog).clickOnItem(1);
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(101, started.requestCode);
		// The result Intent is empty, so the screen can only find the photo through the tempFile
		// the consumer sets here, before the result is delivered.
		tempFile.accept(photo());
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
	}

	/**
	 * Joins a row's name and price with '|' and writes an empty string for a hidden view, so
	 * "name||" means the price is hidden. Subtracting the first visible position turns an adapter
	 * position into a child index. Position 0 is the refresh header, so cars start at position 1.
	 */
	private String rowText(ListView list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		StringBuilder sb = new StringBuilder();
		for (int id : new int[] {R.id.item_tv_name, R.id.item_tv_price}) {
			TextView t = row.findViewById(id);
			sb.append(t.getVisibility() == View.VISIBLE ? t.getText() : "").append('|');
		}
		return sb.toString();
	}

	@Test
	public void homeShowsTheOwnerAndCarsAndLeadsToCarTitleButtonsAndMy() {
		loginAsSeededOwner();
		HomeActivity home = launch(HomeActivity.class);
		ListView list = home.findViewById(R.id.lv_car);
		// Owner and cars come in separate replies, so the test waits for both; three entries are
		// enough for positions 1 and 2 read below.
		waitFor(() -> "张三".equals(text(home, R.id.tv_name)) && list.getAdapter().getCount() >= 3);
		assertEquals(OWNER_TEL, text(home, R.id.tv_phone));
		assertEquals("车主已认证", text(home, R.id.tv_rz));
		// Lets the list lay out its rows; getChildAt returns nothing for rows not yet laid out.
		shadowOf(Looper.getMainLooper()).idle();
		// car 1 has a waiting and an underway order, so its price gives way to the marker
		assertEquals("奥迪 A4L||", rowText(list, 1));
		assertEquals("大众 帕萨特|￥260/今日|", rowText(list, 2));

		// Taps the first car's row; the car screen must receive its id as the "infoid" extra.
		list.performItemClick(list.getChildAt(1), 1, 1);
		CarInfoActivity car = next(home, CarInfoActivity.class);
		assertEquals("1", car.getIntent().getStringExtra("infoid"));
		waitFor(() -> "北京市朝阳区建国路88号".equals(text(car, R.id.item_tv_add)));

		// For a certified owner this button opens car submission. For an uncertified owner it
		// opens certification, and for a pending one it only shows a toast, as the certification
		// test checks.
		click(home, R.id.title_image);
		next(home, SubmitCarInfoActivity.class);
		click(home, R.id.title_image_left);
		next(home, MyActivity.class);
	}

	@Test
	public void carListsRefreshHeaderShowsNothingCollapsedAndShowsWhilePulled() {
		loginAsSeededOwner();
		HomeActivity home = launch(HomeActivity.class);
		ListView list = home.findViewById(R.id.lv_car);
		waitFor(() -> list.getAdapter().getCount() >= 3);
		shadowOf(Looper.getMainLooper()).idle();
		TextView header = (TextView) list.getChildAt(0);
		// The header counts as hidden if it is either not shown or of zero height, so both ways of
		// collapsing it pass.
		assertFalse(header.isShown() && header.getHeight() > 0);
		// A down at y=10 followed by a move to y=100 is a 90 px pull, which must show the header
		// with its release text.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 100, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(header.isShown() && header.getHeight() > 0);
		assertEquals("松开刷新", header.getText().toString());
		// The up at the same point ends the pull; once the looper runs, the header must be
		// collapsed again.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 100, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(header.isShown() && header.getHeight() > 0);
	}

	@Test
	public void avatarFromGalleryOrCameraIsUploadedAndAFailedUploadShowsTheNetworkToast() throws Exception {
		loginAsSeededOwner();
		HomeActivity home = launch(HomeActivity.class);
		waitFor(() -> "张三".equals(text(home, R.id.tv_name)));
		pickPhoto(home, R.id.iv_touxiang, f -> home.tempFile = f);
		// The avatar view's tag holds the path of the chosen file, which shows the screen took the
		// photo from tempFile.
		assertEquals(home.tempFile.getAbsolutePath(), home.findViewById(R.id.iv_touxiang).getTag());
		// The seeded avatar is "upload/owner1.png"; a change away from it shows the gallery upload
		// replaced it.
		waitFor(() -> !"upload/owner1.png".equals(server.debugOwner(OWNER_ID).get("grtx")));
		String fromGallery = (String) server.debugOwner(OWNER_ID).get("grtx");
		assertTrue(fromGallery, fromGallery.startsWith("upload/"));

		// Camera route: item 0, then the crop request. The crop result again comes back empty,
		// with tempFile set to a fresh photo.
		Intent crop = cropAfterCamera(home, choose(home, R.id.iv_touxiang, 0));
		home.tempFile = photo();
		shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// Both uploads start with "upload/", so the test waits for a value different from the
		// gallery one to see the second upload.
		waitFor(() -> !fromGallery.equals(server.debugOwner(OWNER_ID).get("grtx")));
		String uploaded = (String) server.debugOwner(OWNER_ID).get("grtx");
		assertTrue(uploaded, uploaded.startsWith("upload/"));

		// With the server down, the same gallery pick must end in the network toast and leave the
		// stored avatar unchanged.
		server.stop();
		pickPhoto(home, R.id.iv_touxiang, f -> home.tempFile = f);
		waitForToast("您的网络不给力呀~");
		assertEquals(uploaded, server.debugOwner(OWNER_ID).get("grtx"));
	}

	@Test
	public void uncertifiedOwnerSubmitsCertificationThenHomeShowsPending() throws Exception {
		logInAs("2");
		// A controller is kept rather than using launch, so the same home can later be paused and
		// resumed to reload the owner.
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		waitFor(() -> "13800000002".equals(text(home, R.id.tv_phone)));
		assertEquals("车主未认证", text(home, R.id.tv_rz));
		assertEquals("未设置", text(home, R.id.tv_name));

		click(home, R.id.title_image);
		OwnerCertificationActivity cert = next(home, OwnerCertificationActivity.class);
		// Front photo by camera and crop; back photo by gallery below. There, tempFile is an
		// unwritten file, so the picture has to come from the address in the returned Intent.
		Intent crop = cropAfterCamera(cert, choose(cert, R.id.image_one_view, 0));
		cert.tempFile = photo();
		shadowOf(cert).receiveResult(crop, Activity.RESULT_OK, new Intent());
		Intent gallery = choose(cert, R.id.image_two_view, 1);
		cert.tempFile = unwritten();
		shadowOf(cert).receiveResult(gallery, Activity.RESULT_OK, photoByAddress());
		type(cert, R.id.et_name, "李四");
		type(cert, R.id.et_id_number, "110101199002020022");
		// radio0 is stored as the sex value asserted below.
		cert.findViewById(R.id.radio0).performClick();
		click(cert, R.id.btn_next);
		waitFor(cert::isFinishing);
		Map<String, Object> owner = server.debugOwner("2");
		assertEquals("待审", owner.get("state"));
		assertEquals("李四", owner.get("name"));
		assertEquals("男", owner.get("sex"));
		assertEquals("110101199002020022", owner.get("idnum"));
		assertTrue(((String) owner.get("sfzzmo")).startsWith("upload/"));
		assertTrue(((String) owner.get("sfzfmo")).startsWith("upload/"));

		// the started-activity record is shared: drop the photo pickers before the last tap
		while (shadowOf(home).getNextStartedActivity() != null) {
		}
		// Resuming makes home ask for the owner again, which now shows the pending state and the
		// submitted name.
		controller.pause().resume();
		waitFor(() -> "待审核".equals(text(home, R.id.tv_rz)) && "李四".equals(text(home, R.id.tv_name)));
		click(home, R.id.title_image);
		assertEquals("车主认证信息已提交，请耐心等待系统审核...", ShadowToast.getTextOfLatestToast());
		// A pending owner gets only the toast; no screen is started.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void certificationRefusesAMissingPhotoOrIdNumberAndSendsNothing() throws Exception {
		logInAs("2");
		OwnerCertificationActivity cert = launch(OwnerCertificationActivity.class);
		type(cert, R.id.et_name, "李四");
		// The checks run in order: front photo, back photo, then ID number. Each missing item
		// shows its toast and stops the submission.
		click(cert, R.id.btn_next);
		assertEquals("请选择行车证正面图片", ShadowToast.getTextOfLatestToast());
		pickPhoto(cert, R.id.image_one_view, f -> cert.tempFile = f);
		click(cert, R.id.btn_next);
		assertEquals("请选择行车证反面图片", ShadowToast.getTextOfLatestToast());
		pickPhoto(cert, R.id.image_two_view, f -> cert.tempFile = f);
		click(cert, R.id.btn_next);
		assertEquals("请输入车主身份号码", ShadowToast.getTextOfLatestToast());

		// Gives any stray request a second to arrive. The owner's state and empty name must be
		// unchanged, which proves nothing was sent.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertFalse(cert.isFinishing());
		assertEquals("否", server.debugOwner("2").get("state"));
		assertEquals("", server.debugOwner("2").get("name"));
	}

	/**
	 * ShadowGeocoder keeps setFromLocation per instance and the location stand-in makes a new
	 * Geocoder for every fix, so the address comes from this shadow instead.
	 */
	@Implements(Geocoder.class)
	public static class OneGeocoder {
		/**
		 * Static, so every Geocoder instance returns the same list. It must be set before a home
		 * screen starts locating.
		 */
		static List<Address> result;

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			// Ignores the coordinates and the max count and returns the preset list as it is.
			return result;
		}
	}

	@Test
	@Config(shadows = OneGeocoder.class)
	public void homeSavesTheFirstLocationFixAndStopsLocatingOnceFixedOrClosed() {
		// Both location permissions and an enabled GPS provider are needed for the screen's
		// location request to reach the LocationManager.
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, "北京市东城区东长安街1号");
		address.setLocality("北京市");
		OneGeocoder.result = Collections.singletonList(address);
		// Resets the shared location fields, so a value left by an earlier test cannot satisfy the
		// assertions.
		MSystem.address = "";
		MSystem.city = "";
		MSystem.mapLat = 0;
		MSystem.mapLng = 0;
		loginAsSeededOwner();

		// A home closed before any fix came stops locating: a later fix is not taken.
		Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().destroy();
		shadowOf(lm).simulateLocation(fix(39.9087, 116.3975));
		shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
		// The closed home took no fix, so the latitude keeps its reset value of 0.
		assertEquals(0, MSystem.mapLat, 0);

		// No new fix is simulated here. The fix already given to the LocationManager is what this
		// home picks up, and the preset Geocoder reply supplies the address and city.
		launch(HomeActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertEquals("北京市东城区东长安街1号", MSystem.address);
		assertEquals("北京市", MSystem.city);
		assertEquals(39.9087, MSystem.mapLat, 1e-9);
		assertEquals(116.3975, MSystem.mapLng, 1e-9);

		// the client stopped after the first fix: a later one is not taken
		shadowOf(lm).simulateLocation(fix(31.2304, 121.4737));
		shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
		// The second fix is ignored, so the first latitude remains.
		assertEquals(39.9087, MSystem.mapLat, 1e-9);
	}

	/**
	 * Builds a GPS-provider fix stamped with the current time.
	 */
	private Location fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	/**
	 * A broadcast limited to the app's package, carrying the alert, the title and an empty JSON
	 * extra in the keys the receiver reads.
	 */
	private Intent push(String action) {
		Intent intent = new Intent(action).setPackage("com.velritia.mobile");
		intent.putExtra(JPushInterface.EXTRA_ALERT, "您有新的订单");
		intent.putExtra(JPushInterface.EXTRA_TITLE, "订单通知");
		intent.putExtra(JPushInterface.EXTRA_EXTRA, "{}");
		return intent;
	}

	@Test
	public void openedPushStartsWelcomeAndReceivedPushIsPassedOn() {
		Application app = RuntimeEnvironment.getApplication();
		Intent opened = push(JPushInterface.ACTION_NOTIFICATION_OPENED);
		// The manifest must register MyReceiver for the opened-notification action, and it must be
		// the first receiver matched.
		assertFalse(shadowOf(app).getReceiversForIntent(opened).isEmpty());
		assertTrue(shadowOf(app).getReceiversForIntent(opened).get(0) instanceof MyReceiver);
		app.sendBroadcast(opened);
		shadowOf(Looper.getMainLooper()).idle();
		Intent welcome = shadowOf(app).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
		assertEquals("您有新的订单", welcome.getStringExtra("alert"));
		assertEquals("订单通知", welcome.getStringExtra("title"));
		// The receiver passes alert and title through and marks the start with the "from" extra.
		// With empty JSON extras, no cardNo is added.
		assertEquals("welcom", welcome.getStringExtra("from"));
		assertFalse(welcome.hasExtra("cardNo"));
		// A start from a receiver's Context, which is not an activity, needs
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((welcome.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// A received notification is rebroadcast under the listener action checked below and
		// starts no screen.
		app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED));
		shadowOf(Looper.getMainLooper()).idle();
		boolean passedOn = false;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			passedOn |= "com.duopocket.pushListener".equals(i.getAction());
		}
		assertTrue(passedOn);
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
