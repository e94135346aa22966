/*
 * Forwards a request built by the caller to the SDK server and returns the server's response.
 * paramObj supplies url, service and data, and the sid is added to data before sending.
 */
package cn.uc.gamesdk.core.config;

import cn.uc.gamesdk.lib.base.SdkGlobals;
import cn.uc.gamesdk.lib.log.SdkLog;
import cn.uc.gamesdk.lib.net.SdkHttpClient;
import cn.uc.gamesdk.lib.net.SdkResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用SDK接口控制类. 直接转发请求给SDK服务器
 *
 */
public class SdkServerCaller {
	private static final String logTag = "CommonCtrl";

	/**
	 * 调用通用SDK接口,转发SDK请求给服务器
	 * 
	 * @param paramObj
	 *            json参数对象
	 */
	public static SdkResponse callServer(JSONObject paramObj) {
		SdkResponse dataResp;
		try {
			// A missing url is passed as null, and a missing service as an empty string.
			String url = paramObj.optString("url", null);
			String service = paramObj.optString("service");
			JSONObject data = paramObj.optJSONObject("data");
			if (data == null) {
				data = new JSONObject();
				SdkLog.warn(logTag, "callSdkServer", "paramObj 没有data传递");
			}
			// Overwrites any sid the caller put in data.
			data.put("sid", SdkGlobals.SDK_2_SID);

			dataResp = SdkHttpClient.call(url, service,
					data.toString(), "core_4.1.5.2");
		} catch (JSONException e) {
			SdkLog.logException(logTag, "callSdkServer", "json", e.getMessage(), e, 2,
					"core_4.1.5.2");
			dataResp = SdkResponse.create("");
		}

		return dataResp;
	}

}
