/*
 * Shows a full-screen one-step phone login: a prefetched phone number and protocol name and URL
 * are read from a JSON string in Constants and shown, and the protocol checkbox must be ticked
 * before login starts. The main button passes a throttle check and then the protocol check, shows
 * a loading indicator and starts a third-party login on the SHANYAN channel with this dialog as
 * the listener. On success the access token goes to HttpApi.loginNoPwd, and the server response is
 * handled on the main thread as a session login, a failure dialog or a toast. Lifecycle events are
 * passed on to ThirdController so the third-party flow sees the host activity's events.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.analyze.DataAnalyzeUtils;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.error.ErrorCode2;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.third.ThirdChannel;
import com.ralsatec.official.third.ThirdController;
import com.ralsatec.official.third.domain.LoginResult;
import com.ralsatec.official.third.interfaces.OnLoginListener;
import com.ralsatec.official.util.Constants;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.ThrottleUtils;
import com.ralsatec.official.util.ToastUtils;
import com.ralsatec.official.util.Utils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 显示一键登陆的弹框
 */
public class LoginOneClickDialog extends BaseFullscreenDialog implements OnLoginListener {

    /**
     * 协议勾选框
     */
    private CheckBox protocolCheckBox;
    /**
     * 协议的url链接
     */
    private String protocolUrl;
    /**
     * 协议的名字
     */
    private String protocolName;
    /**
     * 是否是需要别的账号登陆
     */
    private boolean loginAgain = false;

    // ===========================================定义和变量===========================================

    public LoginOneClickDialog(Activity mActivity) {
        super(mActivity);
    }

    @Override
    public String toString() {
        return "LOD";
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_login_one_click_new_ui;
    }

    @Override
    public void initViews() {
        // Records a view-start event keyed by the class's canonical name; onPageEnd records the
        // matching end event with the same key.
        TrackEvent.TD("c_l_view_start", getClass().getCanonicalName());
        // Runs before the click listeners are set, so protocolCheckBox is assigned before
        // showProtocolTipIfNotChecked can read it.
        initProtocolViews();
        ToastUtils.loadAppIcon(findViewById(R.id.imgIcon));
        FancyButton btn1 = findViewById(R.id.btnNext);
        FancyButton btn2 = findViewById(R.id.btnOtherLogin);

        btn1.c();
        btn2.c();

        // Both buttons send clicks to this dialog's onClick, which picks the action by view id.
        btn2.setOnClickListener(this);
        btn1.setOnClickListener(this);
    }

    private void initProtocolViews() {
        try {
            TextView tv = (TextView) findViewById(R.id.zzsdk_tv_lg_protocol);
            protocolCheckBox = (CheckBox) findViewById(R.id.zzsdk_ck_lg_protocol);
            TextView tv_phone = findViewById(R.id.txt_login_no_pwd_phoneNo);

            LinearLayout ll = findViewById(R.id.zzsdk_ll_lg_protocol);
            // The whole protocol row forwards taps to the checkbox through performClick, so
            // tapping the text toggles the box just as tapping the box itself does.
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    protocolCheckBox.performClick();
                }
            });
            // Parsing has its own try: if the JSON cannot be parsed, protocolUrl and protocolName
            // stay null and the phone text is left as it was, and a missing key yields an empty
            // string from optString; either way the protocol text below is still set.
            try {
                JSONObject reqJson = new JSONObject(Constants.advanceGetPhoneResult);
                protocolUrl = reqJson.optString("protocolUrl");
                protocolName = reqJson.optString("protocolName");
                tv_phone.setText(reqJson.optString("number"));
            } catch (Throwable ignored) {
            }
            ToastUtils.setProtocolText(activity, tv, protocolName, protocolUrl, true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void applyArguments(Map<String, Object> args) {
        super.applyArguments(args);
        // Defaults to false when the caller passes no "key_login_again" argument; when true, the
        // other-login button goes back instead of opening LoginNewDialog.
        loginAgain = getArgument("key_login_again", Boolean.FALSE).booleanValue();
    }

    // ===========================================业务逻辑===========================================

    @Override
    public void onBackPressed() {
        // Back is ignored while isBackAllowed() reports false; otherwise the base class handles
        // it.
        if (!isBackAllowed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first, then the id picks the action; ids other than the two buttons
        // do nothing here.
        int id = getViewId(v);
        //一键登陆
        if (id == R.id.btnNext) {
            /*频繁校验*/
            if (ThrottleUtils.isThrottled(ThrottleUtils.ThrottleKey.quickLogin)) {
                Logger.d("QuickLogin...is..in...invalid..time");
                return;
            }

            // The throttle check comes first, so repeated taps inside the throttle window neither
            // reopen the tip dialog nor start a second login.
            if (showProtocolTipIfNotChecked()) {
                return;
            }

            startOneClickLogin();
        }
        //其它登陆
        else if (id == R.id.btnOtherLogin) {
            // With loginAgain set, the button reuses this dialog's back handling instead of
            // opening a new dialog.
            if (loginAgain) {
                onBackPressed();
            } else {
                // LoginNewDialog is opened with its close control hidden and its back control
                // shown.
                Class<? extends BaseViewDialog> cls = LoginNewDialog.class;
                DialogLauncher.show(activity, cls,
                        newArgs()
                                .put("key_show_close", Boolean.FALSE)
                                .put("key_show_back", Boolean.TRUE)
                );
            }
        }

    }

    /**
     * Returns false when the box is already ticked so the caller goes on; otherwise it opens a tip
     * dialog and returns true so the caller stops, and login then starts only from the tip's agree
     * button.
     */
    private boolean showProtocolTipIfNotChecked() {
        if (protocolCheckBox.isChecked()) {
            return false;
        }
        new ProtocolTipDialog(activity)
                .setTitleText((CharSequence) getResString(R.string.zzsdk_login_protocol_tip_title))
                .setContent("")
                .showDivider()
                .adjustMargins()
                .setCancelButton(getResString(R.string.zzsdk_login_protocol_tip_not_agree), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining only closes the tip; the box stays unticked and no login
                        // starts.
                        dialog.dismiss();
                    }
                })
                .setSureButton(getResString(R.string.zzsdk_login_protocol_tip_agree), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Ticking the box and starting login run on the main thread, as both touch
                        // views and show the loading indicator.
                        Utils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                protocolCheckBox.setChecked(true);
                                startOneClickLogin();
                            }
                        });
                    }
                })
                .loadProtocol(activity, true, protocolName, protocolUrl)
                .show();
        return true;
    }

    private void startOneClickLogin() {
        // Logs the chosen login type first; the loading indicator stays up until one of the
        // listener callbacks below calls hideLoading.
        TrackEvent.TJ("c_l_chologtype",
                DataAnalyzeUtils.getLoginJson("1", "Login_phone_qk", "1"));
        showLoading(R.string.zzsdk_login_loading);
        // ThirdController reports back through onLoginCancel, onLoginFailed or onLoginSucceed on
        // this dialog.
        ThirdController.loginThird(activity, ThirdChannel.SHANYAN, this);
    }

    /*-----------------------------生命周期和第三方登录回调---------------------------*/
    /* =================== LifeCycle =================== */
    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle hook calls super first, then passes the same event on to ThirdController
        // with the host activity.
        ThirdController.onResume(activity);
    }

    @Override
    public void onPageEnd() {
        super.onPageEnd();
        TrackEvent.TD("c_l_view_end", getClass().getCanonicalName());
    }

    @Override
    public void onPause() {
        super.onPause();
        ThirdController.onPause(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThirdController.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ThirdController.onNewIntent(activity, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ThirdController.onActivityResult(activity, requestCode, resultCode, data);
    }
    /* =================== LifeCycle =================== */


    /* =================== onLoginListener =================== */
    @Override
    public void onLoginCancel(ThirdChannel channel) {
        // 记录用户事件
        TrackEvent.loginThirdResult(activity, channel.getTag(), "0", "cancel");
        // A cancel only clears the loading indicator, with no message, so the user can tap again.
        hideLoading();
    }

    @Override
    public void onLoginFailed(ThirdChannel channel, String msg) {
        // 记录用户事件
        TrackEvent.loginThirdResult(activity, channel.getTag(), "0", msg);
        hideLoading();
        // The third-party message goes only to tracking; the user sees the fixed quick-login
        // failure tip.
        Utils.showToast(ErrorCode2.QUICK_LOGIN_FAILED.resolveTip(activity));
    }

    @Override
    public void onLoginSucceed(final ThirdChannel channel, LoginResult result) {
        // 记录用户事件
        TrackEvent.loginThirdResult(activity, channel.getTag(), "1", "success");
        // Only SHANYAN results are sent on to the server; other channels get only the tracking
        // event above.
        if (channel.getTag().equals(ThirdChannel.SHANYAN.getTag())) {
            // The token from the third-party result is exchanged for a session, and the UI work of
            // the callback is run on the main thread.
            HttpApi.getInstance().loginNoPwd(activity, result.getAccessToken(), new IBaseResultListener() {
                @Override
                public void onResult(final BaseResult response) {
                    Utils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            // A null response ends here after the loading indicator is hidden,
                            // with no message shown.
                            if (response == null) {
                                return;
                            }
                            if (response.isSuccess()) {
                                // Success passes the response and loginListener to SessionManager
                                // to finish the login.
                                SessionManager.handleLoginSuccess(activity, response, loginListener, null, true, false, true, false);
                            } else if (response.getCodeNumber() == -2) {
                                // Code -2 gets a dedicated failure dialog wired to
                                // getFailListener; any other error code is reported through
                                // DataAnalyzeUtils.mCSessionPlus with false and shown as a toast
                                // of its error description.
                                Utils.showLoginFailDialog(activity, response, false, false, getFailListener(), null);
                            } else {
                                DataAnalyzeUtils.mCSessionPlus(activity, false);
                                Utils.showToast(response.getErrDesc());
                            }
                        }
                    });
                }
            });
        }
    }
    /* =================== onLoginListener =================== */

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

}
