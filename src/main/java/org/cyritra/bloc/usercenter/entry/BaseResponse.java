/*
 * Holds a server reply's code, message and timestamp, and offers static helpers that read typed
 * values from a JSONObject with fallbacks. The status checks compare the code with fixed values
 * and treat a null code as false. The parse and build hooks here do nothing and return nothing
 * useful.
 */
package org.cyritra.bloc.usercenter.entry;

import org.cyritra.bloc.usercenter.util.JsonParseInterface;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse implements JsonParseInterface {
    String jsonStr;
    Integer r_code;
    String r_msg;
    long r_ts;

    @Override
    public String getShortName() {
        return null;
    }

    /**
     * @return 成功：0
     */
    public Integer getCode() {
        return this.r_code;
    }

    public String getJsonStr() {
        return this.jsonStr;
    }

    public String getMsg() {
        return this.r_msg;
    }

    /**
     * @return 网络时间不同步：-5
     */
    public boolean isErrorTime() {
        return this.r_code != null && this.r_code == -5;
    }

    /**
     * @return 未获取授权：-3
     */
    public boolean isNotAuth() {
        return this.r_code != null && this.r_code == -3;
    }

    /**
     * @return 成功：0
     */
    public boolean isSuccess() {
        // The null check comes first, so an unset code yields false instead of throwing on
        // unboxing.
        return this.r_code != null && this.r_code == 0;
    }

    @Override
    public void parseJson(JSONObject jsonObj) {
    }

    @Override
    public JSONObject buildJson() throws JSONException {
        return null;
    }

    /**
     * @return true:1/true/TRUE/True false:其它
     */
    public static boolean optBool(JSONObject jsonObj, String key, boolean isDefault) {
        // A key that is present but is neither "1" nor a case-insensitive "true", such as "yes",
        // gives false, not isDefault; only a missing key yields isDefault.
        if (jsonObj.has(key)) {
            String tb = jsonObj.optString(key, null);
            return tb != null && (tb.equals("1") || tb.equalsIgnoreCase("true"));
        }
        return isDefault;
    }

    public static Integer optInt(JSONObject jsonObj, String key) {
        return optInt(jsonObj, key, null);
    }

    public static Integer optInt(JSONObject jsonObj, String key, Integer defVal) {
        if (jsonObj.has(key)) {
            // Integer.MAX_VALUE marks an unreadable value, so a stored value equal to it also
            // falls back to defVal.
            int t = jsonObj.optInt(key, Integer.MAX_VALUE);
            if (t != Integer.MAX_VALUE) {
                return t;
            }
        }
        return defVal;
    }

    public static long optLong(JSONObject jsonObj, String key, long defVal) {
        if (jsonObj.has(key)) {
            return jsonObj.optLong(key, defVal);
        }
        return defVal;
    }

    /**
     * A missing or unreadable key comes back as the string "0", not null.
     */
    public static String optLong(JSONObject jsonObj, String key) {
        return String.valueOf(optLong(jsonObj, key, 0L));
    }

    public static String optString(JSONObject jsonObj, String key) {
        return optString(jsonObj, key, null);
    }

    public static String optString(JSONObject jsonObj, String key, String defVal) {
        if (jsonObj.has(key)) {
            return jsonObj.optString(key, defVal);
        }
        return defVal;
    }

    @Override
    public String toString() {
        return "Response{" + "r_code=" + this.r_code + ", r_msg='" + this.r_msg +
                '\'' + ", r_ts=" + this.r_ts + '}';
    }
}
