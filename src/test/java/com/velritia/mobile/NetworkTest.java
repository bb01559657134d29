/*
 * Tests RequestActivityPorvider, the request layer between screens and backend, by recording what
 * it reports. Action results reach the shared HttpActionHandle, which appends to successes or
 * errors. Upload results arrive as Message.what on uploadHandler, which appends to uploads.
 * Requests complete asynchronously, so each step waits for a list to reach its expected size.
 * Stopping the server or pointing AppConfig.mInterface at another HTTP server drives the failure
 * paths.
 */
package com.velritia.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velritia.mobile.http.HttpActionHandle;
import com.velritia.mobile.requestporvider.RequestActivityPorvider;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The network layer between the screens and the backend: results, errors and uploads. */
public class NetworkTest extends AppTestBase {
	/**
	 * Each entry is the action name, then args[0] as the error code and args[1] as the message.
	 */
	private final List<Object[]> errors = new ArrayList<Object[]>();
	private final List<String> successes = new ArrayList<String>();
	private final List<Integer> uploads = new ArrayList<Integer>();

	private final HttpActionHandle handle = new HttpActionHandle() {
		@Override
		public void handleActionSuccess(String actionName, Object... args) {
			successes.add(actionName);
		}

		@Override
		public void handleActionError(String actionName, Object... args) {
			errors.add(new Object[] {actionName, args[0], args[1]});
		}
	};

	/**
	 * Runs on the main looper, so an upload result is recorded only when that looper runs.
	 */
	private final Handler uploadHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			uploads.add(msg.what);
		}
	};

	/**
	 * A new provider for each request, all reporting to the same handle and so to the same lists.
	 */
	private RequestActivityPorvider porvider() {
		return new RequestActivityPorvider(RuntimeEnvironment.getApplication(), handle);
	}

	@Test
	public void backendFailuresCarryItsMessageAndTransportFailuresTheGenericOne() throws Exception {
		porvider().login("login", OWNER_TEL, "wrong1");
		waitFor(() -> errors.size() == 1);
		// A refusal from the backend carries the backend's own code and message.
		assertArrayEquals(new Object[] {"login", "401", "手机号或密码错误"}, errors.get(0));

		porvider().login("login", OWNER_TEL, "123456");
		waitFor(() -> successes.size() == 1);

		// With the server down, any action fails with code "100000" and the generic network
		// message.
		server.stop();
		porvider().getOwnerOftenAndCont("totals", OWNER_ID);
		waitFor(() -> errors.size() == 2);
		assertArrayEquals(new Object[] {"totals", "100000", "您的网络不给力呀~"}, errors.get(1));

		// A reply without the backend's success mark, such as a gateway's error page, is no success.
		HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gateway.createContext("/", ex -> {
			byte[] page = "Bad Gateway".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(502, page.length);
			ex.getResponseBody().write(page);
			ex.close();
		});
		gateway.start();
		AppConfig.mInterface = "http://127.0.0.1:" + gateway.getAddress().getPort() + "/";
		try {
			porvider().setCarStatus("status", "1", 1);
			waitFor(() -> errors.size() == 3);
			assertArrayEquals(new Object[] {"status", "100000", "您的网络不给力呀~"}, errors.get(2));
			// The 502 page counts only as an error: the earlier login is still the only success.
			assertEquals(1, successes.size());
		} finally {
			// Stopped in finally, so a failed assertion does not leave the server running.
			gateway.stop(0);
		}
	}

	@Test
	public void uploadsReportOneOnSuccessAndTwoOnFailure() throws Exception {
		loginAsSeededOwner();
		String front = photo().getPath(), back = photo().getPath(), car = photo().getPath();
		porvider().carAccreditation("car", "沪B12345", "丰田 卡罗拉/自动档/1.6L", "311", "31", "张三",
				"上海市徐汇区1号", "121.4", "31.2", front, back, car, uploadHandler);
		waitFor(() -> uploads.size() == 1);
		assertEquals(1, (int) uploads.get(0));
		// Cars 1 and 2 are seeded, so the new car is stored under id "3".
		assertEquals("沪B12345", server.debugCar("3").get("infolicense"));

		// The backend refuses a car without its photos.
		porvider().carAccreditation("car", "沪B22222", "丰田 卡罗拉/自动档/1.6L", "311", "31", "张三",
				"上海市徐汇区1号", "121.4", "31.2", "/missing.jpg", back, car, uploadHandler);
		// The missing front photo makes the upload report 2 instead of 1.
		waitFor(() -> uploads.size() == 2);
		assertEquals(2, (int) uploads.get(1));

		// An order with no pickup address: the empty part is left out and the rest is sent.
		porvider().getCatConnect("pickup", "3", front, back, car, photo().getPath(), photo().getPath(), null,
				"12345", "40", uploadHandler);
		waitFor(() -> uploads.size() == 3);
		// The null address still ends with 1.
		assertEquals(1, (int) uploads.get(2));

		server.stop();
		porvider().carAccreditation("car", "沪B33333", "丰田 卡罗拉/自动档/1.6L", "311", "31", "张三",
				"上海市徐汇区1号", "121.4", "31.2", front, back, car, uploadHandler);
		waitFor(() -> uploads.size() == 4);
		// With the server down, an upload reports 2, the same code as a backend refusal.
		assertEquals(2, (int) uploads.get(3));
	}
}
