/*
 * Fills code and tip from a server reply. When the reply holds an "error" object, its fields
 * override them and a formatted copy is written to the debug log. Any exception is printed and
 * swallowed, so fields keep whatever values they had before the failure.
 */
package com.ralsatec.http;

import android.util.Log;

import org.json.JSONObject;

public class BaseResponse {
    protected int code;
    protected String message;
    protected String tip;
    protected String details;
    protected String prettyTips;

    public void parseJson(JSONObject json) {
        try {
            // A missing or non-numeric "code" gives -9999. optString gives "" for a missing "msg".
            code = json.optInt("code", -9999);
            tip = json.optString("msg");

            JSONObject errorObj = json.optJSONObject("error");
            // The error object takes precedence. Its code defaults to -999, which differs from the
            // top-level default. Its tip replaces "msg" even when absent, which yields "".
            if (errorObj != null) {
                code = errorObj.optInt("code", -999);
                message = errorObj.optString("message");
                tip = errorObj.optString("tip");
                details = errorObj.optString("details");
                prettyTips = errorObj.optString("prettyTips");
                // Builds a log-only text in the shape of the error object. It is never parsed
                // back.
                StringBuilder sBuilder = new StringBuilder();
                sBuilder.append("server.record:\n");
                sBuilder.append("{\n");
                sBuilder.append("\t\"error\": {\n");
                sBuilder.append("\t\t\"code\": ");
                sBuilder.append(code);
                sBuilder.append(",\n");
                sBuilder.append("\t\t\"message\": \"");
                sBuilder.append(message);
                sBuilder.append("\",\n");
                sBuilder.append("\t\t\"tip\": \"");
                sBuilder.append(tip);
                sBuilder.append("\",\n");
                sBuilder.append("\t\t\"details\": \"");
                sBuilder.append(details);
                sBuilder.append("\",\n");
                sBuilder.append("\t\t\"prettyTips\": \"");
                sBuilder.append(prettyTips);
                sBuilder.append("\"\n");
                sBuilder.append("\t}\n");
                sBuilder.append("}");
                Log.d("frameLib", sBuilder.toString());
            }
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
    }
}
