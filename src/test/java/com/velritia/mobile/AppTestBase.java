package com.velritia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.velritia.mobile.util.SystemPreferences;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import localbackend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Every test gets a fresh backend replacement, from the example data file, on a free loopback
 * port; the app is pointed at it through the setting, as the start command does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/** The seeded, already reviewed owner of the example data file. */
	protected static final String OWNER_ID = "1";
	protected static final String OWNER_TEL = "13800000001";
	protected BackendServer server;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void startBackend() throws Exception {
		server = BackendServer.start(0, Paths.get("stubs/backend/data.json"));
		System.setProperty(AppConfig.BACKEND_SETTING, "127.0.0.1:" + server.port());
		AppConfig.useBackendSetting();
		MSystem.ownerId = "";
		MSystem.sessionId = "";
		SystemPreferences.getinstance().save("ownerid", "");
		SystemPreferences.getinstance().save("user_icon", "");
	}

	@After
	public void stopBackend() {
		ScreenManager.getScreenManager().popAllActivity();
		server.stop();
	}

	protected void loginAsSeededOwner() {
		MSystem.ownerId = OWNER_ID;
		SystemPreferences.getinstance().save("ownerid", OWNER_ID);
	}

	/** Runs the main looper until cond holds: replies arrive from worker threads. */
	protected void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting");
	}

	protected void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected <T extends Activity> T launch(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	protected <T extends Activity> T launch(Class<T> c) {
		return launch(c, new Intent());
	}

	/** The screen that from started next, which must be of class c, now running. */
	protected <T extends Activity> T next(Activity from, Class<T> c) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), started.getComponent().getClassName());
		return launch(c, started);
	}

	/** Clicks as a person would: later than the screens' 250 ms double-click guard. */
	protected void click(Activity a, int id) {
		shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
		View v = a.findViewById(id);
		assertNotNull(v);
		v.performClick();
	}

	protected void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A real JPEG file, as the camera or the gallery leaves it. */
	protected File photo() throws Exception {
		File f = tmp.newFile();
		ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	/** Taps the photo slot and picks item (0 camera, 1 gallery) in the chooser; gives what it started. */
	protected Intent choose(Activity a, int slot, int item) {
		click(a, slot);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(a).getNextStartedActivity();
	}

	/** The camera has taken its photo; the crop that follows keeps the shape of its output. */
	protected Intent cropAfterCamera(Activity a, Intent camera) {
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertTrue(crop.getIntExtra("aspectX", 0) > 0);
		assertEquals(crop.getIntExtra("outputX", 0) * crop.getIntExtra("aspectY", 0),
				crop.getIntExtra("outputY", 0) * crop.getIntExtra("aspectX", 0));
		return crop;
	}

	/** A file that the gallery leaves unwritten. */
	protected File unwritten() {
		return new File(tmp.getRoot(), "picked" + System.nanoTime() + ".jpg");
	}

	/** A gallery's answer that carries only the picked photo's address. */
	protected Intent photoByAddress() throws Exception {
		Uri uri = Uri.parse("content://media/external/images/media/" + System.nanoTime());
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStream(uri, new FileInputStream(photo()));
		return new Intent().setData(uri);
	}
}
