/*
 * Drives the car screens end to end against the local backend replacement, checking both what the
 * screens show and the car records the server stored, read through server.debugCar. Tests log in
 * as the seeded owner where needed, open screens with the base class's launch and next, and run
 * the main looper until replies from worker threads arrive. Pickers are answered by hand: a
 * finished picker's result goes back to its caller through giveBack, and photo slots get real JPEG
 * files. The example data supplies four brands, the owner's cars 1 and 2, and a waiting order on
 * car 1.
 */
package com.velritia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.velritia.mobile.activity.SubmitCarInfoActivity;
import com.velritia.mobile.activity.home.CarBrandActivity;
import com.velritia.mobile.activity.home.CarNumberActivity;
import com.velritia.mobile.activity.home.CarOwnerInfoActivity;
import com.velritia.mobile.activity.home.HomeActivity;
import com.velritia.mobile.activity.mytravel.MyCarInfoActivity;
import com.velritia.mobile.activity.order.CarInfoActivity;
import com.velritia.mobile.activity.order.CarSetActivity;
import com.velritia.mobile.activity.order.CatConnectActivity;
import com.velritia.mobile.activity.setting.SettingMoreActivity;
import com.velritia.mobile.adapter.CarBrankLeftAdapter;
import com.velritia.mobile.domain.CarInfoEn;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Submitting a car, a car's details and availability, a car's settings. */
public class CarTest extends AppTestBase {

	/** The next screen from started, kept as a controller so the test can pause and resume it. */
	private <T extends Activity> ActivityController<T> open(Activity from, Class<T> c) {
		// The next screen may start only after a backend reply, so this waits rather than reading
		// the started intent at once.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), started.getComponent().getClassName());
		// setup runs create, start and resume, so the screen is live before the test touches it.
		return Robolectric.buildActivity(c, started).setup();
	}

	/** The picker has set its result and closed; the caller receives it. */
	private void giveBack(Activity caller, Activity picker) {
		// The picker must have called finish; a picker that stays open would hand back nothing in
		// the real app.
		assertTrue(picker.isFinishing());
		// Delivered under the intent that started the picker, so the caller's onActivityResult
		// sees the request code it used.
		shadowOf(caller).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	private Adapter rows(Activity a, int listId) {
		Adapter ad = ((AdapterView<?>) a.findViewById(listId)).getAdapter();
		// Lists with the refresh header wrap their adapter; unwrapping counts data rows only, e.g.
		// two cars on home count 2, not 3.
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	/** Taps the row at position (the lists' refresh header is row 0), which must show shown. */
	private void tapRow(Activity a, int listId, int position, String shown) {
		AdapterView<?> list = a.findViewById(listId);
		Adapter ad = list.getAdapter();
		// Asks the adapter for the row directly, so the row need not be laid out on screen.
		View row = ad.getView(position, null, list);
		// A row is either a bare TextView or a layout whose label is tv_name or, failing that,
		// item_tv_name.
		View label = row instanceof TextView ? row : row.findViewById(R.id.tv_name);
		assertEquals(shown, text(label != null ? label : row.findViewById(R.id.item_tv_name)));
		// position counts the header in lists that have one, so data row 0 is position 1 there;
		// the plate grid has no header.
		list.performItemClick(row, position, ad.getItemId(position));
	}

	/** Taps a photo slot, picks the gallery and returns a real image as the gallery would. */
	private void pickPhoto(SubmitCarInfoActivity submit, int slotId) throws Exception {
		click(submit, slotId);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(chooser).clickOnItem(1);
		Intent gallery = shadowOf(submit).getNextStartedActivity();
		// The slot's tag must end up as this file's path, so the photo is placed in tempFile
		// before the result arrives; the result intent itself carries nothing.
		submit.tempFile = photo();
		shadowOf(submit).receiveResult(gallery, Activity.RESULT_OK, new Intent());
		assertEquals(submit.tempFile.getAbsolutePath(), submit.findViewById(slotId).getTag());
	}

	@Test
	public void submitACarThroughThePickersAddsItToTheOwnersList() throws Exception {
		loginAsSeededOwner();
		ActivityController<HomeActivity> homeCtl = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = homeCtl.get();
		// The review label shows only once the owner reply is handled, so the wait also proves the
		// owner was loaded.
		waitFor(() -> "车主已认证".equals(text(home, R.id.tv_rz)));
		// On home, title_image opens the submit screen.
		click(home, R.id.title_image);
		ActivityController<SubmitCarInfoActivity> submitCtl = open(home, SubmitCarInfoActivity.class);
		SubmitCarInfoActivity submit = submitCtl.get();

		click(submit, R.id.tv_car_number);
		CarNumberActivity plate = next(submit, CarNumberActivity.class);
		// Grid position 2 is 沪 and position 1 is B; each tap appends to the prefix, ending with 沪B
		// as the picker's result.
		tapRow(plate, R.id.gv_plate, 2, "沪");
		assertEquals("沪", text(plate, R.id.tv_plate));
		tapRow(plate, R.id.gv_plate, 1, "B");
		assertEquals("沪B", shadowOf(plate).getResultIntent().getStringExtra("plateNumber"));
		giveBack(submit, plate);
		// trim so only the characters are compared, not surrounding spaces.
		assertEquals("沪B", text(submit, R.id.tv_car_number).trim());
		// The rest of the plate goes in its own field; the server later stores prefix and rest
		// joined, 沪BC7788.
		type(submit, R.id.et_car_number, "C7788");

		click(submit, R.id.layout_car_brand);
		MyCarInfoActivity brands = next(submit, MyCarInfoActivity.class);
		// The four brands come from the example data; the wait covers the brand list reply.
		waitFor(() -> rows(brands, R.id.lv_brand) != null && rows(brands, R.id.lv_brand).getCount() == 4);
		// Position 1 is the first brand, just below the header row.
		tapRow(brands, R.id.lv_brand, 1, "奥迪");
		CarBrandActivity models = next(brands, CarBrandActivity.class);
		// The chosen brand's id travels to the model screen as the ppid extra.
		assertEquals("1", models.getIntent().getStringExtra("ppid"));
		waitFor(() -> rows(models, R.id.lv_left) != null && rows(models, R.id.lv_left).getCount() == 2);
		tapRow(models, R.id.lv_left, 1, "A4L");
		waitFor(() -> rows(models, R.id.lv_right) != null && rows(models, R.id.lv_right).getCount() == 2);
		// Position 2 of the right list is A4L's second full type; choosing it sets
		// SubmitCarInfoActivity's static name and ids and closes both pickers.
		tapRow(models, R.id.lv_right, 2, "奥迪 A4L/自动档/1.8T");
		assertEquals("奥迪 A4L/自动档/1.8T", SubmitCarInfoActivity.tcmwholename);
		assertEquals("112", SubmitCarInfoActivity.tcmid);
		assertEquals("11", SubmitCarInfoActivity.tcmmodelid);
		assertTrue(models.isFinishing());
		assertTrue(brands.isFinishing());
		// Pausing and resuming the submit screen is what makes its model label show the static
		// values in this test.
		submitCtl.pause().resume();
		assertEquals("奥迪 A4L/自动档/1.8T", text(submit, R.id.tv_cartype));

		click(submit, R.id.layout_address);
		CatConnectActivity place = next(submit, CatConnectActivity.class);
		type(place, R.id.et_address, "上海市浦东新区世纪大道100号");
		// The place screen's btn_next finishes it with the typed address as its result.
		click(place, R.id.btn_next);
		giveBack(submit, place);
		assertEquals("上海市浦东新区世纪大道100号", text(submit, R.id.tv_car_add));
		type(submit, R.id.et_vehicles_possessors, "张三");

		// Slot one goes through the camera (item 0) and then a crop whose output shape must match
		// its aspect.
		Intent crop = cropAfterCamera(submit, choose(submit, R.id.image_one_view, 0));
		// The crop's output is read from tempFile, so a real photo is written there before the
		// crop result is delivered.
		submit.tempFile = photo();
		shadowOf(submit).receiveResult(crop, Activity.RESULT_OK, new Intent());
		pickPhoto(submit, R.id.image_two_view);
		Intent gallery = choose(submit, R.id.image_three_view, 1);
		// Slot three's gallery answer carries only a content address and tempFile does not exist
		// yet, so the image can only come from copying that address's content into the file.
		submit.tempFile = unwritten();
		shadowOf(submit).receiveResult(gallery, Activity.RESULT_OK, photoByAddress());
		// Photos, plate, model, place and owner name are all set, so the submit checks pass and
		// the upload starts.
		click(submit, R.id.btn_next);
		// Waiting for a showing dialog that contains tv_all tells the success dialog apart from
		// any other dialog.
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(R.id.tv_all) != null;
		});
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("提交成功", text(done.findViewById(R.id.textView1)));

		// The example data holds cars 1 and 2, so the new car gets id 3.
		Map<String, Object> car = server.debugCar("3");
		assertNotNull(car);
		assertEquals(OWNER_ID, car.get("ownerId"));
		assertEquals("沪BC7788", car.get("infolicense"));
		assertEquals("奥迪 A4L/自动档/1.8T", car.get("tcmwholename"));
		assertEquals("112", car.get("tcmid"));
		assertEquals("11", car.get("tcmmodelid"));
		assertEquals("上海市浦东新区世纪大道100号", car.get("payLocation"));
		assertEquals("张三", car.get("xszsyr"));
		// Each photo is stored by the backend under upload/, which shows all three files were
		// sent.
		for (String pic : new String[] {"xszpzzm", "xszpzfm", "carpic"}) {
			assertTrue(pic, String.valueOf(car.get(pic)).startsWith("upload/"));
		}

		// Closing the dialog finishes the submit screen; home is then resumed and must list the
		// new car third.
		done.findViewById(R.id.tv_all).performClick();
		assertTrue(submit.isFinishing());
		homeCtl.pause().resume();
		waitFor(() -> rows(home, R.id.lv_car).getCount() == 3);
		// Item 2 of the unwrapped adapter is the third data row.
		CarInfoEn added = (CarInfoEn) rows(home, R.id.lv_car).getItem(2);
		assertEquals("3", added.getInfoid());
		assertEquals("奥迪 A4L/自动档/1.8T", added.getTcmwholename());
	}

	private String text(View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void submitRefusesMissingPhotosPlateNumberOrModelWithoutSending() throws Exception {
		loginAsSeededOwner();
		SubmitCarInfoActivity submit = launch(SubmitCarInfoActivity.class);
		// The owner name is filled so the refusals below come from the missing photos, plate
		// number and model, checked in that order, each step filling one gap to reach the next
		// message.
		type(submit, R.id.et_vehicles_possessors, "张三");
		click(submit, R.id.btn_next);
		assertEquals("请选择行车证正面图片", ShadowToast.getTextOfLatestToast());
		pickPhoto(submit, R.id.image_one_view);
		click(submit, R.id.btn_next);
		assertEquals("请选择行车证反面图片", ShadowToast.getTextOfLatestToast());
		pickPhoto(submit, R.id.image_two_view);
		click(submit, R.id.btn_next);
		assertEquals("请选择车辆照片图片", ShadowToast.getTextOfLatestToast());
		pickPhoto(submit, R.id.image_three_view);
		click(submit, R.id.btn_next);
		assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
		type(submit, R.id.et_car_number, "C7788");
		click(submit, R.id.btn_next);
		assertEquals("请选择车辆品牌/型号", ShadowToast.getTextOfLatestToast());
		// Gives any request that might have been sent time to reach the server before checking
		// that none was stored.
		Thread.sleep(500);
		// No car 3 on the server means nothing was submitted.
		assertNull(server.debugCar("3"));
		assertFalse(submit.isFinishing());
	}

	@Test
	public void aBrandWithoutModelsShowsAnEmptyList() {
		// Brand 4 has no models in the example data; the screen is launched directly with its id.
		CarBrandActivity models = launch(CarBrandActivity.class, new Intent().putExtra("ppid", "4"));
		// Waiting on the adapter's class shows the reply was handled, since a count of 0 alone
		// could also mean nothing had arrived yet.
		waitFor(() -> rows(models, R.id.lv_left) instanceof CarBrankLeftAdapter);
		assertEquals(0, rows(models, R.id.lv_left).getCount());
		// No toast: an empty model list is not reported as an error.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void carScreenOpensNeitherOrdersNorSettingsWhileItHasNoCar() {
		loginAsSeededOwner();
		// With the backend stopped the car never loads, so the screen has no car to pass on to
		// either screen.
		server.stop();
		CarInfoActivity info = launch(CarInfoActivity.class, new Intent().putExtra("infoid", "1"));
		click(info, R.id.layout_order);
		click(info, R.id.layout_set);
		// Neither tap started a screen.
		assertNull(shadowOf(info).peekNextStartedActivity());
	}

	@Test
	public void carDetailsShowTheCarAndTheSwitchSetsItsAvailability() {
		loginAsSeededOwner();
		HomeActivity home = launch(HomeActivity.class);
		// The seeded owner has two cars; the second one is position 2, after the header.
		waitFor(() -> rows(home, R.id.lv_car).getCount() == 2);
		tapRow(home, R.id.lv_car, 2, "大众 帕萨特");
		CarInfoActivity info = next(home, CarInfoActivity.class);
		assertEquals("2", info.getIntent().getStringExtra("infoid"));
		waitFor(() -> "大众 帕萨特".equals(text(info, R.id.item_tv_name)));
		assertEquals("北京市海淀区中关村大街1号", text(info, R.id.item_tv_add));
		assertEquals("260", text(info, R.id.item_tv_price));
		CheckBox available = info.findViewById(R.id.iv_setting_car_info);
		// Car 2 starts unavailable in the example data.
		assertFalse(available.isChecked());

		// Each tap flips the box at once and sends the new value; the server stores 1 for on and 0
		// for off.
		click(info, R.id.iv_setting_car_info);
		assertTrue(available.isChecked());
		waitForToast("设置成功");
		assertEquals(1, server.debugCar("2").get("isAgreeZ"));

		click(info, R.id.iv_setting_car_info);
		assertFalse(available.isChecked());
		// Turning it off would show the same toast text as before, so the test waits on the server
		// value instead.
		waitFor(() -> Integer.valueOf(0).equals(server.debugCar("2").get("isAgreeZ")));
	}

	@Test
	public void carSettingsSaveANewAddressAndPrice() {
		loginAsSeededOwner();
		Intent car1 = new Intent().putExtra("infoid", "1");
		CarInfoActivity info = launch(CarInfoActivity.class, car1);
		// Car 1 costs 350 and is available in the example data.
		waitFor(() -> "350".equals(text(info, R.id.item_tv_price)));
		assertTrue(((CheckBox) info.findViewById(R.id.iv_setting_car_info)).isChecked());
		// Car 1's latest order is waiting: only the first progress box is filled.
		assertTrue(((CheckBox) info.findViewById(R.id.car_btn_one)).isChecked());
		assertFalse(((CheckBox) info.findViewById(R.id.car_btn_two)).isChecked());
		assertFalse(((CheckBox) info.findViewById(R.id.car_btn_three)).isChecked());
		assertFalse(((CheckBox) info.findViewById(R.id.car_btn_four)).isChecked());

		click(info, R.id.layout_set);
		ActivityController<CarSetActivity> setCtl = open(info, CarSetActivity.class);
		CarSetActivity set = setCtl.get();
		// The settings screen shows the plate, the place and the price with the suffix 元(今日).
		assertEquals("京A12345", text(set, R.id.tv_carnumber));
		assertEquals("北京市朝阳区建国路88号", text(set, R.id.tv_add));
		assertEquals("350元(今日)", text(set, R.id.tv_pric));

		// Coordinates that go out with the saved address; the server later holds them as the text
		// 39.91 and 116.41.
		MSystem.mapLat = 39.91;
		MSystem.mapLng = 116.41;
		click(set, R.id.layout_three);
		CatConnectActivity place = next(set, CatConnectActivity.class);
		// The ampersand checks that the address is stored whole, ampersand included.
		type(place, R.id.et_address, "北京市东城区王府井大街1号A&B座");
		click(place, R.id.btn_next);
		giveBack(set, place);
		assertEquals("北京市东城区王府井大街1号A&B座", text(set, R.id.tv_add));

		click(set, R.id.layout_four);
		SettingMoreActivity more = next(set, SettingMoreActivity.class);
		assertEquals("京A12345", text(more, R.id.tv_carnumber));
		assertEquals("350", text(more, R.id.et_price));
		type(more, R.id.et_price, "420");
		// Saving the price finishes the screen and leaves the value in CarSetActivity's static
		// price.
		click(more, R.id.btn_next);
		assertTrue(more.isFinishing());
		assertEquals(420, CarSetActivity.price);
		// Resuming the settings screen shows the new static price.
		setCtl.pause().resume();
		assertEquals("420元(今日)", text(set, R.id.tv_pric));

		click(set, R.id.layout_five);
		// The owner info screen loads car 1's licence details from the backend.
		CarOwnerInfoActivity owner = next(set, CarOwnerInfoActivity.class);
		waitFor(() -> "京A12345".equals(text(owner, R.id.et_car_number)));
		assertEquals("奥迪 A4L/自动档/2.0T", text(owner, R.id.tv_cartype));
		assertEquals("张三", text(owner, R.id.et_vehicles_possessors));
		assertEquals("北京市朝阳区建国路88号", text(owner, R.id.tv_car_add));

		// The right title button saves address, price and coordinates together; the toast, the
		// finish and the stored values confirm it.
		click(set, R.id.title_iv_right);
		waitForToast("设置成功");
		assertTrue(set.isFinishing());
		assertEquals("北京市东城区王府井大街1号A&B座", server.debugCar("1").get("payLocation"));
		assertEquals("420", server.debugCar("1").get("rentPrice"));
		assertEquals("116.41", server.debugCar("1").get("lng"));
		assertEquals("39.91", server.debugCar("1").get("lat"));

		// A fresh details screen reads the saved price and address back from the server.
		CarInfoActivity again = launch(CarInfoActivity.class, car1);
		waitFor(() -> "420".equals(text(again, R.id.item_tv_price)));
		assertEquals("北京市东城区王府井大街1号A&B座", text(again, R.id.item_tv_add));
	}
}
