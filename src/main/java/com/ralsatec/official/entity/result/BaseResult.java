package com.ralsatec.official.entity.result;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Reply of an account/pay server call: {"code": int, "desc": text, ...fields of the subclass}.
 * Code 0 is success. A result that never got a reply keeps code -1 and no original data.
 */
public class BaseResult implements Serializable {
    public static final String[] DEFAULT_MESSAGES = new String[]{"成功", "失败"};
    public static final String[] errDesc = DEFAULT_MESSAGES;

    public String mCodeStr;
    public int mErrorCode = -1;
    public String mErrorDesc;
    /** Raw data field of the reply ("data"), for the subclasses and callers that parse it again. */
    public String data;
    private boolean bindPhone;
    private String originalResponseData;

    public boolean isSuccess() {
        return mErrorCode == 0;
    }

    /** True once a reply has been parsed into this result. */
    public boolean isUsed() {
        return originalResponseData != null;
    }

    /** The reply asks the user to bind a phone (third-party logins). */
    public boolean isBindPhone() {
        return bindPhone;
    }

    public int getCodeNumber() {
        return mErrorCode;
    }

    public String getOriginalResponseData() {
        return originalResponseData;
    }

    public String getErrDesc() {
        return lookupErrDesc(DEFAULT_MESSAGES, 0);
    }

    /** The server's own text first, else the table entry for the code (index = code - base). */
    protected String lookupErrDesc(String[] table, int base) {
        if (mErrorDesc != null && mErrorDesc.length() > 0) return mErrorDesc;
        int i = mErrorCode - base;
        if (table != null && i >= 0 && i < table.length) return table[i];
        return mErrorCode == -1 ? "网络异常，请稍后重试" : "失败(" + mErrorCode + ")";
    }

    protected String pickErrDesc(String[] table, int base) {
        return lookupErrDesc(table, base);
    }

    protected String formatErrDesc(String[] table, int base) {
        return lookupErrDesc(table, base);
    }

    public void parseJson(JSONObject json) {
        if (json == null) return;
        originalResponseData = json.toString();
        mCodeStr = json.optString("code", null);
        mErrorCode = json.optInt("code", -1);
        mErrorDesc = json.optString("desc", null);
        bindPhone = json.optInt("bindPhone", 0) == 1;
        Object d = json.opt("data");
        data = d == null || d == JSONObject.NULL ? null : d.toString();
    }

    public JSONObject buildJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("code", mErrorCode);
        json.put("desc", mErrorDesc);
        if (bindPhone) json.put("bindPhone", 1);
        if (data != null) json.put("data", data);
        return json;
    }
}
