/*
 * Handles JSON calls from a bridged web view. The payload names a method in method_name, and only
 * openKefuLink acts, starting KFActivity from the view's context.
 */
package com.ralsatec.official.util;

import android.app.Activity;
import android.content.Intent;

import com.ralsatec.official.floatdlg.KFActivity;
import com.ralsatec.official.web.BridgeWebView;
import com.ralsatec.official.web.JsonSerializer;

import org.json.JSONObject;

public class SdkInvoker {
    public static String[] paramNames = new String[] {"method_name", "params"};
    public static Object invokeSdkMethod(BridgeWebView sender, String callbackId, String data) {
        try {
            Logger.d("invokeSdkMethodNew");
            JSONObject jsonData = JsonSerializer.parse(data);
            // An unparsable payload returns "Invalid". Every other path, including unknown methods
            // and any exception, returns "ok".
            if (jsonData == null) {
                return "Invalid";
            }
            Logger.d("invokeSdkMethod json: " + data);
            // optString yields an empty string when the key is missing, which falls to the default
            // case.
            String method = jsonData.optString("method_name");
            jsonData.optJSONObject("params");
            
            switch (method) {
                case "openKefuLink":
                    // The view's context must be an Activity; otherwise the cast throws and the
                    // catch still answers "ok".
                    Activity activity = (Activity) sender.getContext();
                    Intent intent = new Intent(activity, KFActivity.class);
                    activity.startActivity(intent);
                    Logger.d("启动KFActivity");
                    break;
                default:
                    break;
            }
            return "ok";
        } catch (Exception e) {
            // 异常忽略，仍返回ok
            return "ok";
        }  
    }

    public interface SdkCallback {
    }

    public static void registerCallback(SdkCallback callback) {
       
    }
}
