/*
 * Carries account binding details. parseJson reads the bind and account types, the phone, two
 * links and a nested bind status, and buildJson writes them back over the base fields.
 */
package com.ralsatec.official.entity.result;

import com.ralsatec.official.util.Logger;

import org.json.JSONObject;

public class BindInfoResult extends BaseResult {
    public int bindType;
    public int accountType;
    public String phone;
    public String vipUrl;
    public String printLink;
    public AccountCenterBindStatus bindStatus;

    @Override
    public JSONObject buildJson() {
        try {
            JSONObject result = super.buildJson();
            result.put("bindType", bindType);
            result.put("accountType", accountType);
            result.put("phone", phone);
            result.put("vipUrl", vipUrl);
            result.put("printLink", printLink);
            // bindStatus is stored as its JSON text rather than as a nested object, and as an
            // empty string when it is null.
            result.put("bindStatus",bindStatus==null?"":bindStatus.toJson().toString());
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) return;
        super.parseJson(json);
        bindType = json.optInt("bindType", 0);
        accountType = json.optInt("accountType", 0);
        // A missing string becomes an empty string, and a missing integer becomes 0.
        phone = json.optString("phone", "");
        vipUrl = json.optString("vipUrl", "");
        printLink = json.optString("printLink", "");
        // bindStatus is replaced only when the key holds an object. Otherwise it keeps its
        // previous value, which may be null.
        if (json.has("bindStatus")){
            JSONObject temp =json.optJSONObject("bindStatus");
            if (temp!=null){
                bindStatus = AccountCenterBindStatus.fromJson(temp);
                Logger.d("bindStatus->" + bindStatus.toString());
            }
        }
        Logger.d("printLink->" + printLink);
    }
}
