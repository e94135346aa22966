/*
 * Sends JSON calls to the SDK server over HttpURLConnection. call builds the envelope, POSTs it
 * and parses the reply into an SdkResponse. send runs call on a new thread and passes the result
 * to a callback. No IOException or JSONException leaves call; each gives a response with
 * CODE_BAD_RESPONSE.
 */
package cn.uc.gamesdk.lib.net;

import cn.uc.gamesdk.lib.base.SdkCallback;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.request.SdkRequest;
import cn.uc.gamesdk.lib.util.IoUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls the SDK server: POSTs {"service", "ver", "data"} as JSON and reads its answer.
 */
public class SdkHttpClient {
	private static final String TAG = "SdkHttpClient";

	/** The SDK server's address, set by the game; used when a call names no url. */
	public static String serverUrl;

	/**
	 * Blocks until the server answers. Any failure to reach it gives a failed response.
	 */
	public static SdkResponse call(String url, String service, String data, String ver) {
		// A null url means serverUrl; if that is null as well, new URL throws and the call fails.
		String target = url != null ? url : serverUrl;
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			JSONObject body = new JSONObject();
			body.put("service", service);
			body.put("ver", ver);
			// data must itself be the text of a JSON object; otherwise the JSONException ends the
			// call before any connection is made.
			body.put("data", new JSONObject(data));

			conn = (HttpURLConnection) new URL(target).openConnection();
			// In milliseconds: 10 s to connect, then 15 s allowed between reads.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			return SdkResponse.create(in == null ? "" : IoUtil.readString(in));
		} catch (IOException e) {
			Logger.error(TAG, "call", service + " to " + target + ": " + e);
		} catch (JSONException e) {
			Logger.error(TAG, "call", service + ": " + e.getMessage());
		} finally {
			IoUtil.closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
		return SdkResponse.create("");
	}

	/**
	 * Calls the server at serverUrl on a background thread, then hands the response to the
	 * callback on that thread.
	 */
	public static void send(final String service, final SdkRequest request, final SdkCallback<SdkResponse> callback, final String ver) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				SdkResponse resp = call(null, service, request.toString(), ver);
				if (callback != null) {
					callback.callback(resp.getCode(), resp);
				}
			}
		}, TAG).start();
	}
}
