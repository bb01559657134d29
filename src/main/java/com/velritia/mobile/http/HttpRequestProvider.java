/*
 * Runs one HTTP request per call on a new thread, reads the whole reply as UTF-8 text and hands it
 * to the main thread, where MResult sorts it. A JSON reply not marked as a success goes to the
 * action handle's error method; everything else, including a null from a failed transfer, an empty
 * body or a body that is not JSON, goes to DataParse.onParse, which must cope with all of these.
 * Each provider keeps one action handle and action name, so every request it sends reports under
 * that name, and calls may overlap because each gets its own thread.
 */
package com.velritia.mobile.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velritia.mobile.domain.MResult;
import com.velritia.mobile.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends one form request on a worker thread and hands the reply to DataParse on the main thread.
 * A transport failure hands null; a reply the backend marks as failed goes to the action handle's
 * handleActionError with the backend's code and message instead.
 */
public class HttpRequestProvider {
	private static final String TAG = "HttpRequestProvider";
	/**
	 * Static and bound to the main looper, so results reach the UI thread whichever provider or
	 * worker thread produced them.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Context context;
	private HttpActionHandle actionHandle;
	private String actionName;

	public interface DataParse {
		void onParse(String result);
	}

	public HttpRequestProvider(Context context, HttpActionHandle actionHandle, String actionName) {
		this.context = context;
		this.actionHandle = actionHandle;
		this.actionName = actionName;
	}

	/** method 1 is POST with the body; any other method is a GET. getParam goes into the query. */
	public void request(final int method, final Map<String, String> getParam, final String body,
			final Map<String, String> headers, final String url, final DataParse parse) {
		// A fresh thread per request with no pool or cancel; nothing here checks whether the
		// caller is still showing when the reply is delivered.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String reply = send(method, getParam, body, headers, url);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Replies with an HTTP error status also reach here as text, because send
						// reads the error stream; e.g. {"success":false,"code":"1"} leads to
						// handleActionError(actionName, "1", "") since msg is absent.
						MResult result = new MResult(reply);
						if (result.isFailure()) {
							actionHandle.handleActionError(actionName, result.getCode(), result.getMsg());
						} else {
							// reply can be null (transfer failed) or non-JSON text; MResult treats
							// both as neither success nor failure, so they land here.
							parse.onParse(reply);
						}
					}
				});
			}
		}).start();
	}

	private String send(int method, Map<String, String> getParam, String body, Map<String, String> headers, String url) {
		HttpURLConnection conn = null;
		try {
			StringBuilder query = new StringBuilder();
			if (getParam != null) {
				for (Map.Entry<String, String> e : getParam.entrySet()) {
					// Keys and values are appended as given, not URL-encoded, in the map's
					// iteration order, so callers pass encoded values and a url without its own
					// query; e.g. {a=1, b=2} makes url?a=1&b=2.
					query.append(query.length() == 0 ? "?" : "&").append(e.getKey()).append("=").append(e.getValue());
				}
			}
			conn = (HttpURLConnection) new URL(url + query).openConnection();
			// 10 s to connect and 20 s to read; a timeout throws and becomes a null reply.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (headers != null) {
				for (Map.Entry<String, String> e : headers.entrySet()) {
					// Entries with a null value are skipped, so callers can keep optional headers
					// in the same map.
					if (e.getValue() != null) {
						conn.setRequestProperty(e.getKey(), e.getValue());
					}
				}
			}
			// Any method other than 1 stays HttpURLConnection's default GET and sends no body.
			if (method == 1) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				// A null body posts zero bytes; otherwise the text is sent as UTF-8.
				out.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			// Status 400 and above read the error stream, so the backend's JSON error body still
			// reaches MResult; if that stream is null the loop reads nothing and the reply is "".
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while (in != null && (n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			// Decoded only after every byte is collected, so a multi-byte character split across
			// two 4096-byte reads stays whole.
			String reply = buf.toString("UTF-8");
			LogUtils.debug(TAG, url + " -> " + reply);
			return reply;
		} catch (Exception e) {
			// Any failure, from a bad URL to a timeout or a broken stream, is logged and turned
			// into null for the caller.
			LogUtils.debug(TAG, url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				// Runs on both paths, so the connection is released after an exception too.
				conn.disconnect();
			}
		}
	}
}
