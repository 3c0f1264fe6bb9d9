/*
 * Finishes a sub-account login on the thread that Utils.runOnMainThread runs it on. A successful
 * result first records a session event. Then every result, including a null or failed one, goes to
 * SessionManager.handleLoginResult together with the dialog's activity, parentDialog and shared
 * click listener.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.ralsatec.official.analyze.DataAnalyzeUtils;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.util.SessionManager;

class ResultRunnable implements Runnable {
    final ResultListener listener;
    final BaseResult result;

    public ResultRunnable(ResultListener listener, BaseResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void run() {
        // Only a non-null successful result is counted here; null and failed results still reach
        // handleLoginResult below.
        if (result != null && result.isSuccess()) {
            DataAnalyzeUtils.mCSessionPlus(listener.dialog.mActivity, false);
        }
        Activity ctx;
        BaseResult result;
        BaseViewDialog dialog;
        DialogInterface.OnClickListener onClickListener;
        boolean showTips;

        // Only account type 1 passes true; every other type passes false
        switch (listener.account.type) {
            case 0:
            default:
                ctx = listener.dialog.mActivity;
                result = this.result;
                dialog = listener.dialog.parentDialog;
                onClickListener = SwitchSubAccountDialog.getClickListener(listener.dialog);
                showTips = false;
                break;
            case 1:
                ctx = listener.dialog.mActivity;
                result = this.result;
                dialog = listener.dialog.parentDialog;
                onClickListener = SwitchSubAccountDialog.getClickListener(listener.dialog);
                showTips = true;
                break;
        }

        // The last three flags are fixed at false, true, false for every account type, so only
        // showTips differs between the cases.
        SessionManager.handleLoginResult(ctx, result, dialog, onClickListener, showTips, false, true, false);
    }
}
