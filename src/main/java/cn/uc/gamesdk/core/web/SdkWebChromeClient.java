/*
 * Intercepts JavaScript prompts that carry a bridge call, runs them through JSBridge.callNative
 * and hands back its answer as the prompt's result. Any other prompt gets the default handling.
 */
package cn.uc.gamesdk.core.web;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.uc.gamesdk.core.bridge.ngJsBridge.JSBridge;

/**
 * The chrome client the game sets on a WebView of the SDK's pages: a page calls native code with
 * prompt(message) where message is the JSON of the call, starting with JSBridge.FORMAT_PREFIX.
 */
public class SdkWebChromeClient extends WebChromeClient {
	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		if (message != null && message.startsWith(JSBridge.FORMAT_PREFIX)) {
			// confirm hands the string back to the page as prompt's return value.
			result.confirm(JSBridge.callNative(view, message));
			return true;
		}
		return super.onJsPrompt(view, url, message, defaultValue, result);
	}
}
