/*
 * Logs in with a phone number and an SMS code. Text watchers on the two fields enable the get-code
 * button once the phone has at least 11 characters and no countdown is running, and the login
 * button once the phone has at least 11 and the code at least 4. Asking for a code calls HttpApi
 * and moves the result to the main thread; on success a Timer posts a 60-tick countdown to the
 * handler. Login runs through handleLoginClick, which checks the throttle, then
 * onLoginButtonClicked, which validates the input and checks the protocol before calling
 * loginPhone and passing the reply to SessionManager.handleLoginResult. readParams sets
 * loginAgain, which controls one-click visibility and is passed on, and initNotComplete, which
 * starts network init in onInitView.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralsatec.official.R;
import com.ralsatec.official.analyze.DataAnalyzeUtils;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.compat.CompatHelper;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.lib.widget.EditTextWithDel;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.listener.IResultListener;
import com.ralsatec.official.login.ChannelUiHelper;
import com.ralsatec.official.util.Constants;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.ThrottleUtils;
import com.ralsatec.official.util.ToastUtils;
import com.ralsatec.official.util.Utils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 手机号码登录
 */
public class LoginNewDialog extends BaseOtherLoginDialog {
    /**
     * These views are looked up in bindLoginViews and stay null until onInitView runs; the
     * watchers and callbacks rely on that having happened.
     */
    private EditTextWithDel phoneEditText;
    private EditTextWithDel codeEditText;
    private FancyButton loginButton;
    private FancyButton getCodeButton;
    private FancyButton oneClickLoginButton;

    /**
     * Non-null only while a countdown runs; the phone watcher checks it so typing cannot re-enable
     * the get-code button mid-countdown.
     */
    private Timer countdownTimer = null;     // 获取验证码倒计时
    /**
     * Seconds left on the get-code button; reset to 60 only when a countdown reaches 0.
     */
    private int countdown = 60;
    private boolean loginAgain = false;
    /**
     * When true, onInitView also runs initNetwork.
     */
    private boolean initNotComplete;

    //一键登录显示
    private void updateOneClickVisibility() {
        LinearLayout btnOneClickLayout = (LinearLayout) findViewById(R.id.btnOneClickLayout);
        // All three conditions must hold; with loginAgain false, for example, the one-click row
        // stays hidden whatever the config says.
        btnOneClickLayout.setVisibility(ChannelUiHelper.getInstance().isThirdLoginEnabled("phoneQK", "0") && Constants.isAdvanceGetPhoneSuccess && loginAgain ? View.VISIBLE : View.GONE);
    }

    private boolean isConfigReady() {
        BaseResult resultConf = Utils.getResultConf();
        // A missing config or a non-success config both count as not ready.
        return resultConf != null && resultConf.isSuccess();
    }

    private void requestSmsCode(final String phoneNumber) {
        showProgress();
        TrackEvent.clickAuthCode(phoneNumber, 1);
        // The reply goes through onSmsCodeResultMain, which moves onto the main thread before any
        // view is touched.
        HttpApi.getInstance().getPhoneCode(activity, phoneNumber, result -> onSmsCodeResultMain(phoneNumber, result));
    }

    public LoginNewDialog(Activity activity) {
        super(activity);
    }

    private boolean hasCountdownTimer() {
        return countdownTimer != null;
    }

    private void handleLoginClick() {
        // The loginNext throttle key is also checked in onClick for every other button, so during
        // the throttle window all clicks are dropped.
        if (ThrottleUtils.isThrottled(ThrottleUtils.ThrottleKey.loginNext)) {
            Logger.d("LoginNext...is..in...invalid..time");
            return;
        }
        TrackEvent.TJ("c_l_chologtype", DataAnalyzeUtils.getLoginJson("1", "phone", "0"));
        onLoginButtonClicked();
    }

    @Override
    public void onClick(View v) {
        int id = getViewId(v);
        // the login button's path takes the throttle in handleLoginClick
        if (id != R.id.btnLogin && ThrottleUtils.isThrottled(ThrottleUtils.ThrottleKey.loginNext)) {
            return;
        }
        // The auto-submit paths set currentView to loginButton themselves before calling
        // handleLoginClick, so both paths leave it the same way.
        currentView = v;
        if (id == R.id.btnLogin) { // 手机号码登录
            handleLoginClick();
        } else if (id == R.id.btnGetCode) { // 获取短信验证码
            // Unlike login, getting a code checks the protocol before the phone is validated.
            if (showProtocolTipIfUnchecked()) { //未勾选协议
                return;
            }
            onGetCodeClicked();
        } else if (id == R.id.btnOneClickLogin) {
            // Opened with showDialog rather than switchDialog, with close hidden, back shown and
            // loginAgain passed on.
            DialogLauncher.showDialog(activity,
                    LoginOneClickDialog.class,
                    newParams().put("key_show_close", Boolean.FALSE).put("key_show_back", Boolean.TRUE).put("key_login_again", Boolean.valueOf(loginAgain)));
        } else
            super.onClick(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_login_new_ui;
    }

    @Override
    public String toString() {
        return "LD";
    }

    @Override
    public void onInitView() {
        // The base setup runs before the views are bound; when init is incomplete, initNetwork
        // later runs only the base onInitView again, so the views are not bound twice.
        super.onInitView();
        updateOneClickVisibility();
        bindLoginViews();
        if (initNotComplete) {
            initNetwork();
        }
    }

    private void bindLoginViews() {
        CompatHelper.loginDifferent((ImageView) findViewById(R.id.zzsdk_iv_help), activity, this); // the problems page (ForgetPwdDialog)
        loginButton = (FancyButton) findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(this);

        loginButton.c();
        getCodeButton = (FancyButton) findViewById(R.id.btnGetCode);
        getCodeButton.setOnClickListener(this);
        getCodeButton.c();

        loginButton.c(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_login_button_unclick_color)));
        loginButton.f(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_button_disable_txt_color)));

        oneClickLoginButton = (FancyButton) findViewById(R.id.btnOneClickLogin);
        oneClickLoginButton.setOnClickListener(this);
        oneClickLoginButton.c();

        codeEditText = (EditTextWithDel) findViewById(R.id.editTextCode);
        codeEditText.setImeOptions(6); // 完成键
        phoneEditText = (EditTextWithDel) findViewById(R.id.editTextPhone);

        // Both buttons start disabled and are enabled only by the text watchers below.
        getCodeButton.setEnabled(false);
        loginButton.setEnabled(false);
        loginButton.setBackgroundColor(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_login_button_unclick_color)));

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While a countdown runs this branch is skipped, so the get-code button keeps
                // whatever state the countdown gave it.
                if (!hasCountdownTimer()) {
                    // This counts characters only; for example, 10 characters disable the button
                    // and 11 enable it. The real phone check happens later in
                    // ToastUtils.checkPhone.
                    if (s.length() < 11) {
                        getCodeButton.setEnabled(false);
                        getCodeButton.f(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_login_get_code_default_color)));
                    } else {
                        getCodeButton.setEnabled(true);
                        getCodeButton.f(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_button_normal_color)));
                    }
                }
                final String sms = codeEditText.getText().toString();
                // The same 11-character phone and 4-character code rules as the code watcher, so
                // either field can unlock the login button.
                if ((!TextUtils.isEmpty(sms)) && sms.length() >= 4 && s.length() >= 11) {
                    loginButton.setEnabled(true);
                    loginButton.setBackgroundColor(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_button_normal_color)));
                    loginButton.f(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_button_txt_color)));
                } else {
                    loginButton.setEnabled(false);
                    loginButton.setBackgroundColor(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_login_button_unclick_color)));
                    loginButton.f(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_button_disable_txt_color)));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final String phone = phoneEditText.getText().toString();
                // Auto-submit fires only when the code grows from under 4 characters to 4 or more.
                if ((!TextUtils.isEmpty(phone)) && phone.length() >= 11 && s.length() >= 4) {
                    loginButton.setEnabled(true);
                    loginButton.setBackgroundColor(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_button_normal_color)));
                    loginButton.f(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_button_txt_color)));
                    // This expression gives the length before the edit. Typing a 4th digit gives 4
                    // - 1 + 0 = 3, which submits; typing a 5th gives 5 - 1 + 0 = 4, which does
                    // not; pasting "1234" into an empty field gives 4 - 4 + 0 = 0, which submits.
                    if (s.length() - count + before < 4) {
                    // 验证码输入完整后自动登录
                    TrackEvent.enterVerifyCode(getPhoneNumber(), "", 1, 1, "");
                    Log.d("SMS_ENTER_VERIFY_CODE", getPhoneNumber() + "code");
                    // The keyboard is hidden and currentView is set as a real click would set it,
                    // then the normal click path runs, so the throttle still applies.
                    Utils.hideSoftInputMethod(LoginNewDialog.this.activity, codeEditText);

                    currentView = loginButton;
                    handleLoginClick();
                    }
                } else {
                    // Dropping below either minimum disables the button again, but no login that
                    // has already started is cancelled.
                    loginButton.setEnabled(false);
                    loginButton.setBackgroundColor(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_login_button_unclick_color)));
                    loginButton.f(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_button_disable_txt_color)));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        codeEditText.setOnEditorActionListener((v, actionId, event) -> {
            // Action 6 matches the IME option set on codeEditText above; if the input is too short
            // the action does nothing here.
            if (actionId == 6) {
                final String phone = phoneEditText.getText().toString();
                final String sms = codeEditText.getText().toString();
                if ((!TextUtils.isEmpty(phone)) && phone.length() >= 11 && sms.length() >= 4) {
                    Utils.hideSoftInputMethod(LoginNewDialog.this.activity, codeEditText);
                    currentView = loginButton;
                    handleLoginClick();
                }
            }
            // Returning false leaves the rest of the action's handling to the framework.
            return false;
        });

    }

    private void startCountdown() {
        // Any earlier Timer is stopped first, so no more than one countdown runs at a time.
        stopTimer();
        final TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer thread, so the decrement and button update are posted to
                // handler. The decrement comes before the display, so the first tick (delay 0)
                // shows 59. After 60 ticks countdown reaches 0, the button is re-enabled and the
                // counter resets to 60.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips ticks that were posted before stopTimer cleared the field.
                        if (countdownTimer == null) {
                            return;
                        }
                        countdown--;
                        getCodeButton.a(activity.getString(ResourceIdResolver.resolveId(activity, R.string.zzsdk_login_code_format), String.valueOf(countdown)));
                        if (countdown == 0) {
                            stopTimer();
                            // After the last tick the label switches to the resend text and the
                            // button is usable again.
                            getCodeButton.a(getString(R.string.zzsdk_resend_code));
                            getCodeButton.setEnabled(true);
                            countdown = 60;
                        }
                    }
                });
            }
        };
        countdownTimer = new Timer();
        // The first tick runs at once and then once every 1000 ms, so the countdown lasts about 60
        // seconds.
        countdownTimer.schedule(timerTask, 0, 1000);

    }

    private void stopTimer() {
        if (countdownTimer != null) {
            countdownTimer.purge();
            countdownTimer.cancel();
            // Clearing the field lets the phone watcher control the get-code button again and
            // makes any ticks already posted return early.
            countdownTimer = null;
        }
    }

    @Override
    public void onGetCodeClicked() {
        String phoneNumber = getPhoneNumber();
        // A null from ToastUtils.checkPhone means nothing is requested.
        if (phoneNumber != null) {
            requestSmsCode(phoneNumber);
        }
    }


    @Override
    public void onLoginButtonClicked() {
        String phone = getPhoneNumber();
        if (phone != null) {
            // A null from ToastUtils.checkCode stops the login before the protocol check.
            String smsCode = ToastUtils.checkCode(codeEditText);
            if (smsCode != null) {
                if (showProtocolTipIfUnchecked()) { // 协议未勾选
                    // The failure is tracked with its reason before returning, so an unchecked
                    // protocol still records an event.
                    TrackEvent.enterVerifyCode(phone, "", 1, 0, "登录未勾选协议");
                    Log.d("SMS_ENTER_VERIFY_CODE", "LoginNewDialog登录未勾选协议" + phone);
                    return;
                }
                //点击登录之后去埋点
                TrackEvent.TJ("c_l_chologtype", DataAnalyzeUtils.getLoginJson("1", "phone", "0"));

                showLoading(R.string.zzsdk_login_loading);
                // The session is read from SessionManager for each login; the second argument is
                // passed as null.
                HttpApi.getInstance().loginPhone(SessionManager.getSession(activity), null, phone, smsCode, new IBaseResultListener() {
                    @Override
                    public void onResult(final BaseResult resultPay) {
                        // The reply is moved to the main thread before handleLoginResult gets it
                        // along with resultListener; the boolean flags are passed as they stand.
                        Utils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                SessionManager.handleLoginResult(activity, resultPay, resultListener, null, true, false, true, false);
                            }
                        });
                    }

                });
            }
        }
    }

    private String getPhoneNumber() {
        return ToastUtils.checkPhone(phoneEditText);
    }

    private void initNetwork() {
        // The result string is ignored; third-party config is set up and the base onInitView (not
        // this override) is run again only when the stored config exists and reports success.
        Utils.doNetWorkInit(activity, new IResultListener() {
            @Override
            public void onRet(String result) {
                if (isConfigReady()) {
                    Utils.initServerThirdConfig(activity);
                    LoginNewDialog.super.onInitView();
                }
            }
        });
    }

    private void onSmsCodeResult(final BaseResult result, final String phoneNumber) {
        dismissLoading();
        // A null result counts as a failure and is tracked with a fallback description.
        if (result != null && result.isSuccess()) {
            TrackEvent.authCodeResult(phoneNumber, 1, 1, "");
            showMessage(R.string.zzsdk_get_code_succeed);
            // The button is disabled here, before the first posted tick runs; clearing focus and
            // then requesting it moves focus into the code field.
            startCountdown();
            getCodeButton.setEnabled(false);
            codeEditText.clearFocus();
            codeEditText.requestFocus();
            return;
        }
        TrackEvent.authCodeResult(phoneNumber, 1, 0, result != null ? result.getErrDesc() : "获取短信验证码失败");
        ToastUtils.showResultError(activity, result, null);
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    // 切到主线程处理结果
    private void onSmsCodeResultMain(final String phoneNumber, final BaseResult result) {
        // Used as the SMS reply callback so that onSmsCodeResult always runs on the main thread.
        Utils.runOnMainThread(() -> LoginNewDialog.this.onSmsCodeResult(result, phoneNumber));
    }

    //读取参数
    @Override
    public void readParams(Map<String, Object> params) {
        super.readParams(params);
        this.loginAgain = getParam("key_login_again", false);
        // Both flags default to false when their keys are missing.
        this.initNotComplete = getParam("key_init_not_complete", false);

    }
}
