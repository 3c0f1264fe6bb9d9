/*
 * Carries the result of binding an account in six public fields, which buildJson adds to the base
 * JSON and parseJson fills back.
 */
package com.ralsatec.official.entity.result;

import org.json.JSONObject;

/**
 * 绑定账号的返回
 * <p>
 * bindType           绑定类型
 * accountType        账号类型
 * phone              手机号码
 * loginName          登陆账号的名字
 * userId             用户id
 * unbindToken        取消绑定时使用的token
 */
public class BindAccountResult extends BaseResult {

    public int bindType;
    public int accountType;
    public String phone;
    public String loginName;
    public String userId;
    public String unbindToken;

    /**
     * Returns null instead of throwing when building fails. A null field such as unbindToken is
     * left out, since JSONObject.put with a null value removes the key.
     */
    @Override
    public JSONObject buildJson() {
        try {
            JSONObject json = super.buildJson();
            json.put("bindType", bindType);
            json.put("accountType", accountType);
            json.put("phone", phone);
            json.put("loginName", loginName);
            json.put("userId", userId);
            json.put("unbindToken", unbindToken);
            return json;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null)
            return;

        super.parseJson(json);

        // Absent numbers become -1 and absent strings become "", so -1 marks a missing type.
        bindType = json.optInt("bindType", -1);
        accountType = json.optInt("accountType", -1);
        phone = json.optString("phone", "");
        loginName = json.optString("loginName", "");
        userId = json.optString("userId", "");
        // Without the key, unbindToken keeps whatever value it already had.
        if (json.has("unbindToken"))
            unbindToken = json.optString("unbindToken", "");
    }
}
