/*
 * Handles a history-login result on the main thread. A successful result is recorded through
 * DataAnalyzeUtils. If the result asks for a bound phone and the account's login type needs one,
 * it opens ThirdLoginBindDialog and stops. Otherwise the result goes to
 * SessionManager.handleLoginResult with the history dialog's retry listener.
 */
package com.ralsatec.official.dialog;

import android.content.DialogInterface;

import com.ralsatec.official.analyze.DataAnalyzeUtils;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.third.domain.LoginResult;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.ToastUtils;

class LoginResultRunnable implements Runnable {
    final AccountLoginCallback callback;
    final BaseResult result;

    public LoginResultRunnable(final AccountLoginCallback callback, final BaseResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        if (this.result != null && this.result.isSuccess()) {
            DataAnalyzeUtils.mCSessionPlus(callback.dialog.activity, false);
        }

        // Loading is dismissed before the bind dialog opens. The parsed LoginResult and a
        // LoginResultListener travel with that dialog, so a finished bind retries the same login.
        if (result != null && result.isBindPhone() && ToastUtils.isBindRequired(callback.account.loginType)) {
            callback.dialog.dismissLoading();
            LoginResult loginResult = new LoginResult();
            loginResult.parseJson(result.data);
            DialogLauncher.show(this.callback.dialog.activity, ThirdLoginBindDialog.class, DialogLauncher.createParams().put("key_show_close", false).put("key_show_back", true).put("key_login_result", loginResult).put("key_login_type", ToastUtils.getLoginType(loginResult.getTag())).put("key_login_listener", new LoginResultListener(this)));
            return;
        }

        BaseResult currentResult;
        boolean loginTypeFlag;
        BaseViewDialog ownerDialog;
        // The two branches differ only in the flag: true for login type 1, false for every other
        // type.
        switch (callback.account.loginType) {
            case 1:
                currentResult = result;
                ownerDialog = callback.dialog.ownerDialog;
                loginTypeFlag = true;
                DialogInterface.OnClickListener listener = LoginHistoryNewDialog.getLoginAgainListener(callback.dialog);
                SessionManager.handleLoginResult(callback.dialog.activity, currentResult, ownerDialog, listener, loginTypeFlag, false, true, false);
                break;
            default:
                currentResult = result;
                ownerDialog = callback.dialog.ownerDialog;
                loginTypeFlag = false;
                SessionManager.handleLoginResult(callback.dialog.activity, currentResult, ownerDialog, LoginHistoryNewDialog.getLoginAgainListener(callback.dialog), loginTypeFlag, false, true, false);
        }

    }
}
