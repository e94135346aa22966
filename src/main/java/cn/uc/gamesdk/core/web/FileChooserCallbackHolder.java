/*
 * Keeps one process-wide callback between a page's picker request and the game's onActivityResult.
 * Both methods lock the same instance, and a new setCallback replaces any callback still waiting.
 */
package cn.uc.gamesdk.core.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * Holds the callback of the image picker that a page opened, until the game's Activity hands
 * back the picker's result from its onActivityResult.
 */
public class FileChooserCallbackHolder {
	/** The request code the picker is started with. */
	public static final int REQUEST_CODE = 101;

	private static final FileChooserCallbackHolder instance = new FileChooserCallbackHolder();
	private ValueCallback<Uri> callback;

	public static FileChooserCallbackHolder getInstance() {
		return instance;
	}

	public synchronized void setCallback(ValueCallback<Uri> callback) {
		this.callback = callback;
	}

	/**
	 * Called by the game's Activity with its result: for REQUEST_CODE, the callback gets the picked
	 * image's uri (null when nothing was picked) and is dropped. False for other requests.
	 */
	public synchronized boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without a waiting callback the result is not taken, even for REQUEST_CODE.
		if (requestCode != REQUEST_CODE || callback == null) {
			return false;
		}
		ValueCallback<Uri> cb = callback;
		// Cleared before the call, so each callback receives at most one value.
		callback = null;
		// The intent's data is read only on RESULT_OK.
		cb.onReceiveValue(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
		return true;
	}
}
