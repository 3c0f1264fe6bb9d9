/*
 * Hands a finished sub-account login back to the dialog: onResult wraps this listener, with its
 * dialog and account, and the result in a ResultRunnable and passes it to Utils.runOnMainThread.
 */
package com.ralsatec.official.dialog;

import com.ralsatec.official.data.AccountInfo;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.util.Utils;

class ResultListener implements IBaseResultListener {
    final SwitchSubAccountDialog dialog;
    final AccountInfo account;

    public ResultListener(SwitchSubAccountDialog dialog, AccountInfo account) {
        this.dialog = dialog;
        this.account = account;
    }

    @Override
    public void onResult(BaseResult result) {
        Utils.runOnMainThread(new ResultRunnable(this, result));
    }

}
