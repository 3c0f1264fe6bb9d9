/*
 * Holds a third-party platform token and open id, writing both into the base JSON on build and
 * reading them back on parse.
 */
package com.ralsatec.official.entity.result;

import com.ralsatec.official.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class ThirdTokenResult extends BaseResult {

    public String platToken;
    public String openId;

    @Override
    public JSONObject buildJson() throws JSONException {
        JSONObject jsonObject = super.buildJson();
        // JSONObject.put with a null value removes the key, so unset fields are left out.
        jsonObject.put("platToken", platToken);
        jsonObject.put("openId", openId);
        return jsonObject;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        super.parseJson(jsonObject);
        // The null fallback keeps missing keys null rather than empty strings.
        platToken = jsonObject.optString("platToken", null);
        openId = jsonObject.optString("openId", null);
        // 不在日志中输出令牌内容
        Logger.d("ThirdTokenResult platToken:" + (platToken != null ? "***" : null));
        Logger.d("ThirdTokenResult platOpenId:" + openId);
    }

}
