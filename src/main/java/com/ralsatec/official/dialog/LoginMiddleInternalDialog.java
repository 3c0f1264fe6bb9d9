/*
 * Decides which login dialog to open and switches to it as soon as it is shown, so it has no
 * layout or content of its own. The phone dialog is chosen when the "phone" third-party login is
 * enabled, otherwise the account dialog if the ACCOUNT channel is enabled, otherwise
 * LoginOtherDialog. The loginAgain and doNotCallback values read in readParams are passed on, with
 * showClose and showBack, to whichever dialog is opened.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.view.View;

import com.ralsatec.official.login.ChannelUiHelper;
import com.ralsatec.official.third.ThirdChannel;

import java.util.Map;

/**
 * 按配置跳转到对应的登录窗口
 */
public class LoginMiddleInternalDialog extends BaseViewDialog {
    /**
     * Defaults to false; readParams overwrites it from "key_login_again" and showLoginDialog
     * passes it on unchanged.
     */
    private boolean loginAgain = false;
    private boolean doNotCallback;

    public LoginMiddleInternalDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        // A layout id of 0 and a null content view mean this dialog draws nothing; it only routes.
        return 0;
    }

    @Override
    public String toString() {
        return "LND";
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void onShow() {
        // The base onShow runs first; only then is this dialog replaced by the chosen login
        // dialog.
        super.onShow();
        // 直接切换登录窗口
        showLoginDialog();
    }

    /**
     * 显示登录的窗口
     */
    private void showLoginDialog() {
        // 先按照规则切换到指定的界面
        // 优先显示手机登录界面 如果手机登录没有 尝试显示账号密码界面
        boolean showAccount = ChannelUiHelper.getInstance().isChannelEnabled(ThirdChannel.ACCOUNT, "0");
        // The phone check comes first, so phone login wins even when the account channel is also
        // enabled; showAccount is used only when phone login is off.
        if (ChannelUiHelper.getInstance().isThirdLoginEnabled("phone", "0")) {
            // 手机号码登录
            DialogLauncher.switchDialog(activity,
                    LoginNewDialog.class,
                    newParams().put("key_show_close", showClose)
                            .put("key_show_back", showBack)
                            .put("key_do_not_callback", doNotCallback)
                            .put("key_login_again", loginAgain),
                    true);
            return;
        }
        if (showAccount) {
            DialogLauncher.switchDialog(activity,
                    AccountLoginNewDialog.class,
                    newParams().put("key_show_close", showClose)
                            .put("key_show_back", showBack)
                            .put("key_do_not_callback", doNotCallback)
                            .put("key_login_again", loginAgain),
                    true);
        } else {
            DialogLauncher.switchDialog(activity,
                    LoginOtherDialog.class,
                    newParams().put("key_show_close", showClose)
                            .put("key_show_back", showBack)
                            .put("key_do_not_callback", doNotCallback)
                            .put("key_login_again", loginAgain),
                    true);
        }
    }

    @Override
    public void onInitView() {
        dialogNavigator.getInstance().popTo(0);
    }

    //读取参数
    @Override
    public void readParams(Map<String, Object> params) {
        super.readParams(params);
        // A missing key leaves both flags false.
        this.loginAgain = getParam("key_login_again", false);
        this.doNotCallback = getParam("key_do_not_callback", false);
    }

}
