/*
 * Wraps a request's data and a sid, and renders them as JSON with the sid added.
 */
package cn.uc.gamesdk.lib.net.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request's data, with the session id that it is sent under.
 */
public class SdkRequest {
	private String sid;
	private JSONObject data;

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}

	/** The data as sent: a copy of it that also holds "sid". */
	@Override
	public String toString() {
		try {
			// Going through text builds a new object, so adding sid leaves the caller's object
			// unchanged; null data gives just the sid. A null sid adds no key, since
			// JSONObject.put removes a key that is given null.
			JSONObject sent = new JSONObject(data == null ? "{}" : data.toString());
			sent.put("sid", sid);
			return sent.toString();
		} catch (JSONException e) {
			return "{}";
		}
	}
}
