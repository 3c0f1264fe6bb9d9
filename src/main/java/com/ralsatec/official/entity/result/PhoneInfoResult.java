/*
 * Reads account phone details from a reply whose "data" value is JSON text. The details are copied
 * into a single CurrentAccount, and the getter always returns that same instance.
 */
package com.ralsatec.official.entity.result;

import com.ralsatec.official.data.CurrentAccount;
import com.ralsatec.official.util.ExceptionLogger;

import org.json.JSONObject;

public class PhoneInfoResult extends BaseResult {

    /**
     * The same instance is updated on each parse, so a reference taken earlier sees the new
     * values.
     */
    private CurrentAccount phoneInfo = new CurrentAccount();
    public CurrentAccount getPhoneInfo() {
        return phoneInfo;
    }

    @Override
    public void parseJson(JSONObject json) {
        try{
            super.parseJson(json);
            if (!isSuccess()) {
                return;
            }
            // Every backslash is removed before parsing. This unescapes the embedded JSON text but
            // also strips any backslashes inside its values.
            String data = json.optString("data").replaceAll("\\\\", "");
            JSONObject jso =  new JSONObject(data);
            // A missing string becomes "", a missing count becomes 0, and a missing logout time
            // becomes -1.
            phoneInfo.setTel(jso.optString("tel", ""));
            phoneInfo.setFullTel(jso.optString("fullTel", ""));
            phoneInfo.setNo(jso.optString("no", ""));
            phoneInfo.setLoginType(jso.optInt("loginType",0));
            phoneInfo.setSubId(jso.optString("subId", ""));
            phoneInfo.setMaxSubCount(jso.optInt("maxSubCount", 0));
            phoneInfo.setCurSubCount(jso.optInt("curSubCount", 0));
            phoneInfo.setLogoutSubCount(jso.optInt("logoutSubCount", 0));
            phoneInfo.setLogoutCreateTime(jso.optLong("logoutCreateTime",-1L));
            phoneInfo.setLogoutActionTime(jso.optLong("logoutActionTime",-1L));
            phoneInfo.setLogoutSubCreateTime(jso.optLong("logoutSubCreateTime",-1L));
            phoneInfo.setLogoutSubActionTime(jso.optLong("logoutSubActionTime",-1L));
            phoneInfo.setSubName(jso.optString("subName", ""));
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }
}
