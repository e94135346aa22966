package cn.uc.gamesdk.core.bridge.assist;

import android.os.Build;

import cn.uc.gamesdk.lib.collection.QueryParser;
import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.base.SdkGlobals;
import cn.uc.gamesdk.lib.info.AppInfo;
import cn.uc.gamesdk.lib.info.ClientInfo;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.util.DeviceUtil;
import cn.uc.gamesdk.lib.util.pkg.PackageUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlWithParams{
	private static final String TAG = "UrlWithParams";

	private static UrlWithParams instance = null;

	public static UrlWithParams getInstance() {
		if (instance == null)
			instance = new UrlWithParams();
		return instance;
	}

	private UrlWithParams() {
	}

	@SuppressWarnings("deprecation")
	private String configClientInfo(String mStr) {
		StringBuilder builder = new StringBuilder();
		String str = "";
		try {
			JSONObject clientInfoObject = new JSONObject(mStr);
			if (clientInfoObject.has("imei")) {
				builder.append("imei:")
						.append(urlEncode(DeviceUtil.getImei(SdkGlobals.context))).append("`");
			}
			if (clientInfoObject.has("imsi")) {
				String tmpStr = DeviceUtil.getImsi(SdkGlobals
						.context);
				if (StringUtil.isEmpty(tmpStr)) {
					tmpStr = "";
				}
				builder.append("imsi:").append(urlEncode(tmpStr)).append("`");
			}
			if (clientInfoObject.has("machine")) {
				builder.append("machine:")
						.append(urlEncode(Build.MODEL)).append("`");
			}
			if (clientInfoObject.has("app_name")) {
				builder.append("app_name:")
						.append(urlEncode(CommonConst.CLIENT_PARAM_KEY_VE))
						.append("`");
			}
			if (clientInfoObject.has("os")) {
				builder.append("os:")
						.append(urlEncode("android"))
						.append("`");
			}
			if (clientInfoObject.has("mac")) {
				builder.append("mac:")
						.append(urlEncode(DeviceUtil.getMac(SdkGlobals.context)));
			}
			str = builder.toString();
			str = urlEncode(str);
		} catch (JSONException e) {
			Logger.error(TAG, "configClientInfo", e.getMessage());
			str = "";
		}
		return str;
	}

	private String urlEncode(String str) {
		if (str != null) {
			String newStr = null;
			try {
				newStr = URLEncoder.encode(str, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				Logger.error(TAG, "urlEncode", "编码失败 str:" + str);
			}
			if (newStr != null)
				str = newStr;
			return str;
		}
		return str;
	}

	/**
	 * Add append parameter to plus url
	 * 
	 * @param url
	 * @return
	 */
	public String appendParamsForUrl(String url) {
		StringBuilder builder = new StringBuilder(url);
		Map<String, String> strKNew;
		Map<String, String> strK = QueryParser.parse(url);
		if (strK != null) {
			strKNew = addAppendParamsValue(strK);
			Set<String> keys = strKNew.keySet();
			String str;
			for (String key : keys) {
				str = (url.lastIndexOf("?") == -1 ? "?" : "&");
				if (!url.contains("&" + key + "=")
						&& !url.contains("?" + key + "=")) {
					builder.append(str + key + "=" + strKNew.get(key));
					url = builder.toString();
				}
			}
		}
		Logger.debug(TAG, "appendParamsForUrl", "url" + builder.toString());
		return builder.toString();
	}

	/**
	 * Add parameter to post url prefix
	 * 
	 * @param content
	 * @return
	 */
	public String appendParamsForPostUrl(String content) {

		StringBuilder builder = new StringBuilder();
		Map<String, String> strK = QueryParser.parse(content);
		if (strK != null) {
			Map<String, String> strKNew = addAppendParamsValue(strK);
			Set<String> keys = strKNew.keySet();
			for (String key : keys) {
				String str = (content.lastIndexOf("?") == -1 ? "?" : "&");
				if (!content.contains("&" + key + "=")
						&& !content.contains("?" + key + "=")) {
					builder.append(str + key + "="
							+ strKNew.get(key));
					content = content + builder.toString();
				}
			}
		}
		return builder.toString();
	}

	private String getAppendParamValue(String value) {
		String appendParamValue = "";
		if (!StringUtil.isEmpty(value)) {
			if ("channelid".equals(value)) {
				appendParamValue = ClientInfo.getChannelId();
			} else if ("cpid".equals(value)) {
				appendParamValue = "" + SdkGlobals.gameParams.getCpId();
			} else if ("gameid".equals(value)) {
				appendParamValue = "" + SdkGlobals.gameParams.getGameId();
			} else if ("gid".equals(value)) {
				appendParamValue = "" + SdkGlobals.gameParams.getGameId();
			} else if ("serverid".equals(value)) {
				appendParamValue = "" + SdkGlobals.gameParams.getServerId();
			} else if ("sid".equals(value)) {
				appendParamValue = SdkGlobals.sid;
			} else if ("uid".equals(value)) {
				appendParamValue = "" + SdkGlobals.uid;
			} else if ("st".equals(value)) {
				appendParamValue = "" + SdkGlobals.st;
			} else if ("si".equals(value)) {
				appendParamValue = ClientInfo.getSi();
			} else if ("pGameId".equals(value)) {
				appendParamValue = "" + SdkGlobals.parentGameId;
			} else if ("9gIns".equals(value)) {
				appendParamValue = "" + PackageUtil.isInstalled("cn.ninegame.gamemanager");
			} else if ("machine".equals(value)) {
				appendParamValue = "" + Build.MODEL;
			} else if ("gameve".equals(value)) {
				appendParamValue = "" + AppInfo.getVersionName(SdkGlobals.context);
			} else if ("ve".equals(value)) {
				appendParamValue = "" + CommonConst.CLIENT_PARAM_KEY_VE;
			} else if ("rolename".equals(value)) {
				appendParamValue = "" + (SdkGlobals.roleInfo == null ? "" : SdkGlobals.roleInfo.getRoleName());
			} else if ("zonename".equals(value)) {
				appendParamValue = "" + (SdkGlobals.roleInfo == null ? "" : SdkGlobals.roleInfo.getZoneName());
			} else if ("osve".equals(value)) {
				appendParamValue = "" + CommonConst.CLIENT_PARAM_KEY_FR;
			} else if ("totalmem".equals(value)) {
				Map<String, String> map = DeviceUtil.getMemInfo(SdkGlobals.context);
				appendParamValue = "" + (map != null && map.containsKey("MemTotal") ? map.get("MemTotal") : "");
			} else if ("availmem".equals(value)) {
				appendParamValue = "" + DeviceUtil.getAvailMem(SdkGlobals.context);
			} else {
				appendParamValue = "";
				Logger.report(TAG, "getAppendParamValue", "json",
						"server sent error info append is " + value, null, 62, "core_4.1.5.2");
			}
		}
		appendParamValue = urlEncode(appendParamValue);
		return appendParamValue;
	}

	private Map<String, String> addAppendParamsValue(Map<String, String> strKey) {
		Map<String, String> strNew = null;
		if (strKey != null && strKey.size() != 0) {
			strNew = new HashMap<String, String>();
			String mString;
			Set<String> keys = strKey.keySet();
			for (String key : keys) {
				mString = strKey.get(key);
				if (StringUtil.isEmpty(mString)) {
					mString = getAppendParamValue(key);
				}
				if (key.equals("client_info")) {
					mString = configClientInfo(mString);
				}
				strNew.put(key, mString);
			}
		}
		return strNew;
	}
}
