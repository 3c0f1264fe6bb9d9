/*
 * Holds the login result fields and turns them into a JSON object.
 */
package com.ralsatec.official;

import org.json.JSONObject;

/**
 * The login result sent to the channel in the login message (LoginFlowManager.notifyLogin).
 */
public class LoginCallbackInfo {
    public String loginName, sdkuserid, mAntiAddiciton, authCode, accessToken;
    public int statusCode;

    public JSONObject genJSON() {
        JSONObject o = new JSONObject();
        try {
            // Null fields are left out, because JSONObject.put with a null value removes the key.
            // The field mAntiAddiciton is written under the key "antiAddiction".
            o.put("loginName", loginName).put("sdkuserid", sdkuserid).put("antiAddiction", mAntiAddiciton)
                    .put("authCode", authCode).put("accessToken", accessToken).put("statusCode", statusCode);
        } catch (Exception e) {
            return null;
        }
        return o;
    }
}
