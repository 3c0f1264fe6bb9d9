/*
 * Invisible router dialog: it has no layout or custom view, and once shown it picks which real
 * login dialog to open. If phoneQK login is off it goes to the account chooser. Otherwise it
 * follows the one-key phone lookup result held in Constants, starting that lookup and waiting 800
 * ms when no result has arrived yet. Each target dialog gets this dialog's close and back
 * settings.
 */
package com.ralsatec.official.dialog;

import com.ralsatec.official.reflect.ShanYanUtil;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.ralsatec.official.login.ChannelUiHelper;
import com.ralsatec.official.third.ThirdChannel;
import com.ralsatec.official.util.Constants;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.TimeoutHelper;

import java.util.Map;

/**
 * 登录中间窗
 */
public class LoginMiddleDialog extends BaseViewDialog {


    // ===========================================================
    // 初始化
    // ===========================================================

    public LoginMiddleDialog(Activity activity) {
        super(activity);
    }


    // ===========================================================
    // 生命周期
    // ===========================================================

    @Override
    public int getLayoutId() {
        // Returns no layout, and getCustomView returns null; initViews only sets the builder theme
        // to 0, so nothing of this dialog is drawn.
        return 0;
    }

    @Override
    public String toString() {
        return "LND";
    }

    @Override
    public void initViews() {
        viewHelper.getBuilder().setTheme(0);
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public void parseArguments(Map<String, Object> params) {
        super.parseArguments(params);
        // 不需要处理任何参数
    }

    @Override
    public void onShown() {
        super.onShown();
        routeLogin();
    }


    private void routeLogin() {
        final boolean phoneQk = ChannelUiHelper.getInstance().isThirdLoginEnabled("phoneQK", "0");
        Logger.d("middle..dialog..phoneQK:" + phoneQk);
        if (!phoneQk) {
            openAccountDialog();
            return;
        }

        // Three states: a successful lookup opens the one-click dialog; a result description
        // without success opens the account chooser; no description means the lookup hasn't
        // reported, so it is started and the choice waits for the timeout.
        if (Constants.isAdvanceGetPhoneSuccess) {
            openOneClickDialog();
        } else if (!TextUtils.isEmpty(Constants.advanceGetPhoneResultDesc) && !Constants.isAdvanceGetPhoneSuccess) {
            openAccountDialog();
        } else if (TextUtils.isEmpty(Constants.advanceGetPhoneResultDesc)) {
            final TimeoutHelper helper = new TimeoutHelper();
            requestAdvanceGetPhone();
            // After 800 ms the choice is made from whatever Constants.isAdvanceGetPhoneSuccess
            // holds by then, so a lookup still running counts as failed and opens the account
            // chooser.
            helper.schedule(800L, new TimeoutHelper.TimeoutCallback() {
                @Override
                public void onTimeout() {
                    onPhoneResult(true);
                }
            });
        }
    }

    /** Starts the one-key login SDK, which looks up this phone's number (Constants.advanceGetPhone*). */
    private void requestAdvanceGetPhone() {
        ShanYanUtil.initShanYan(activity);
    }

    private void openAccountDialog() {
        // Priority order: phone login enabled opens LoginNewDialog, else an enabled account
        // channel opens AccountLoginNewDialog, else LoginOtherDialog.
        final boolean enableAccount = ChannelUiHelper.getInstance().isChannelEnabled(ThirdChannel.ACCOUNT, "0");

        if (ChannelUiHelper.getInstance().isThirdLoginEnabled("phone", "0")) {
            DialogLauncher.show(activity, LoginNewDialog.class, createParams()
                    .put("key_show_close", showCloseButton)
                    .put("key_show_back", showBackButton),
                    true
            );
        } else if (enableAccount) {
            DialogLauncher.show(activity, AccountLoginNewDialog.class, createParams()
                    .put("key_show_close", showCloseButton)
                    .put("key_show_back", showBackButton),
                    true
            );
        } else {
            DialogLauncher.show(activity, LoginOtherDialog.class, createParams()
                    .put("key_show_close", showCloseButton)
                    .put("key_show_back", showBackButton),
                    true
            );
        }
    }

    private void openOneClickDialog() {
        DialogLauncher.show(activity, LoginOneClickDialog.class, createParams()
                .put("key_show_close", showCloseButton)
                .put("key_show_back", showBackButton),
                true
        );
    }

    private void onPhoneResult(final boolean isTimeout) {
        // Posted to the activity's UI thread, because opening dialogs and dismissing the loading
        // view must happen there whichever thread the timeout runs on.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                if (Constants.isAdvanceGetPhoneSuccess) {
                    openOneClickDialog();
                } else {
                    openAccountDialog();
                }
            }
        });
    }
}
