/*
 * Tests the order screens of seeded car 1 against the test backend. Most tests go from
 * CarInfoActivity to its order list through openOrderList, then tap a row with tapRow to reach the
 * screen for that order's state. Each test checks both the screen and the stored order from
 * server.debugOrder. As the tests show, orderState is "1" once accepted, "3" once rejected and "2"
 * after the return handover. Paying sets "settled". The handover screens share the photo, mileage
 * and fuel steps through pickPhotos, handOver and assertRecord.
 */
package com.velritia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velritia.mobile.activity.order.BlarkCarActivity;
import com.velritia.mobile.activity.order.CarAndSetCarActivity;
import com.velritia.mobile.activity.order.CarInfoActivity;
import com.velritia.mobile.activity.order.CarOrderActivity;
import com.velritia.mobile.activity.order.RepayCarActivity;
import com.velritia.mobile.activity.order.UnderwayOrderActivity;
import com.velritia.mobile.activity.order.WaitingOrderActivity;
import com.velritia.mobile.domain.CarOrderItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A car's orders: the tabs, waiting, underway, both handovers and the settlement. */
public class OrderTest extends AppTestBase {
	/**
	 * The backend's keys for the five handover photos, in the same order as the views in SLOTS.
	 */
	private static final String[] PICS = {"carPic", "carPic2", "carPic3", "carPic4", "instrumentPic"};
	/**
	 * The five photo views; the last is the one pickPhotos fills by address.
	 */
	private static final int[] SLOTS = {R.id.iv_image1, R.id.iv_image2, R.id.iv_image3, R.id.iv_image4,
			R.id.iv_image5};

	/** Car 1's screen, then its order list with all five orders shown. */
	private CarOrderActivity openOrderList() {
		loginAsSeededOwner();
		CarInfoActivity info = launch(CarInfoActivity.class, new Intent().putExtra("infoid", "1"));
		// The price shows that the car reply arrived before the order button is tapped.
		waitFor(() -> "350".equals(text(info, R.id.item_tv_price)));
		click(info, R.id.layout_order);
		CarOrderActivity orders = next(info, CarOrderActivity.class);
		waitFor(() -> ids(orders).size() == 5);
		// The list asks again on resume, and a late reply can rebuild it, so the test lets that
		// reply land before using the rows.
		letRepliesArrive();
		return orders;
	}

	/** Lets the replies still on their way (the list asks on create and on resume) arrive. */
	private void letRepliesArrive() {
		try {
			// Gives background replies time to arrive on the test thread, then runs what they
			// queued on the main looper.
			Thread.sleep(300);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<String> ids(CarOrderActivity orders) {
		ListView list = orders.findViewById(R.id.xlistview);
		List<String> ids = new ArrayList<>();
		// An empty result until the first reply sets an adapter, so waitFor can poll before then.
		if (list.getAdapter() == null) {
			return ids;
		}
		// Skips header rows; every later item is a CarOrderItem.
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			ids.add(((CarOrderItem) list.getItemAtPosition(i)).getId());
		}
		return ids;
	}

	/** Binds the order's row as the list does and taps it. */
	private View tapRow(CarOrderActivity orders, String id) {
		ListView list = orders.findViewById(R.id.xlistview);
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			if (((CarOrderItem) list.getItemAtPosition(i)).getId().equals(id)) {
				// Builds the row through the adapter, not a laid-out child, so rows off screen can
				// be tapped too. The click listener sits on the inner R.id.layout view.
				View row = list.getAdapter().getView(i, null, list);
				row.findViewById(R.id.layout).performClick();
				return row;
			}
		}
		fail("no row for order " + id);
		// Never reached after fail; it is only needed to compile.
		return null;
	}

	private <T extends Activity> T openOrder(String id, Class<T> c) {
		CarOrderActivity orders = openOrderList();
		tapRow(orders, id);
		return next(orders, c);
	}

	private static String orderOf(Intent started) {
		// Screens receive the order as a serializable CarOrderItem under "carOrderData".
		return ((CarOrderItem) started.getSerializableExtra("carOrderData")).getId();
	}

	private void assertCall(Activity from, String number) {
		// Takes the next started activity, so calls must be checked in the order they were made.
		Intent call = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + number, call.getDataString());
	}

	/** Taps each slot, chooses the gallery and brings back a real picture (the last by its address). */
	private void pickPhotos(RepayCarActivity screen, int from, int to) throws Exception {
		// from and to are 1-based inclusive slot numbers, so pickPhotos(screen, 1, 5) visits
		// indexes 0 to 4. Only index 4 returns its picture by address, with tempFile left
		// unwritten.
		for (int i = from - 1; i < to; i++) {
			click(screen, SLOTS[i]);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			boolean byAddress = i == SLOTS.length - 1;
			screen.tempFile = byAddress ? unwritten() : photo();
			Intent picker = shadowOf(screen).getNextStartedActivity();
			// The gallery choice on these screens starts a chooser.
			assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
			shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, byAddress ? photoByAddress() : new Intent());
			// In both cases the slot's tag must name tempFile.
			assertEquals(screen.tempFile.getAbsolutePath(), screen.findViewById(SLOTS[i]).getTag());
		}
	}

	private void handOver(RepayCarActivity screen, String km, String litres) throws Exception {
		// Waits for the handover address, which assertRecord later expects in the stored record.
		waitFor(() -> "北京市朝阳区建国路88号".equals(text(screen, R.id.tv_huanche_add)));
		pickPhotos(screen, 1, 5);
		type(screen, R.id.et_lc, km);
		// The fuel is typed key by key, so the field's own input rules apply.
		View fuel = screen.findViewById(R.id.et_yl);
		fuel.requestFocus();
		// Turns, for example, "35.5" into key events including the dot, so the field's own filter
		// decides what is accepted; the return handover must store "35.5" exactly.
		for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(litres.toCharArray())) {
			fuel.dispatchKeyEvent(key);
		}
		click(screen, R.id.btn_next);
	}

	/**
	 * kind is a prefix such as "getCar" or "backCar". For "backCar", the record is backCarInfo and
	 * holds backCarMileage, backCarOilSize, backCarAddress and every key in PICS, each of them
	 * non-empty.
	 */
	private static void assertRecord(Map<String, Object> order, String kind, String km, String litres) {
		@SuppressWarnings("unchecked")
		Map<String, Object> rec = (Map<String, Object>) order.get(kind + "Info");
		assertNotNull(rec);
		assertEquals(km, rec.get(kind + "Mileage"));
		assertEquals(litres, rec.get(kind + "OilSize"));
		assertEquals("北京市朝阳区建国路88号", rec.get(kind + "Address"));
		for (String pic : PICS) {
			assertNotNull(pic, rec.get(pic));
			assertFalse(pic, rec.get(pic).toString().isEmpty());
		}
	}

	@Test
	public void tabsFilterTheOrdersAndARowOpensTheScreenOfItsState() {
		CarOrderActivity orders = openOrderList();
		assertEquals("订单管理", text(orders, R.id.title_text_center));
		assertEquals(Arrays.asList("1", "2", "3", "4", "5"), ids(orders));
		// Order 5 is pending, so its row opens the waiting screen.
		View row = tapRow(orders, "5");
		assertEquals("姓名:周八", ((TextView) row.findViewById(R.id.item_tv_name)).getText().toString());
		assertEquals("状态:待处理", ((TextView) row.findViewById(R.id.item_tv_state)).getText().toString());
		Intent started = shadowOf(orders).getNextStartedActivity();
		assertEquals(WaitingOrderActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("5", orderOf(started));

		tapRow(orders, "4");
		// Order 4's row opens nothing.
		assertNull(shadowOf(orders).getNextStartedActivity());

		// Each tab narrows the list: two shows order 3 (underway screen), three shows order 2
		// (settlement), four shows order 1, and one shows all five again.
		orders.findViewById(R.id.two).performClick();
		waitFor(() -> ids(orders).equals(Arrays.asList("3")));
		tapRow(orders, "3");
		started = shadowOf(orders).getNextStartedActivity();
		assertEquals(UnderwayOrderActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("3", orderOf(started));

		orders.findViewById(R.id.three).performClick();
		waitFor(() -> ids(orders).equals(Arrays.asList("2")));
		tapRow(orders, "2");
		started = shadowOf(orders).getNextStartedActivity();
		assertEquals(CarAndSetCarActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("2", orderOf(started));

		orders.findViewById(R.id.four).performClick();
		waitFor(() -> ids(orders).equals(Arrays.asList("1")));
		orders.findViewById(R.id.one).performClick();
		waitFor(() -> ids(orders).size() == 5);
	}

	@Test
	public void waitingOrderShowsTheRenterAndAcceptingPutsItUnderway() {
		WaitingOrderActivity waiting = openOrder("5", WaitingOrderActivity.class);
		waitFor(() -> "租客：周八".equals(text(waiting, R.id.tv_name)));
		assertEquals("电话：13900000006", text(waiting, R.id.tv_phone));
		assertEquals("取车：2024-06-20 09:00", text(waiting, R.id.tv_qu_car));
		assertEquals("还车：2024-06-23 09:00", text(waiting, R.id.tv_huan_car));
		assertEquals("租金：1050", text(waiting, R.id.tv_price));
		click(waiting, R.id.layout_tel);
		assertCall(waiting, "13900000006");

		click(waiting, R.id.btn_yes);
		waitFor(waiting::isFinishing);
		// Accepting sets state "1".
		assertEquals("1", server.debugOrder("5").get("orderState"));
	}

	@Test
	public void rejectingAWaitingOrderCancelsItAndAStaleScreenStillCloses() {
		WaitingOrderActivity waiting = openOrder("5", WaitingOrderActivity.class);
		waitFor(() -> "租客：周八".equals(text(waiting, R.id.tv_name)));
		click(waiting, R.id.btn_no);
		waitFor(waiting::isFinishing);
		// Rejecting sets state "3".
		assertEquals("3", server.debugOrder("5").get("orderState"));

		// The same order opened before the rejection: the backend refuses, the screen closes anyway.
		WaitingOrderActivity stale = launch(WaitingOrderActivity.class, waiting.getIntent());
		// The stale screen still shows the accept button. The backend refuses it, the state stays
		// "3" and the screen closes anyway.
		click(stale, R.id.btn_yes);
		waitFor(stale::isFinishing);
		assertEquals("3", server.debugOrder("5").get("orderState"));
	}

	@Test
	public void underwayOrderShowsTheRentalCallsAndLeadsToBothHandovers() {
		UnderwayOrderActivity underway = openOrder("3", UnderwayOrderActivity.class);
		assertEquals("进行中", text(underway, R.id.title_text_center));
		waitFor(() -> "租客：李四".equals(text(underway, R.id.item_tv_name)));
		assertEquals("电话：13900000002", text(underway, R.id.item_tv_phone));
		assertEquals("取车：2024-06-05 10:00", text(underway, R.id.tv_get_time));
		assertEquals("还车：2024-06-07 10:00", text(underway, R.id.tv_black_time));
		assertEquals("租金：700", text(underway, R.id.item_tv_price));

		// The service button and the renter button each start a call to a different number.
		click(underway, R.id.button_kefu);
		assertCall(underway, "01012345678");
		click(underway, R.id.button_zuke);
		assertCall(underway, "13900000002");

		// One button opens the pickup handover, the other the return handover, and each receives
		// order 3. Opening them leaves the order in state "1".
		click(underway, R.id.tv_three_photo);
		RepayCarActivity pickup = next(underway, RepayCarActivity.class);
		assertEquals("3", orderOf(pickup.getIntent()));
		assertEquals("取车交接", text(pickup, R.id.title_text_center));
		click(underway, R.id.tv_five_photo);
		BlarkCarActivity back = next(underway, BlarkCarActivity.class);
		assertEquals("3", orderOf(back.getIntent()));
		assertEquals("还车交接", text(back, R.id.title_text_center));
		assertEquals("1", server.debugOrder("3").get("orderState"));
	}

	@Test
	public void pickupHandoverSendsFivePhotosMileageAndFuel() throws Exception {
		UnderwayOrderActivity underway = openOrder("3", UnderwayOrderActivity.class);
		click(underway, R.id.tv_three_photo);
		RepayCarActivity pickup = next(underway, RepayCarActivity.class);
		waitFor(() -> "奥迪 A4L".equals(text(pickup, R.id.item_tv_name)));
		handOver(pickup, "12345", "40");
		// Success is shown by the text of the latest dialog; until that dialog exists, textView1
		// may be missing.
		waitFor(() -> {
			TextView t = ShadowDialog.getLatestDialog().findViewById(R.id.textView1);
			return t != null && "您的信息已提交成功,坐等租客前来还车吧".equals(t.getText().toString());
		});
		Map<String, Object> order = server.debugOrder("3");
		assertRecord(order, "getCar", "12345", "40");
		// A pickup keeps the order underway.
		assertEquals("1", order.get("orderState"));

		Dialog done = ShadowDialog.getLatestDialog();
		done.findViewById(R.id.tv_all).performClick();
		// The dialog's button closes only the pickup screen; the underway screen stays open.
		assertTrue(pickup.isFinishing());
		assertFalse(underway.isFinishing());
	}

	@Test
	public void handoverRefusesAMissingPhotoOrFieldAndSendsNothing() throws Exception {
		UnderwayOrderActivity underway = openOrder("3", UnderwayOrderActivity.class);
		click(underway, R.id.tv_three_photo);
		RepayCarActivity pickup = next(underway, RepayCarActivity.class);
		waitFor(() -> "北京市朝阳区建国路88号".equals(text(pickup, R.id.tv_huanche_add)));
		type(pickup, R.id.et_lc, "12345");
		type(pickup, R.id.et_yl, "40");
		// With no photos, the first check is slot 1; after slot 1 is filled, the check moves to
		// slot 2. Photos are checked before the fields.
		click(pickup, R.id.btn_next);
		assertEquals("请选择左前45°图片", ShadowToast.getTextOfLatestToast());
		pickPhotos(pickup, 1, 1);
		click(pickup, R.id.btn_next);
		assertEquals("请选择右前45°图片", ShadowToast.getTextOfLatestToast());

		pickPhotos(pickup, 2, 5);
		// Whitespace-only mileage counts as missing.
		type(pickup, R.id.et_lc, "  ");
		click(pickup, R.id.btn_next);
		assertEquals("请输入当前里程表公里数（单位公里）", ShadowToast.getTextOfLatestToast());
		// After a refused check, no dialog is showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		type(pickup, R.id.et_lc, "12345");
		type(pickup, R.id.et_yl, "");
		click(pickup, R.id.btn_next);
		assertEquals("请输入当前邮箱剩余油量（单位L）", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		letRepliesArrive();
		// No pickup record was stored, which proves the refusals sent nothing.
		assertNull(server.debugOrder("3").get("getCarInfo"));
		assertFalse(pickup.isFinishing());
	}

	@Test
	public void returnHandoverReturnsTheCarAndPayingClosesTheThreeScreens() throws Exception {
		UnderwayOrderActivity underway = openOrder("3", UnderwayOrderActivity.class);
		click(underway, R.id.tv_five_photo);
		BlarkCarActivity back = next(underway, BlarkCarActivity.class);
		handOver(back, "12480", "35.5");
		// A BlarkCarActivity passes as a RepayCarActivity here. After the return handover it opens
		// the bill directly and sets state "2".
		CarAndSetCarActivity bill = next(back, CarAndSetCarActivity.class);
		Map<String, Object> order = server.debugOrder("3");
		assertEquals("2", order.get("orderState"));
		assertRecord(order, "backCar", "12480", "35.5");
		assertEquals("3", orderOf(bill.getIntent()));

		waitFor(() -> "李四".equals(text(bill, R.id.tv_name)));
		// This order's bill hides iv_car_elect, while order 2's bill shows it.
		assertEquals(View.GONE, bill.findViewById(R.id.iv_car_elect).getVisibility());
		click(bill, R.id.btn_next);
		waitFor(bill::isFinishing);
		// Paying closes the bill, the return handover screen and the underway screen together.
		assertTrue(back.isFinishing());
		assertTrue(underway.isFinishing());
		assertEquals(Boolean.TRUE, server.debugOrder("3").get("settled"));
	}

	@Test
	public void settlementShowsTheBillAndPayingSettlesTheOrder() {
		CarAndSetCarActivity bill = openOrder("2", CarAndSetCarActivity.class);
		assertEquals("还车结算", text(bill, R.id.title_text_center));
		waitFor(() -> "王五".equals(text(bill, R.id.tv_name)));
		assertEquals("奥迪 A4L/自动档/2.0T", text(bill, R.id.tv_cartype));
		assertEquals("2024-06-01 09:00", text(bill, R.id.tv_time_get));
		assertEquals("2024-06-04 09:00", text(bill, R.id.tv_time_bark));
		assertEquals("北京市朝阳区建国路88号", text(bill, R.id.tv_add_qu));
		// Fee, the second amount and the total as the bill shows them for order 2.
		assertEquals("1050", text(bill, R.id.tv_meny));
		assertEquals("50", text(bill, R.id.tv_education));
		assertEquals("1050", text(bill, R.id.tv_sjzj));
		assertEquals(View.VISIBLE, bill.findViewById(R.id.iv_car_elect).getVisibility());

		click(bill, R.id.btn_next);
		waitFor(bill::isFinishing);
		assertEquals(Boolean.TRUE, server.debugOrder("2").get("settled"));

		// Paying again for the now settled order: the backend refuses and says why; the screen stays.
		CarAndSetCarActivity again = launch(CarAndSetCarActivity.class, bill.getIntent());
		// Lets this screen's own load reply settle before paying.
		shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
		click(again, R.id.btn_next);
		waitForToast("订单状态不允许此操作");
		// A refused payment shows the backend's message as a toast, and the screen stays open.
		assertFalse(again.isFinishing());
	}
}
