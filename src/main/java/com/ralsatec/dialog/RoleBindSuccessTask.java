/*
 * Runnable run on the UI thread after a successful role upload. In the bind flow it reports a bind
 * success event, then it toasts any non-empty "msg" from the JSON response, and it closes the
 * dialog 500ms later.
 */
package com.ralsatec.dialog;

import android.text.TextUtils;

import com.ralsatec.analyze.DataAnalyzeUtils;

import org.json.JSONException;
import org.json.JSONObject;

class RoleBindSuccessTask implements Runnable{
    final RoleUploadListener listener;
    final String response;

    public RoleBindSuccessTask(RoleUploadListener listener, String response) {
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void run() {
        if(RoleChooseDialog.checkBindFlow(listener.dialog)){
            DataAnalyzeUtils.roleBindSuccess(listener.dialog.activity, listener.info);
        }
        // A response that is not valid JSON only skips the toast; the delayed close below still
        // runs.
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (!TextUtils.isEmpty(jsonObject.optString("msg"))) {
                listener.dialog.showToast(jsonObject.optString("msg"));
            }
        } catch (JSONException ignored) {

        }
        listener.dialog.postDelayed(new DismissTask(this), 500L);
    }
}
