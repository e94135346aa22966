/*
 * Decides whether an SDK API call may run, keyed by the class name plus "|" and the method name
 * when one is given. isApiAllowed is the only entry point and is synchronized, so the static
 * whitelist and the timestamp queues are only changed under the class lock. The first call ever
 * skips the whitelist. Later calls lazily load the whitelist, from the updated conf resource or
 * else the bundled asset, and a listed key passes at once. Any other key may run at most
 * MAX_CALL_COUNT times within CALL_INTERVAL_SECONDS of its oldest recorded call.
 */
package cn.uc.gamesdk.core.apicheck;

import cn.uc.gamesdk.core.resource.ResourcePaths;
import cn.uc.gamesdk.lib.base.SdkGlobals;
import cn.uc.gamesdk.lib.log.SdkLog;
import cn.uc.gamesdk.lib.util.AssetUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ApiCallGuard {
	private final static String logTag = "APICheckCtrl";
    public final static String whiteListAssetPath = "ucgamesdk/config/api_white_list.conf";
    public final static String whiteListConfPath = "conf/api_white_list.conf";

    public static boolean firstCall = true;
    public static boolean whiteListEnabled = true;

    /**
     * Per key, the times of accepted calls in arrival order, oldest at the head; refused calls are
     * not recorded.
     */
    private static HashMap<String, Queue<Long>> callTimestamps = new HashMap<String, Queue<Long>>();
    private static List<String> whiteList = new ArrayList<String>();

    /**
     * Each line not starting with "#" is stored verbatim and later matched whole against a key
     * such as "Pay|login". When no stream opens, the whitelist is switched off, so isApiAllowed
     * stops retrying the load.
     */
    private static void loadWhiteList() {
        InputStream stream = openWhiteListStream();
        if (stream != null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            try {
                while (reader.ready()) {
                    String line = reader.readLine();
                    if (!line.startsWith("#"))
                        whiteList.add(line);
                }
                stream.close();
            } catch (IOException ex) {
				SdkLog.warn(logTag, "loadAPIWhiteList", "解析白名单文件出现异常");
            }
        } else {
            whiteListEnabled = false;
        }
    }

    /**
     * This is a sliding window. With a limit of 3 and calls at 0 s, 1 s and 2 s, a fourth call is
     * refused unless more than the interval has passed since 0 s. If allowed, 0 s is dropped and
     * the new time appended, so the queue stays at the limit.
     */
    private static boolean checkCallFrequency(String callerTag) {
        if (callTimestamps.containsKey(callerTag)) {
            Queue<Long> timestamps = callTimestamps.get(callerTag);
            int count = timestamps.size();
            long current = System.currentTimeMillis();
            if (count == SdkGlobals.MAX_CALL_COUNT) { // 判断是否超过了最大调用次数
                long first = timestamps.element();
                if (Math.abs(current - first) > SdkGlobals.CALL_INTERVAL_SECONDS * 1000) // 判断第一次的调用时间距离当前时间的时间差
                {
                    timestamps.poll();
                    timestamps.add(current);
                    return true;
                } else {
					SdkLog.error("apiCallFail", "apiCallFail",
							callerTag + " 方法调用失败，超出调用频率限制");
                    return false;
                }
            } else if (count > 0 && count < SdkGlobals.MAX_CALL_COUNT) {
                timestamps.add(System.currentTimeMillis());
                return true;
            } else {
                // Any queue size outside 1 to the limit is refused.
                return false;
            }

        } else {
            Queue<Long> timestamps = new LinkedList<Long>();
            timestamps.add(System.currentTimeMillis());
            callTimestamps.put(callerTag, timestamps);
            return true;
        }
    }

    public static synchronized boolean isApiAllowed(String className, String methodName) {
		String callerTag = className;
		// A null or empty method name leaves the key as the bare class name.
		if (StringUtil.isNotEmpty(methodName)) {
            callerTag += "|" + methodName;
        }

        if (!firstCall) { // 非第一次调用的api需要经过白名单判断
            // An empty list means nothing is loaded yet, so a file holding only comment lines is
            // read again on every call.
            if (whiteListEnabled && whiteList.size() == 0) {
                loadWhiteList();
            }

            // 当前白名单是否开启且调用match检索api
            if (whiteListEnabled && whiteList.contains(callerTag)) {
                return true;
            } else {
                return checkCallFrequency(callerTag);
            }

        } else {
            firstCall = false;
            return checkCallFrequency(callerTag);
        }

    }

    /**
     * Returns null when neither source opens; the asset is tried only when the updated resource
     * throws IOException.
     */
    private static InputStream openWhiteListStream() {
        InputStream stream = null;
        try { // 优先从这里读取白名单文件
            stream = ResourcePaths.openStream(whiteListConfPath);
        } catch (IOException e) {
			SdkLog.warn(logTag, "getInputStream", "更新资源中无api_white_list.conf文件");
            try { // 本地没有更新资源时才从asset中读取
                stream = AssetUtil.open(whiteListAssetPath);
            } catch (Exception ex) {
				SdkLog.warn(logTag, "getInputStream",
						"api_white_list.conf在asset默认配置中找不到");
            }
        }
        return stream;
    }
}
