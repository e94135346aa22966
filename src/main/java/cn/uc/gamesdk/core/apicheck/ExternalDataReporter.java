/*
 * Posts a game-supplied JSON object, tagged with a category, to the gameData service under the SDK
 * sid. Sending is fire-and-forget: the callback only logs an unsuccessful response, and nothing is
 * returned to the caller.
 */
package cn.uc.gamesdk.core.apicheck;

import cn.uc.gamesdk.lib.base.SdkCallback;
import cn.uc.gamesdk.lib.base.SdkGlobals;
import cn.uc.gamesdk.lib.log.SdkLog;
import cn.uc.gamesdk.lib.net.SdkHttpClient;
import cn.uc.gamesdk.lib.net.SdkResponse;
import cn.uc.gamesdk.lib.net.request.SdkRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ExternalDataReporter {
	protected static final String logTag = "ExternalDataCtrl";

	public static void submitData(String dataFlag, JSONObject content) {
        final String service = "ucid.game.gameData";
        
		SdkRequest sdkReq = new SdkRequest();
		sdkReq.setSid(SdkGlobals.SDK_2_SID);
        
        try {
            // The body is {"content": content, "category": dataFlag}; if building it throws, the
            // request goes out without data set.
            sdkReq.setData(buildPayload(dataFlag, content));
        } catch (JSONException e) {
            e.printStackTrace();
        }

		SdkCallback<SdkResponse> callBack = new SdkCallback<SdkResponse>() {
			@Override
			public void callback(Integer responseCode, SdkResponse responseData) {
				// The instanceof test also skips a null response.
				if (responseData instanceof SdkResponse && !responseData.isSuccess()) {
					SdkLog.warn(logTag, "submitExternalData", "游戏数据收集接口出错,出错代码:"
							+ responseData.getCode() + ",出错信息:"
							+ responseData.getMessage());
				}
			}
		};

		SdkHttpClient.send(service, sdkReq, callBack, "core_4.1.5.2");
	}

	private static JSONObject buildPayload(String flag, JSONObject content) throws JSONException {
		JSONObject postObj = new JSONObject();
        postObj.put("content", content);
		postObj.put("category", flag);
		return postObj;
	}
}
