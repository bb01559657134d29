/*
 * Covers start-up, login and logout, registration, password reset and the older code screen, all
 * against the per-test backend replacement. Start-up goes through the package's launch intent, and
 * the main looper is advanced three seconds so that the splash's timed step runs. SMS codes are
 * read back from the backend with lastCode, and stored passwords with debugOwner, so that each
 * test can enter what the backend expects.
 */
package com.velritia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.velritia.mobile.activity.LoginActivity;
import com.velritia.mobile.activity.RegisterActivity;
import com.velritia.mobile.activity.RegisterOneActivity;
import com.velritia.mobile.activity.RetrievePasswordNewActivity;
import com.velritia.mobile.activity.WebViewActivity;
import com.velritia.mobile.activity.WelcomeActivity;
import com.velritia.mobile.activity.home.HomeActivity;
import com.velritia.mobile.activity.home.MyActivity;
import com.velritia.mobile.util.SystemPreferences;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 5: start, log in and out, register, reset the password, the older code screens. */
public class SignInTest extends AppTestBase {

	/**
	 * Checks that the launcher intent targets WelcomeActivity, then advances the main looper three
	 * seconds so that the splash has started its next screen before next reads it.
	 */
	private WelcomeActivity startFromLauncher() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.velritia.mobile");
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
		WelcomeActivity welcome = launch(WelcomeActivity.class, launch);
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		return welcome;
	}

	@Test
	public void startShowsLoginWhenLoggedOutAndHomeWhenAnOwnerIsSaved() {
		WelcomeActivity welcome = startFromLauncher();
		// With isTestType left at 0, the server buttons stay hidden.
		assertEquals(View.INVISIBLE, welcome.findViewById(R.id.select_layout).getVisibility());
		next(welcome, LoginActivity.class);
		assertTrue(welcome.isFinishing());

		// With an owner saved before start, the splash must open Home; the name on Home comes from
		// the backend, hence waitFor.
		SystemPreferences.getinstance().save("ownerid", OWNER_ID);
		HomeActivity home = next(startFromLauncher(), HomeActivity.class);
		waitFor(() -> "张三".equals(text(home, R.id.tv_name)));
	}

	@Test
	public void backLeavesTheSplashWithNothingOpeningLaterAndLeavesTheWebScreen() {
		ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
		// The splash is backed out of and destroyed before its timer runs out; even three seconds
		// later, nothing may have been started.
		splash.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		splash.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		assertNull(shadowOf(splash.get()).peekNextStartedActivity());

		WebViewActivity web = launch(WebViewActivity.class);
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(web.isFinishing());
	}

	@Test
	public void testBuildsWaitForAServerButtonWhichKeepsTheSetting() {
		// isTestType is a static shared by every test, so it is put back in finally.
		AppConfig.isTestType = 1;
		try {
			WelcomeActivity welcome = startFromLauncher();
			assertEquals(View.VISIBLE, welcome.findViewById(R.id.select_layout).getVisibility());
			// A test build must start nothing until a server button is clicked.
			assertNull(shadowOf(welcome).peekNextStartedActivity());
			click(welcome, R.id.button2);
			next(welcome, LoginActivity.class);
			// The server chosen by the button must not replace the backend given by the setting.
			assertEquals("http://127.0.0.1:" + server.port() + "/", AppConfig.mInterface);
		} finally {
			AppConfig.isTestType = 0;
		}
	}

	/**
	 * Fills both fields, clicks login and expects Home to be the screen started next.
	 */
	private HomeActivity logIn(String phone, String password) {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.ed_phone, phone);
		type(login, R.id.ed_password, password);
		click(login, R.id.btn_login);
		return next(login, HomeActivity.class);
	}

	@Test
	public void wrongPasswordShowsTheBackendsMessageAndKeepsNoOwner() {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.ed_phone, OWNER_TEL);
		type(login, R.id.ed_password, "wrong1");
		click(login, R.id.btn_login);
		// The backend's message is shown as a toast, no owner is saved, and no screen is started.
		waitForToast("手机号或密码错误");
		assertEquals("", SystemPreferences.getinstance().getString("ownerid"));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void logInThenLogOutFromMy() {
		logIn(OWNER_TEL, "123456");
		assertEquals(OWNER_ID, SystemPreferences.getinstance().getString("ownerid"));
		assertEquals(OWNER_ID, MSystem.ownerId);

		MyActivity my = launch(MyActivity.class);
		// Logging out must clear the saved owner and open Login; a later start must then lead to
		// Login as well.
		click(my, R.id.button_my_login);
		assertEquals("", SystemPreferences.getinstance().getString("ownerid"));
		next(my, LoginActivity.class);
		next(startFromLauncher(), LoginActivity.class);
	}

	@Test
	public void registerWithTheSmsCodeThenLogIn() {
		RegisterOneActivity register = launch(RegisterOneActivity.class);
		// A seven-digit number must be refused with this toast.
		type(register, R.id.ed_phone, "1380000");
		click(register, R.id.tv_code);
		assertEquals("您输入的正确手机号码！", ShadowToast.getTextOfLatestToast());

		type(register, R.id.ed_phone, "13912345678");
		click(register, R.id.tv_code);
		// The code request is answered on a worker thread, so the code is awaited.
		waitFor(() -> server.lastCode("13912345678") != null);
		type(register, R.id.ed_password, "abc123");
		// Picks a code that surely differs from the issued one: if 000000 was issued, 111111 is
		// typed, otherwise 000000.
		type(register, R.id.ed_code, "000000".equals(server.lastCode("13912345678")) ? "111111" : "000000");
		click(register, R.id.btn_login);
		waitForToast("验证码错误");

		type(register, R.id.ed_code, server.lastCode("13912345678"));
		click(register, R.id.btn_login);
		next(register, LoginActivity.class);
		HomeActivity home = logIn("13912345678", "abc123");
		// The new owner is not yet reviewed, so Home must show 车主未认证 alongside the registered
		// number.
		waitFor(() -> "车主未认证".equals(text(home, R.id.tv_rz)) && "13912345678".equals(text(home, R.id.tv_phone)));
	}

	@Test
	public void resetPasswordRefusesTheOldOneAndAcceptsTheNew() {
		RetrievePasswordNewActivity reset = launch(RetrievePasswordNewActivity.class);
		type(reset, R.id.ed_phone, OWNER_TEL);
		click(reset, R.id.tv_code);
		waitFor(() -> server.lastCode(OWNER_TEL) != null);
		type(reset, R.id.ed_password, "new&pass");
		type(reset, R.id.ed_code, server.lastCode(OWNER_TEL));
		click(reset, R.id.btn_login);
		next(reset, LoginActivity.class);
		// The & in the new password must reach the backend unchanged.
		assertEquals("new&pass", server.debugOwner(OWNER_ID).get("password"));

		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.ed_phone, OWNER_TEL);
		type(login, R.id.ed_password, "123456");
		click(login, R.id.btn_login);
		// After the reset, the old password must be refused and the new one accepted.
		waitForToast("手机号或密码错误");
		logIn(OWNER_TEL, "new&pass");
	}

	@Test
	public void codeScreenCountsDownResendsAndRefusesAnEmptyCode() {
		Intent intent = new Intent().putExtra("phone", "13912345678");
		RegisterActivity codeScreen = launch(RegisterActivity.class, intent);
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		// One second in, the countdown ends in 秒 and the resend text cannot be clicked; after
		// sixty more seconds it offers 重新获取.
		assertTrue(text(codeScreen, R.id.tv_reget).endsWith("秒"));
		assertTrue(!codeScreen.findViewById(R.id.tv_reget).isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
		assertEquals("重新获取", text(codeScreen, R.id.tv_reget));

		// Resending must reach the backend and restart the countdown.
		click(codeScreen, R.id.tv_reget);
		waitFor(() -> server.lastCode("13912345678") != null);
		assertTrue(text(codeScreen, R.id.tv_reget).endsWith("秒"));

		// An empty code must be refused with a toast.
		click(codeScreen, R.id.btn_next);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		assertNotNull(codeScreen);
	}
}
