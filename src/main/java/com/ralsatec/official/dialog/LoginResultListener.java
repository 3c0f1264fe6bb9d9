/*
 * Handed to ThirdLoginBindDialog; onRet restarts the login for the original account through the
 * history dialog's loginWithAccountFor, reaching both through the runnable's callback.
 */
package com.ralsatec.official.dialog;

import com.ralsatec.official.listener.IResultListener;

class LoginResultListener implements IResultListener {
    final LoginResultRunnable runnable;

    public LoginResultListener(final LoginResultRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onRet(final String ret) {
        LoginHistoryNewDialog.loginWithAccountFor(this.runnable.callback.dialog, this.runnable.callback.account);
    }
}
