/*
 * Gathers device identifiers and memory facts through Android services and /proc. The identifier
 * getters turn any exception, such as a SecurityException when permission is not granted, into "",
 * though the services themselves may still return null. getMemInfo parses the key-value lines of
 * /proc/meminfo, getAvailMem asks ActivityManager, and hasFreeSpace checks the files dir against a
 * number of megabytes.
 */
package cn.uc.gamesdk.lib.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import cn.uc.gamesdk.lib.base.SdkGlobals;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Facts about the device. An identifier the app may not read is given as "".
 */
public class DeviceUtil {
	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getImei(Context ctx) {
		try {
			return ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			return "";
		}
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getImsi(Context ctx) {
		try {
			return ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		} catch (Exception e) {
			return "";
		}
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getMac(Context ctx) {
		try {
			// Takes the Wi-Fi service from the application context; a null connection info throws
			// and so gives "".
			return ((WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The lines of /proc/meminfo by name ("MemTotal" to "8048564 kB"); null if it can't be read.
	 */
	public static Map<String, String> getMemInfo(Context ctx) {
		Map<String, String> info = new HashMap<String, String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/meminfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				int colon = line.indexOf(':');
				// Lines without a colon are skipped; "MemFree:  1024 kB" maps MemFree to "1024
				// kB".
				if (colon > 0) {
					info.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
				}
			}
		} catch (IOException e) {
			// The partial map is dropped: null, not an empty map, signals the failure.
			return null;
		} finally {
			IoUtil.closeQuietly(reader);
		}
		return info;
	}

	/** Memory available to apps, in bytes. */
	public static long getAvailMem(Context ctx) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return info.availMem;
	}

	/** Whether the app's files dir has at least mb megabytes free. */
	public static boolean hasFreeSpace(int mb) {
		// Long arithmetic keeps the product from overflowing int: mb 4096 gives 4294967296 bytes,
		// past the int range.
		return SdkGlobals.context.getFilesDir().getUsableSpace() >= mb * 1024L * 1024L;
	}

	public static InputStream openAsset(String path) throws IOException {
		return AssetUtil.open(path);
	}
}
