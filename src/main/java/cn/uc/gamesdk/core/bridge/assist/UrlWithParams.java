/*
 * Fills in URL parameters from SDK and device state. appendParamsForUrl and appendParamsForPostUrl
 * both pass the text through QueryParser and then through addAppendParamsValue. That step gives
 * each empty value a value looked up by name in getAppendParamValue and rebuilds client_info
 * through configClientInfo. The filled pairs are then appended, except keys already written as
 * ?key= or &key=. All values are URL-encoded through urlEncode before they are appended.
 */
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

	/**
	 * Created on the first getInstance call and reused after that; the class keeps no other state,
	 * so every call reads the global values as they are at that moment.
	 */
	private static UrlWithParams instance = null;

	public static UrlWithParams getInstance() {
		if (instance == null)
			instance = new UrlWithParams();
		return instance;
	}

	private UrlWithParams() {
	}

	/**
	 * Treats clientInfo as a JSON object whose keys only select fields; their values are ignored.
	 * Each selected field becomes name:value with the value URL-encoded, and the fields are joined
	 * by backticks in the fixed order imei, imsi, machine, app_name, os, mac, with no backtick
	 * after mac. The whole string is then URL-encoded again. For {"os":1} the inner text is
	 * os:android` and the result is os%3Aandroid%60; unparseable input such as an empty string
	 * gives an empty result.
	 */
	@SuppressWarnings("deprecation")
	private String configClientInfo(String clientInfo) {
		StringBuilder builder = new StringBuilder();
		String str = "";
		try {
			JSONObject clientInfoObject = new JSONObject(clientInfo);
			if (clientInfoObject.has("imei")) {
				builder.append("imei:")
						.append(urlEncode(DeviceUtil.getImei(SdkGlobals.context))).append("`");
			}
			if (clientInfoObject.has("imsi")) {
				String imsi = DeviceUtil.getImsi(SdkGlobals
						.context);
				// An empty IMSI is normalised to an empty string, so the imsi field is still
				// written, just with no value.
				if (StringUtil.isEmpty(imsi)) {
					imsi = "";
				}
				builder.append("imsi:").append(urlEncode(imsi)).append("`");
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

	/**
	 * Returns null unchanged, and returns the input unencoded if UTF-8 encoding fails; otherwise
	 * it applies form encoding, so a space becomes +.
	 */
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
		Map<String, String> filledParams;
		Map<String, String> params = QueryParser.parse(url);
		if (params != null) {
			filledParams = addAppendParamsValue(params);
			Set<String> keys = filledParams.keySet();
			String separator;
			for (String key : keys) {
				separator = (url.lastIndexOf("?") == -1 ? "?" : "&");
				// Keys already present as ?key= or &key= are skipped, so their existing values
				// stay as written.
				if (!url.contains("&" + key + "=")
						&& !url.contains("?" + key + "=")) {
					builder.append(separator + key + "=" + filledParams.get(key));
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

		// Unlike appendParamsForUrl, this returns only the added key=value pairs, each starting
		// with ? or &, and not the content itself.
		StringBuilder builder = new StringBuilder();
		Map<String, String> params = QueryParser.parse(content);
		if (params != null) {
			Map<String, String> filledParams = addAppendParamsValue(params);
			Set<String> keys = filledParams.keySet();
			for (String key : keys) {
				String separator = (content.lastIndexOf("?") == -1 ? "?" : "&");
				if (!content.contains("&" + key + "=")
						&& !content.contains("?" + key + "=")) {
					builder.append(separator + key + "="
							+ filledParams.get(key));
					content = content + builder.toString();
				}
			}
		}
		return builder.toString();
	}

	/**
	 * Maps a parameter name to a value taken from global SDK state or the device. Unknown names
	 * give an empty value and are reported, and every result, the empty one included, passes
	 * through urlEncode.
	 */
	private String getAppendParamValue(String name) {
		String appendParamValue = "";
		if (!StringUtil.isEmpty(name)) {
			if ("channelid".equals(name)) {
				appendParamValue = ClientInfo.getChannelId();
			} else if ("cpid".equals(name)) {
				appendParamValue = "" + SdkGlobals.gameParams.getCpId();
			} else if ("gameid".equals(name)) {
				appendParamValue = "" + SdkGlobals.gameParams.getGameId();
			} else if ("gid".equals(name)) {
				appendParamValue = "" + SdkGlobals.gameParams.getGameId();
			} else if ("serverid".equals(name)) {
				appendParamValue = "" + SdkGlobals.gameParams.getServerId();
			} else if ("sid".equals(name)) {
				appendParamValue = SdkGlobals.sid;
			} else if ("uid".equals(name)) {
				appendParamValue = "" + SdkGlobals.uid;
			} else if ("st".equals(name)) {
				appendParamValue = "" + SdkGlobals.st;
			} else if ("si".equals(name)) {
				appendParamValue = ClientInfo.getSi();
			} else if ("pGameId".equals(name)) {
				appendParamValue = "" + SdkGlobals.parentGameId;
			} else if ("9gIns".equals(name)) {
				appendParamValue = "" + PackageUtil.isInstalled("cn.ninegame.gamemanager");
			} else if ("machine".equals(name)) {
				appendParamValue = Build.MODEL;
			} else if ("gameve".equals(name)) {
				appendParamValue = "" + AppInfo.getVersionName(SdkGlobals.context);
			} else if ("ve".equals(name)) {
				appendParamValue = CommonConst.CLIENT_PARAM_KEY_VE;
			} else if ("rolename".equals(name)) {
				appendParamValue = "" + (SdkGlobals.roleInfo == null ? "" : SdkGlobals.roleInfo.getRoleName());
			} else if ("zonename".equals(name)) {
				appendParamValue = "" + (SdkGlobals.roleInfo == null ? "" : SdkGlobals.roleInfo.getZoneName());
			} else if ("osve".equals(name)) {
				appendParamValue = "" + CommonConst.CLIENT_PARAM_KEY_FR;
			} else if ("totalmem".equals(name)) {
				// Empty when memory info is unavailable or has no MemTotal entry.
				Map<String, String> map = DeviceUtil.getMemInfo(SdkGlobals.context);
				appendParamValue = "" + (map != null && map.containsKey("MemTotal") ? map.get("MemTotal") : "");
			} else if ("availmem".equals(name)) {
				appendParamValue = "" + DeviceUtil.getAvailMem(SdkGlobals.context);
			} else {
				appendParamValue = "";
				Logger.report(TAG, "getAppendParamValue", "json",
						"server sent error info append is " + name, null, 62, "core_4.1.5.2");
			}
		}
		appendParamValue = urlEncode(appendParamValue);
		return appendParamValue;
	}

	/**
	 * Builds a new map instead of changing params: empty values are filled by name, and
	 * client_info is then always rewritten through configClientInfo. An empty client_info ends as
	 * an empty string, because getAppendParamValue has no case for it and configClientInfo cannot
	 * parse an empty string. Null or empty input returns null.
	 */
	private Map<String, String> addAppendParamsValue(Map<String, String> params) {
		Map<String, String> filledParams = null;
		if (params != null && params.size() != 0) {
			filledParams = new HashMap<String, String>();
			String value;
			Set<String> keys = params.keySet();
			for (String key : keys) {
				value = params.get(key);
				if (StringUtil.isEmpty(value)) {
					value = getAppendParamValue(key);
				}
				if (key.equals("client_info")) {
					value = configClientInfo(value);
				}
				filledParams.put(key, value);
			}
		}
		return filledParams;
	}
}
