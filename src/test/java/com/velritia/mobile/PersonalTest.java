/*
 * Drives the screens reached from My against the per-test backend replacement that AppTestBase
 * starts, logged in as the seeded owner. Each test opens a screen with click and next, then checks
 * its texts, list counts, toasts and started intents. Views filled from backend replies are polled
 * with waitFor, because those replies are handled on worker threads. The avatar test answers the
 * photo chooser through receiveResult, once directly and once after the screen is recreated
 * between the pick and the answer.
 */
package com.velritia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.velritia.mobile.activity.home.AccountBalanceActivity;
import com.velritia.mobile.activity.home.AccountBindingActivity;
import com.velritia.mobile.activity.home.DiscoverActivity;
import com.velritia.mobile.activity.home.MoneyFundsActivity;
import com.velritia.mobile.activity.home.MoneyWithdrawalActivity;
import com.velritia.mobile.activity.home.MoreActivity;
import com.velritia.mobile.activity.home.MyActivity;
import com.velritia.mobile.activity.home.PersonalCenterActivity;
import com.velritia.mobile.activity.home.VoucherActivity;
import com.velritia.mobile.activity.home.WithdrawDepositActivity;
import com.velritia.mobile.util.SystemPreferences;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 17 and 18, and the avatar kept by the personal centre: the screens under My. */
public class PersonalTest extends AppTestBase {
	private MyActivity my;

	/**
	 * JUnit runs the base class's startBackend first, so the owner cleared there is set again here
	 * before My opens.
	 */
	@Before
	public void openMy() {
		loginAsSeededOwner();
		my = launch(MyActivity.class);
	}

	@Test
	public void personalCentreShowsTotalsPicksAndCountsTheInterestText() {
		// The totals come from the backend, so the hours text is polled; once it arrives, the
		// count text is already in place.
		click(my, R.id.layout_personalcenter);
		PersonalCenterActivity centre = next(my, PersonalCenterActivity.class);
		waitFor(() -> "85小时".equals(text(centre, R.id.tv_time)));
		assertEquals("2次", text(centre, R.id.tv_number));

		click(centre, R.id.layout_education);
		Dialog picker = ShadowDialog.getLatestDialog();
		ListView list = picker.findViewById(R.id.list);
		// Position 3 of the picker list must read 本科, and the dialog must close after the pick.
		shadowOf(list).performItemClick(3);
		assertEquals("本科", text(centre, R.id.tv_education));
		assertTrue(!picker.isShowing());
		click(centre, R.id.layout_profession);
		// The profession picker uses the same list id; position 4 must read 金融 and lands in
		// tv_position.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(4);
		assertEquals("金融", text(centre, R.id.tv_position));

		// Tapping the interest field clears its placeholder, never what was typed.
		click(centre, R.id.et_interest);
		assertEquals("", text(centre, R.id.et_interest));
		type(centre, R.id.et_interest, "旅行");
		// A second tap, after text was typed, must leave that text in place.
		click(centre, R.id.et_interest);
		assertEquals("旅行", text(centre, R.id.et_interest));

		type(centre, R.id.mEditText, "喜欢自驾");
		// The counter shows typed length over the limit: 喜欢自驾 is 4 characters, giving 4/100.
		assertEquals("4/100", text(centre, R.id.number));
		// A person types at the cursor, at the end of the text.
		EditText interest = centre.findViewById(R.id.mEditText);
		interest.setText("x".repeat(100));
		interest.setSelection(100);
		// This would be the 101st character, so a toast must appear and the field must stay at 100
		// characters.
		interest.getText().append("y");
		assertEquals("已超最大文本限制", ShadowToast.getTextOfLatestToast());
		assertEquals(100, text(centre, R.id.mEditText).length());
	}

	@Test
	public void personalCentreKeepsThePickedAvatarLocally() throws Exception {
		// The controller is kept so that the same screen can be recreated later in this test.
		ActivityController<PersonalCenterActivity> controller =
				Robolectric.buildActivity(PersonalCenterActivity.class).setup();
		PersonalCenterActivity centre = controller.get();
		// Item 1 of the chooser is the gallery.
		Intent picker = choose(centre, R.id.imageviem_touxiang, 1);
		centre.tempFile = photo();
		// An answer with an empty Intent must make the file at tempFile the avatar, with its path
		// saved under user_icon.
		shadowOf(centre).receiveResult(picker, Activity.RESULT_OK, new Intent());
		assertEquals(centre.tempFile.getAbsolutePath(), SystemPreferences.getinstance().getString("user_icon"));

		// The screen is recreated while the gallery is open; the gallery answers with an address.
		picker = choose(centre, R.id.imageviem_touxiang, 1);
		// tempFile is set to a path with no file yet, and the recreated screen is never given it,
		// so the path must survive recreation.
		File picked = unwritten();
		centre.tempFile = picked;
		PersonalCenterActivity recreated = controller.recreate().get();
		shadowOf(recreated).receiveResult(picker, Activity.RESULT_OK, photoByAddress());
		assertEquals(picked.getAbsolutePath(), SystemPreferences.getinstance().getString("user_icon"));
		// The photo read from the content address must end up written at that path.
		assertTrue(picked.isFile());
	}

	@Test
	public void accountScreensAndMore() {
		click(my, R.id.layout_account_balance);
		AccountBalanceActivity balance = next(my, AccountBalanceActivity.class);
		click(balance, R.id.iv_help);
		// The help icon answers with a toast whose text starts with 冻结金额.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("冻结金额"));
		click(balance, R.id.layout_withdraw_deposit);
		next(balance, WithdrawDepositActivity.class);
		click(balance, R.id.layout_money_withdrawal);
		MoneyWithdrawalActivity records = next(balance, MoneyWithdrawalActivity.class);
		// The count is checked right after setup with no waiting, so these rows must be present
		// once the screen is created.
		assertEquals(1 + 2, ((ListView) records.findViewById(R.id.lv_car)).getCount());
		click(balance, R.id.layout_moneyfunds);
		MoneyFundsActivity funds = next(balance, MoneyFundsActivity.class);
		assertEquals(1 + 5, ((ListView) funds.findViewById(R.id.lv_car)).getCount());

		click(my, R.id.layout_account_bound);
		click(next(my, AccountBindingActivity.class), R.id.layout_bingding);
		assertEquals("开发中...", ShadowToast.getTextOfLatestToast());

		click(my, R.id.layout_more);
		MoreActivity more = next(my, MoreActivity.class);
		click(more, R.id.layout_security_center);
		assertEquals("保障中心开发中...", ShadowToast.getTextOfLatestToast());
		click(more, R.id.layout_service);
		// The service row starts a call intent with a fixed number rather than opening a screen.
		Intent call = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0100000000", call.getDataString());

		click(my, R.id.layout_voucher);
		VoucherActivity vouchers = next(my, VoucherActivity.class);
		assertEquals("优惠券", text(vouchers, R.id.title_text_center));
		click(vouchers, R.id.title_iv_left);
		assertTrue(vouchers.isFinishing());
	}

	@Test
	public void messageCentreListsTheOwnersMessagesFromTheBackend() {
		click(my, R.id.layout_message);
		DiscoverActivity messages = next(my, DiscoverActivity.class);
		ListView list = messages.findViewById(R.id.lv_discover);
		// The messages arrive from the backend, so the count is polled; position 0 is not read as
		// a message, and positions 1 and 2 are.
		waitFor(() -> list.getCount() == 1 + 2);
		StringBuilder titles = new StringBuilder();
		for (int i = 1; i < list.getCount(); i++) {
			titles.append(((com.velritia.mobile.domain.Discover) list.getItemAtPosition(i)).getTitle()).append('|');
		}
		// The collected titles are the failure message, so a miss shows what the list held.
		assertTrue(titles.toString(), titles.toString().contains("您的车辆京A12345已通过审核"));
		assertTrue(titles.toString().contains("平台公告"));
	}
}
