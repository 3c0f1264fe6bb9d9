package com.ralsatec.official.dialog;

import android.app.Activity;

import com.ralsatec.official.data.AccountInfo;
import com.ralsatec.official.data.AccountStore;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.Utils;

import java.util.Map;

/**
 * Entry of the login screen (no view of its own). With accounts in the login history it opens
 * the history, else the login methods; with key_auto_login the newest account logs in again
 * first, and only a failure shows the dialogs.
 */
public class IndexDialog extends BaseViewDialog {
    private boolean autoLogin;

    public IndexDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void setParams(Map<String, Object> params) {
        autoLogin = getBooleanParam("key_auto_login", false);
    }

    @Override
    public void onShown() {
        AccountInfo[] accounts = AccountStore.getInstance(activity).getAccounts();
        if (autoLogin && accounts.length > 0) {
            autoLogin = false;
            final AccountInfo account = accounts[0];
            showLoading();
            HttpApi.getInstance().doLogin(activity, account, result -> Utils.runOnMainThread(() -> {
                hideLoading();
                if (result != null && result.isSuccess()) {
                    SessionManager.handleLoginResult(activity, result, this, null, account.loginType == 1, false, true, false);
                } else {
                    route(accounts);
                }
            }));
            return;
        }
        route(accounts);
    }

    private void route(AccountInfo[] accounts) {
        DialogLauncher.switchDialog(activity, accounts.length > 0 ? LoginHistoryNewDialog.class : LoginMiddleInternalDialog.class,
                DialogLauncher.newParams().put("key_show_close", true).put("key_show_back", false), false);
    }
}
