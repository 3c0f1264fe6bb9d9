/*
 * Turns a login response for one saved account into work on the main thread: onResult wraps the
 * result, this callback's dialog and its account in a LoginResultRunnable and posts it through
 * Utils.runOnMainThread.
 */
package com.ralsatec.official.dialog;

import com.ralsatec.official.data.AccountInfo;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.util.Utils;

class AccountLoginCallback implements IBaseResultListener {
    final LoginHistoryNewDialog dialog;
    final AccountInfo account;

    public AccountLoginCallback(final LoginHistoryNewDialog dialog, final AccountInfo account) {
        this.dialog = dialog;
        this.account = account;
    }

    @Override
    public void onResult(final BaseResult result) {
        Utils.runOnMainThread(new LoginResultRunnable(this, result));
    }
}
