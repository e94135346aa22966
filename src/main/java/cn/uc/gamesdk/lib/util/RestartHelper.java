/*
 * Restarts the host app from any thread by posting work to the main looper: an optional toast at
 * once, then after delayMs the launch activity and, if asked, the end of this process.
 */
package cn.uc.gamesdk.lib.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import cn.uc.gamesdk.lib.base.SdkGlobals;

/**
 * Restarts the app: shows the message, then after the delay starts the app's launch activity
 * and ends this process.
 */
public class RestartHelper {
	/**
	 * Both tasks go to the same main-thread handler, so the toast is queued before the relaunch;
	 * with toast false nothing is shown, and with kill false this process keeps running.
	 */
	public static void restart(final String msg, long delayMs, final boolean toast, final boolean kill) {
		final Context ctx = SdkGlobals.context;
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (toast) {
					Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
				}
			}
		});
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
				// With no launch intent for the package there is no relaunch, but the kill step
				// below still runs.
				if (intent != null) {
					// NEW_TASK is needed because the context may not be an activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					ctx.startActivity(intent);
				}
				if (kill) {
					Process.killProcess(Process.myPid());
				}
			}
		}, delayMs);
	}
}
