/*
 * Upload callback that hands each result to the UI thread as a task. A failure shows its message
 * as a toast, and a success runs the bind success handling.
 */
package com.ralsatec.dialog;

import com.ralsatec.bean.RoleInfo;
import com.ralsatec.listener.ICommonListener;

class RoleUploadListener implements ICommonListener {
    final RoleChooseDialog dialog;
    final RoleInfo info;

    public RoleUploadListener(RoleChooseDialog dialog, RoleInfo info) {
        this.dialog = dialog;
        this.info = info;
    }

    @Override
    public void onFailed(int statusCode, String message) {
        // Both results go through runOnUiThread, so the tasks touch the dialog on the UI thread
        // whichever thread delivers the result.
        dialog.activity.runOnUiThread(new RoleBindFailTask(this, message));
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        dialog.activity.runOnUiThread(new RoleBindSuccessTask(this, response));
    }
}
