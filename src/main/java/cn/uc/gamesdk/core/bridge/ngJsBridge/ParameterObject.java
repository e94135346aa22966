/*
 * Unpacks a bridge request of clz, method and args into fields that JSBridge reads to find and
 * call a provider method.
 */
package cn.uc.gamesdk.core.bridge.ngJsBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class ParameterObject {
    public static final String CLZ = "clz";
    public static final String METHOD = "method";
    public static final String ARGS = "args";

    private String className;
    private String methodName;
    private JSONObject args;
    
    public ParameterObject(JSONObject obj){
        // Parsing stops at the first missing key and leaves later fields null. args stays null
        // when it is absent or not a JSON object, which makes JSBridge look for the one-argument
        // form.
        try {
            this.className = obj.get(CLZ).toString();
            this.methodName = obj.get(METHOD).toString();
            
            if (obj.has(ARGS)) {
                this.args = obj.getJSONObject(ARGS);
            }
        } catch (JSONException e) {
        }
    }
    
    public JSONObject getArgs() {
        return args;
    }
    
    public String getClassName() {
        return className;
    }

    public String getMethodName() {
        return methodName;
    }

}
