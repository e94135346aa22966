/*
 * Carries calls both ways between a WebView page and Java. callNative turns a JSON request into a
 * ParameterObject, maps its clz through providerClassNames to a provider class and invokes a
 * static method by reflection, caching classes and methods. In the other direction, callJS and its
 * wrappers build script text and load it as a javascript: URL. The callbackJS forms guard that
 * script with a check that the page defines JSBridge.onCallback.
 */
package cn.uc.gamesdk.core.bridge.ngJsBridge;

import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {
	private static final String TAG = "JSBridge";
	public static final String FORMAT_PREFIX = "{\"clz\":\"NineGameClient\"";
	public static final String JS_PREFIX = "javascript:";
	/**
	 * Holds the only clz name callNative can resolve; any other name fails lookup and ends in the
	 * error callback.
	 */
	private static final HashMap<String, String> providerClassNames = new HashMap<String, String>(2);

	static {
		providerClassNames.put("NineGameClient", "cn.uc.gamesdk.core.bridge.ngJsBridge.JSBridgeProvider");
	}

	/**
	 * 调用js脚本
	 * 
	 * @param webView
	 * @param js
	 *            js脚本（不包含javascript:）
	 */
	public static void callJS(final WebView webView, String js) {
		if (webView != null) {
			final String jsUrl = JS_PREFIX + js;
			// WebView must be driven from the main thread, so calls from other threads are posted
			// to it.
			if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
				webView.loadUrl(jsUrl);
			} else {
				webView.post(new Runnable() {

					@Override
					public void run() {
						webView.loadUrl(jsUrl);
					}
				});
			}
		}
	}

	/**
	 * 调用javascript某个function
	 * 
	 * @param webView
	 * @param funName
	 *            function名字
	 * @param arg
	 *            传给js function的参数（json格式）
	 */
	public static void callJSFunction(WebView webView, String funName, String arg) {
		StringBuilder script = new StringBuilder();
		script.append(funName);
		script.append('(');
		if (arg != null) {
			script.append(arg);
		}
		script.append(')');
		callJS(webView, script.toString());
	}

	/**
	 * The method cache is keyed by method name alone, so the signature found on the first call for
	 * a name is reused for later calls.
	 */
	private static final HashMap<String, Class<?>> loadedClasses = new HashMap<String, Class<?>>();
	private static final HashMap<String, Method> loadedMethods = new HashMap<String, Method>();

	private static String callNative(WebView webView, ParameterObject po) {
		Class<?> cls = null;
		Method method = null;
		String ret = "";
		try {
			String clzName = po.getClassName();
			cls = loadedClasses.get(clzName);
			if (cls == null) {
				// An unknown clz gives null here, and Class.forName(null) throws, which lands in
				// the catch below.
				cls = Class.forName(providerClassNames.get(clzName));
				loadedClasses.put(clzName, cls);
			}
			String methodName = po.getMethodName();
			method = loadedMethods.get(methodName);
			if (method == null) {
				// Provider methods must be public and static, since invoke passes null as the
				// receiver. The signature is (WebView, JSONObject) when the request has args and
				// (WebView) when it has none.
				if (po.getArgs() != null) {
					method = cls.getMethod(methodName, WebView.class, JSONObject.class);
				} else {
					method = cls.getMethod(methodName, WebView.class);
				}
				loadedMethods.put(methodName, method);
			}
			Class<?>[] parameterTypes = method.getParameterTypes();
			if (parameterTypes.length == 2) {
				ret = (String) method.invoke(null, webView, po.getArgs());
			} else {
				ret = (String) method.invoke(null, webView);
			}
			// A void provider method such as chooseImage makes invoke return null, so the page
			// gets an empty string.
			if (ret == null) {
				ret = "";
			}
		} catch (Exception e) {
			// A failure is reported back only when args carries a callbackId: the page receives
			// result false with msg NotFoundException, and that id is returned in place of a
			// result.
			if (po.getArgs() != null) {
				String callBackId = po.getArgs().optString("callbackId", "");
				if (!TextUtils.isEmpty(callBackId)) {
					callbackJS(webView, callBackId, JSBridgeProvider.genCallbackJson(false, "NotFoundException", "{}"));
					ret = callBackId;
				}
			}
		}
		return ret;
	}

	/**
	 * javascript调用java方法的接口
	 * @param webView
	 * @param json 调用的json
	 * @return 调用结果，失败时为回调ID
	 */
	public static String callNative(WebView webView, String json) {
		// Empty text or malformed JSON returns an empty string without calling anything.
		if (!"".equals(json)) {
			try {
				JSONObject obj = new JSONObject(json);
				return callNative(webView, new ParameterObject(obj));
			} catch (JSONException e) {
			}
		}
		return "";
	}

	/**
	 * 回调到js中
	 * @param webView
	 * @param result 回调内容
	 */
	public static void callbackJS(WebView webView, String result) {
		StringBuilder script = new StringBuilder();
		script.append(JSBridgeConstant.isCallbackExsistString);
		script.append(result);
		script.append(')');
		callJS(webView, script.toString());
	}

	/**
	 * 回调到js中
	 * @param webView
	 * @param callbackId 回调函数名称
	 * @param result 回调内容
	 */
	public static void callbackJS(WebView webView, String callbackId, String result) {
		StringBuilder script = new StringBuilder();
		script.append(JSBridgeConstant.isCallbackExsistString);
		// The callbackId is pasted into the script as written, so it must already be a valid
		// JavaScript expression; the full script reads ...JSBridge.onCallback(id,result).
		script.append(callbackId).append(',');
		script.append(result);
		script.append(')');
		callJS(webView, script.toString());
	}
	
	/**
	 * 回调到js中
	 * @param webView
	 * @param callbackId 回调函数名称
	 * @param result 回调内容
	 */
	public static void callbackJS(WebView webView, String callbackId, JSONObject result) {
	    StringBuilder script = new StringBuilder();
        script.append(JSBridgeConstant.isCallbackExsistString);
        script.append(callbackId).append(',');
        script.append(result.toString());
        script.append(')');
        callJS(webView, script.toString());
	}
}
