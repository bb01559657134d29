package com.velritia.mobile.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the backend's success mark: a reply is a JSON object whose "success" is true. An empty
 * reply, one that is not JSON, or one marked false is not a success.
 */
public class MResult {
	public static final String SUCCESS = "success";
	private JSONObject json;

	public MResult(String reply) {
		try {
			json = new JSONObject(reply);
		} catch (JSONException | NullPointerException e) {
			json = null;
		}
	}

	public boolean isSuccess() {
		return json != null && json.optBoolean(SUCCESS, false);
	}

	/** A JSON reply that the backend did not mark as a success. */
	public boolean isFailure() {
		return json != null && !isSuccess();
	}

	/** The failure's code and message as the backend sent them. */
	public String getCode() {
		return json == null ? "" : json.optString("code", "");
	}

	public String getMsg() {
		return json == null ? "" : json.optString("msg", "");
	}
}
