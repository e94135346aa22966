/*
 * Parses a server reply into a code, a message and data, and keeps CODE_BAD_RESPONSE when the body
 * is not the expected JSON.
 */
package cn.uc.gamesdk.lib.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK server's answer: {"state": {"code": 1, "msg": "..."}, "data": {...}}. Code 1 is
 * success.
 */
public class SdkResponse {
	public static final int CODE_SUCCESS = 1;
	/** No answer, or one that is not the server's JSON. */
	public static final int CODE_BAD_RESPONSE = -1;

	private int code = CODE_BAD_RESPONSE;
	private String message = "no valid response";
	private JSONObject data;

	public static SdkResponse create(String body) {
		SdkResponse resp = new SdkResponse();
		try {
			// An empty body throws here, so a call that failed also ends with code -1.
			JSONObject obj = new JSONObject(body);
			JSONObject state = obj.getJSONObject("state");
			// A missing or non-numeric code throws before any field changes, so all the defaults
			// stay.
			resp.code = state.getInt("code");
			resp.message = state.optString("msg");
			// data is optional; a reply without it leaves data null.
			resp.data = obj.optJSONObject("data");
		} catch (JSONException e) {
			// keeps the failed response
		}
		return resp;
	}

	public boolean isSuccess() {
		return code == CODE_SUCCESS;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public JSONObject getData() {
		return data;
	}
}
