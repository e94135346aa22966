/*
 * Tests the page-to-native bridge in a WebView under Robolectric: a page call arrives as a prompt
 * message handled by SdkWebChromeClient, and answers go back as javascript: URLs loaded into the
 * page. The shadow WebView records the last loaded URL, so that is read as the last script sent to
 * the page. The image test follows a call that starts a chooser activity and whose callback
 * FileChooserCallbackHolder runs when the result comes back.
 */
package cn.uc.gamesdk.core.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import cn.uc.gamesdk.SdkTestCase;
import cn.uc.gamesdk.core.bridge.ngJsBridge.JSBridge;
import cn.uc.gamesdk.core.bridge.ngJsBridge.JSBridgeProvider;
import cn.uc.gamesdk.core.web.FileChooserCallbackHolder;
import cn.uc.gamesdk.core.web.SdkWebChromeClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class JSBridgeTest extends SdkTestCase {
	private Activity activity;
	private WebView page;

	@Before
	public void openPage() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		page = new WebView(activity);
		page.loadUrl("http://game.example.com:8080/gift.html");
	}

	/** What the page's prompt(message) is answered with. */
	private String prompt(String call) {
		// The receiver does nothing; only the string the handler confirms is read back.
		final JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
			@Override
			public void onJsResultComplete(JsResult r) {
			}
		});
		// Each call text completes the JSON that FORMAT_PREFIX begins; true means the client took
		// the prompt as a bridge call.
		assertTrue(new SdkWebChromeClient().onJsPrompt(page, page.getUrl(), JSBridge.FORMAT_PREFIX + call, "", result));
		return result.getStringResult();
	}

	private String lastScript() {
		return shadowOf(page).getLastLoadedUrl();
	}

	@Test
	public void pageCallsNativeThroughPrompt() {
		assertEquals(Build.VERSION.RELEASE, prompt(",\"method\":\"getEnv\",\"args\":{\"key\":\"system_version\"}}"));
		JSBridge.callJSFunction(page, "onLoad", "{}");
		assertEquals("javascript:onLoad({})", lastScript());
	}

	@Test
	public void unknownMethodAnswersTheCallbackId() {
		assertEquals("cb1", prompt(",\"method\":\"nope\",\"args\":{\"callbackId\":\"cb1\"}}"));
		// An unknown method answers the prompt with its callbackId and reports NotFoundException
		// through JSBridge.onCallback with result false.
		assertEquals("javascript:if(window.JSBridge && JSBridge.onCallback) JSBridge.onCallback(cb1,"
				+ "{\"data\":\"{}\",\"result\":false,\"msg\":\"NotFoundException\"})", lastScript());
	}

	@Test
	public void chosenImageReachesThePage() throws Exception {
		JSBridgeProvider.chooseImage(page, new JSONObject("{callbackId: 'cb2'}"));
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(FileChooserCallbackHolder.REQUEST_CODE, picker.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());

		Intent picked = new Intent().setData(Uri.parse("content://media/images/7"));
		assertTrue(FileChooserCallbackHolder.getInstance().onActivityResult(101, Activity.RESULT_OK, picked));
		// The picked content URI comes back percent-encoded inside a URL on the page's own host
		// and port; slashes show as \/ because the JSON escapes them.
		assertTrue(lastScript(), lastScript().contains("onCallback(cb2,{\"data\":[\"http:\\/\\/game.example.com:8080"
				+ "\\/9game.cn\\/api\\/webresp\\/fromUri\\/uri=content%3A%2F%2Fmedia%2Fimages%2F7\"],\"result\":true"));
		// The holder drops the callback after use, so a second result is not taken.
		assertFalse(FileChooserCallbackHolder.getInstance().onActivityResult(101, Activity.RESULT_OK, picked));
	}
}
