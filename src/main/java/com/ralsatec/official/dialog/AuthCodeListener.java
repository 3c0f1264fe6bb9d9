/*
 * Receives the result of a resend request on any thread and posts an AuthCodeResultTask, so the
 * dialog and phone are handled on the main thread.
 */
package com.ralsatec.official.dialog;

import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.util.Utils;

class AuthCodeListener implements IBaseResultListener {
    final AccountCenterSMSDialog dialog;
    final String phone;

    public AuthCodeListener(AccountCenterSMSDialog dialog, String phone) {
        this.dialog = dialog;
        this.phone = phone;
    }

    @Override
    public void onResult(BaseResult response) {
        Utils.runOnMainThread(new AuthCodeResultTask(this,response));
    }
}
