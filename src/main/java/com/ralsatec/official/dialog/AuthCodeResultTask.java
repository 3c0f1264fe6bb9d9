/*
 * Applies a resend result on the main thread. Success shows a toast, restarts the 60-second
 * countdown and disables the resend button again; both outcomes are reported to analytics through
 * the dialog's accessors.
 */
package com.ralsatec.official.dialog;

import com.ralsatec.official.R;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.util.ToastUtils;

class AuthCodeResultTask implements Runnable {
    final AuthCodeListener listener;
    final BaseResult baseResult;

    public AuthCodeResultTask(AuthCodeListener listener, BaseResult response) {
        this.listener = listener;
        baseResult = response;
    }

    @Override
    public void run() {
        listener.dialog.hideLoading();
        if (baseResult != null && baseResult.isSuccess()) {
            listener.dialog.showToast(R.string.zzsdk_get_code_succeed);
            AccountCenterSMSDialog.restartTimer(listener.dialog);
            AccountCenterSMSDialog.getResendView(listener.dialog).setEnabled(false);
            AccountCenterSMSDialog.trackAuthCodeResult(listener.dialog, listener.phone, 1, "");
        } else {
            // A null result is reported with the fixed network-error text; otherwise the server's
            // error description is reported and shown.
            AccountCenterSMSDialog.trackAuthCodeResult(listener.dialog,listener.phone, 0,
                    (baseResult == null) ? "网络异常" : baseResult.getErrDesc());
            ToastUtils.showResultError(listener.dialog.activity,baseResult, null);
        }
    }
}
