/*
 * Reads and writes parameters kept in the last path segment of a URL as name=value pairs joined by
 * &, rather than in the query. getParamsInUrl parses that segment into a JSONObject, and
 * genParamUrlString turns a JSONObject back into a /name=value&... segment. insertParamsToUrl
 * combines the two to merge new pairs into a URL, keeping any query or fragment after the rebuilt
 * segment. getQueryStr separately extracts ordinary query text.
 */
package cn.uc.gamesdk.core.bridge.ngJsBridge;

import android.net.Uri;
import android.text.TextUtils;

import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务相关工具类
 */
public class BusinessUtils {
    /**
     * 将json对象序列化成url
     * @param params
     * @return
     */
    public static String genParamUrlString(JSONObject params) {
        // Values are written raw, without encoding; {a:1,b:2} gives /a=1&b=2, and a null or empty
        // object gives an empty string.
        StringBuilder paramBuilder = null;
        if (params != null && params.length() > 0) {
            paramBuilder = new StringBuilder("/");
            for (Iterator<String> nameItr = params.keys(); nameItr.hasNext();) {
                String name = nameItr.next();
                try {
                    paramBuilder.append(name + "=" + params.getString(name) + "&");
                } catch (JSONException e) {
                    // 格式错误
                }
            }
        }
        String resultString = paramBuilder != null ? paramBuilder.toString() : "";
        // 去除末尾 "&"
        if (!TextUtils.isEmpty(resultString) && resultString.endsWith("&")) {
            resultString = resultString.substring(0, resultString.length() - 1);
        }
        return resultString;
    }

    // 获取url路径的最后一段，其中写有参数
    public static String getLastSegment(String urlItem) {
        // Null when the URL has no path segments.
        Uri uri = Uri.parse(urlItem);
        return uri.getLastPathSegment();
    }

    // 解析url路径最后一段中的所有参数
    public static JSONObject getParamsInUrl(String urlString, boolean isParseJson) {

        JSONObject params = new JSONObject();
        
        urlString = BusinessUtils.getLastSegment(urlString);

        // 获取参数部分
        int queryEnd, nameEnd, nameStart, valueStart;
        
        if (urlString == null) {
            return params;
        }
        
        // Scans the segment one &-separated piece at a time; for a=1&b&c=x, a gives 1, b has no =
        // and is skipped, and c gives x. With isParseJson, values go through Uri.decode and are
        // stored as JSONObject when they parse as one; otherwise the text is stored as taken,
        // without Uri.decode.
        String query = urlString;
        int queryLen = query.length();
        queryEnd = nameStart = 0;
        do {
            nameStart = queryEnd;
            queryEnd = query.indexOf('&', queryEnd);
            queryEnd = queryEnd >= 0 ? queryEnd : queryLen;
            nameEnd = query.indexOf('=', nameStart);
            // An = found past the current & belongs to a later pair, so this piece counts as
            // having no value.
            if (nameEnd > queryEnd || nameEnd < 0) {
                nameEnd = queryEnd;
            }

            if (nameEnd != queryEnd) {
                String name = query.substring(nameStart, nameEnd);

                valueStart = nameEnd + 1;
                String rawValue = query.substring(valueStart, queryEnd);
                String value = Uri.decode(rawValue);
                try {
                    if(isParseJson) {
                        // 尝试解析，如果解析成功，就转换成JSONObject
                        if(isGoodJson(value)) {
                            params.put(name, new JSONObject(value));
                        } else {
                            params.put(name, value);
                        }
                    } else {
                        params.put(name, rawValue);
                    }
                } catch (JSONException e) {
                    // 内部异常
                }
            }
            // Steps past the & so the next search starts after it; a trailing &, as in a=1&, ends
            // the loop without an empty pair.
            queryEnd++;
        } while (queryEnd < queryLen);
        return params;
    }

    // 将明文url处理成?后面的明文
    public static String getQueryStr(String urlItem) {
        String result = null;
        if (urlItem != null) {
            int firstIndex = urlItem.indexOf(':');
            int queryStart = urlItem.indexOf('?', firstIndex);
            if (queryStart != -1) {
                int fragmentStart = urlItem.indexOf('#', firstIndex);
                if (fragmentStart < queryStart)
                    result = urlItem.substring(queryStart + 1);
                else
                    result = urlItem.substring(queryStart + 1, fragmentStart);
            }
        }
        return result;
    }

    /**
     * 将参数写入url
     * 
     * @param params
     *            写入的参数
     * @param urlString
     *            url
     * @param overWrite
     *            是否以url上的参数覆盖写入的参数
     * @param isParseJson
     *            是否将url上的json参数解析为JSONObject
     * @return 写入后的url
     */
    public static String insertParamsToUrl(JSONObject params, String urlString,
            boolean overWrite, boolean isParseJson) {
        
        if (params != null && params.length() > 0 && urlString != null) {
            
            urlString = urlString.trim();
            
            int schemePart = urlString.indexOf(':');
            int hostPart = urlString.indexOf('/', schemePart);
            int queryPart = urlString.indexOf("?", schemePart);

            JSONObject originParams = getParamsInUrl(urlString, isParseJson);
            String hostFragment = "";
            // When the ? comes before the first / after the scheme, everything from that / on is
            // set aside and re-attached after the rebuilt part.
            if (queryPart > 0 && hostPart > 0 && queryPart < hostPart) {
                hostFragment = urlString.substring(hostPart);
                urlString = urlString.substring(0, hostPart);
            }
            StringBuilder urlStringBuilder = null;
            if (queryPart > 0) {
                hostFragment = urlString.substring(queryPart) + hostFragment;
                urlStringBuilder = new StringBuilder(urlString.substring(0, queryPart)); 
            } else {
                urlStringBuilder = new StringBuilder(urlString);
            }
            // 最后一段中的参数由合并后的参数替换
            int segmentStart = urlStringBuilder.lastIndexOf("/");
            if (originParams.length() > 0 && segmentStart >= 0) {
                urlStringBuilder.setLength(segmentStart);
            }
            // With overWrite, values already in the URL win and are written into the caller's
            // params object; otherwise params win and the merge is built on originParams.
            if (overWrite) {
                for (Iterator<String> i = originParams.keys(); i.hasNext();) {
                    String key = i.next();
                    try {
                        params.put(key, originParams.getString(key));
                    } catch (JSONException e) {
                        // 格式错误
                    }
                }
            } else {
                for (Iterator<String> i = params.keys(); i.hasNext();) {
                    String key = i.next();
                    try {
                        originParams.put(key, params.getString(key));
                    } catch (JSONException e) {
                        // 格式错误
                    }
                }
                params = originParams;
            }
            
            urlString = urlStringBuilder.append(genParamUrlString(params)).toString() + hostFragment;
        }
        
        // Runs even when nothing was inserted: the trimmed URL loses one trailing backslash.
        if(!TextUtils.isEmpty(urlString)) {
            urlString = urlString.trim();
            if(urlString.charAt(urlString.length() - 1) =='\\') {
                urlString = urlString.substring(0, urlString.length() - 1);
            }
        }
        return urlString;
    }

    /**
     * 判断字符串是不是Json型
     * 
     */
    private static boolean isGoodJson(String json) {
        // Only JSON objects count; an array or plain text returns false.
        try {
            if (StringUtil.isEmpty(json)) {
                return false;
            } else {
                new JSONObject(json);
            }
        } catch (JSONException e) {
            return false;
        }
        return true;
    }
}
