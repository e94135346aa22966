/*
 * Provides static methods that JSBridge reaches by reflection from the page, each taking the
 * WebView and, when the request has arguments, a JSONObject. Helpers here send results back.
 * Replies are JSON objects with data, result and msg, sent to the callback id that came with the
 * request. chooseImage opens the system content chooser and answers with a URL on the current
 * page's host that carries the picked URI as a parameter.
 */
package cn.uc.gamesdk.core.bridge.ngJsBridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import cn.uc.gamesdk.core.web.FileChooserCallbackHolder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSBridgeProvider {
    private static final String TAG = "JSBridgeProvider";
    
    //jsb全部参数回调格式：( {"data": {}, "result": xxx, "msg": "xxx"} )
    public static final String KEY_CALLBACK_ID = "callbackId";
    private static final String KEY_STATE = "state";
    private static final String KEY_CODE = "code";
    private static final String KEY_RESULT = "result";
    private static final String KEY_MSG = "msg";
    private static final String KEY_DATA = "data";
    private static final String KEY_VERSION_NAME = "versionName";
    private static final String KEY_CLIENT = "client";
    private static final String KEY_GUILD = "guild";
    public static final String KEY_SUPPORT_H5_FILE_UPLOAD = "support_h5_file_upload";
    public static final String KEY_IMAGE_DISABLE = "image_disabled";
    public static final String KEY_TEXT_LINK_REG = "native_text_link_reg";
    
    private static final Map<String, Integer> integerValues = new HashMap<String, Integer>();
    
    public static final String SESSION_KEY_GIFT_NEW_COUNT = "UCGC.gift.newCount";
    public static final String SESSION_KEY_ACTION_MORE_CLICKED = "actionMoreClicked";
    
    /**
     * 传数据给js
     * @param webView
     * @param callbackId
     * @param isPositive
     * @param msg
     * @param data 需提供一个具备json序列化能力的对象
     */
    public static void callbackJS(WebView webView, String callbackId, boolean isPositive, String msg, Object data) {
        // Only a null id suppresses the reply.
        if(callbackId != null) {
            JSBridge.callbackJS(webView, callbackId, genCallbackJson(isPositive, msg, data));
        }
    }
    
    public static void callbackJS(WebView webView, JSONObject args, boolean isPositive, String msg, Object data) {
        String callbackId = args.optString(KEY_CALLBACK_ID);
        JSBridgeProvider.callbackJS(webView, callbackId, isPositive, msg, data);
    }

    
    /**
     * 生产json字符串
     * @param isPositive 是否成功
     * @param msg 消息字符串，如果不成功 
     * @param data 具备json序列化能力的对象
     * @return 
     */
    public static JSONObject genCallbackJson(boolean isPositive, String msg, Object data) {
        // A null data or msg leaves that key out, since org.json drops a key put with null.
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_DATA, data);
            json.put(KEY_RESULT, isPositive);
            json.put(KEY_MSG, msg);
        } catch (JSONException e) {
        }
        return json;
    }

    /**
     * 获取环境相关的属性
     * 
     * @param webView
     * @param arg
     *            （json格式）key 目前仅支持 system_version
     * 
     */
    public static String getEnv(WebView webView, JSONObject arg) {
        // Returns null for any key other than system_version or when key is missing; JSBridge
        // turns that null into an empty string.
        String result = null;

        try {
            String key = arg.getString("key");
            if("system_version".equals(key)) {
                result = Build.VERSION.RELEASE;
            }
        } catch (JSONException e) {}

        return result;
    }

    /**
     * Select image from phone.
     *
     * @param view
     * @param object
     *            Function call argument.
     */
    public static void chooseImage(final WebView view, final JSONObject object){
		// Without args there is no callbackId to answer, so no chooser is shown.
		if(object == null) {
		    return;
		}
		showImageChooser((Activity) view.getContext(), new ValueCallback<Uri>(){
			@Override
			public void onReceiveValue(Uri value) {
				JSONArray data = getDataForInterceptUri(view, value);
				// If the chooser returns no URI, data is null and the reply carries result true
				// with no data key.
				callbackJS(view, object, true, "", data);
			}
		});
    }

    public static void showImageChooser(Activity activity, ValueCallback<Uri> callback){
		// The callback is stored in the shared holder before the chooser starts, so it can be
		// reached when a result arrives under REQUEST_CODE.
		FileChooserCallbackHolder.getInstance().setCallback(callback);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		// A freshly built Intent has no EXTRA_TITLE, so the chooser gets a null title.
		activity.startActivityForResult(
			Intent.createChooser(intent, intent.getStringExtra(Intent.EXTRA_TITLE)),
			FileChooserCallbackHolder.REQUEST_CODE
		);
    }

    private static JSONArray getDataForInterceptUri(WebView view, Uri value) {
		if(value == null) return null;
		JSONArray data = new JSONArray();
		// 以当前页面的域名拼出拦截用的地址
		Uri uri = Uri.parse(view.getUrl());
		String port = uri.getPort() == -1 ? "" : (":" + uri.getPort());
		String interceptUrl = uri.getScheme() + "://"
			+ uri.getHost() + port
			+ "/9game.cn/api/webresp/fromUri";
		try {
			String encodedUri = Uri.encode(value.toString());
			JSONObject json = new JSONObject();
			json.put("uri", encodedUri);
			data.put(BusinessUtils.insertParamsToUrl(json, interceptUrl, false, false));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
    }

    protected static JSONArray customUriScheme(Uri uri) {
		JSONArray data = new JSONArray();
		data.put(JSBridgeConstant.SCHEME_IMG_URI + ":" + Uri.encode(uri.toString()));
		return data;
    }
}
