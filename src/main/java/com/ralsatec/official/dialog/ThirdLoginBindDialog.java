/*
 * A full-screen dialog that links a third-party login to a phone number. The user enters a phone
 * number, requests an SMS code, types the code and submits, and on success the dialog closes and
 * notifies the listener passed in the arguments. setArguments must supply the LoginResult, the
 * login type string and that listener before any request is sent, because both HTTP calls and the
 * success tracking read them. Text watchers enable the buttons once the phone has 11 characters
 * and the code has 4, and typing the fourth code character submits by itself. Both actions need
 * the protocol box checked; if it is not, a tip dialog offers to check it and then replays the
 * last pressed action through clickedView and dispatchClick, while a Timer runs a 60-step resend
 * countdown that holds the code button disabled.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.lib.widget.EditTextWithDel;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.listener.IResultListener;
import com.ralsatec.official.third.ThirdChannel;
import com.ralsatec.official.third.domain.LoginResult;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.ToastUtils;
import com.ralsatec.official.util.Utils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ThirdLoginBindDialog extends BaseFullscreenDialog {

    /**
     * Must be checked before a bind or code request goes ahead; the tip dialog's agree button
     * checks it, and it stays checked after that.
     */
    private CheckBox protocolCheckBox;

    private EditTextWithDel phoneEdit, codeEdit;
    private FancyButton loginButton, getCodeButton;
    /**
     * 第三方登录参数
     */
    private LoginResult loginResult;
    /**
     * 第三方登录标记
     */
    private String loginType = "";
    private IResultListener listener;


    /**
     * The last action button pressed, or loginButton when the code field submits by itself;
     * dispatchClick replays it after the user agrees in the protocol tip, so it is assigned before
     * any path that can show that tip.
     */
    private View clickedView;
    /**
     * Non-null exactly while a countdown runs; isCountingDown reads it, and queued tick runnables
     * do nothing once it is null.
     */
    private Timer countDownTimer = null;
    /**
     * 短信倒计时
     */
    private int countdown = 60;
    private boolean isCountingDown() {
        return countDownTimer != null;
    }

    // 根据点击的按钮执行逻辑，恢复制定按钮状态后使用该方法
    private void dispatchClick() {
        // Nothing is replayed until a button press or an auto-submit has set clickedView.
        if (clickedView != null) {
            if (getClickedId(clickedView) == R.id.btnLogin) {
                submitBind();
            } else if (getClickedId(clickedView) == R.id.btnGetCode) {
                onGetCodeClick();
            }
        }
    }


    /**
     * A click anywhere on the protocol row is forwarded to the checkbox's performClick, so the row
     * toggles the box like a tap on it; an exception while finding these views is printed and
     * otherwise ignored.
     */
    private void initProtocol() {
        try {
            TextView tvProtocol = findViewById(R.id.zzsdk_tv_lg_protocol);
            protocolCheckBox = findViewById(R.id.zzsdk_ck_lg_protocol);
            LinearLayout llProtocol = findViewById(R.id.zzsdk_ll_lg_protocol);
            llProtocol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    protocolCheckBox.performClick();
                }
            });
            ToastUtils.setupProtocolText(context,tvProtocol,"","",false,false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Callers treat a null return as no usable phone number and stop without sending a request.
     */
    private String getPhoneText() {
        return ToastUtils.getValidPhone(phoneEdit);
    }

    /**
     * 获取第三方登录渠道code
     */
    private int getLoginTypeCode() {
        // Matching ignores case, so "TapTap" gives 2 and "KUAIBAO" gives 4, and any other type,
        // including the empty default, gives -1; the value is passed only to tracking.
        if (loginType.equalsIgnoreCase("taptap")) {
            return 2;
        } else if (loginType.equalsIgnoreCase("kuaibao")) {
            return 4;
        } else {
            return -1;
        }
    }

    /**
     * 绑定手机
     */
    private void submitBind() {
        // Each gate returns quietly when it fails, in this order: null phone, then null code, then
        // the protocol check, which shows its tip and records a tracking event with status 0
        // before returning.
        String phone = getPhoneText();
        int registerType = getLoginTypeCode();
        if (phone != null) {
            String code = ToastUtils.getValidCode(codeEdit);
            if (code != null) {
                // checkProtocolAgreed returns true when the box is unchecked, so this branch is
                // the not-agreed case; the tip's agree button later calls dispatchClick, which
                // enters submitBind again and re-reads both fields.
                if (checkProtocolAgreed()) {
                    TrackEvent.enterVerifyCode(phone, code, registerType, 0, "第三方账号绑定手机未勾选协议");
                    //埋点-用户点击登录
                    Log.d("SMS_ENTER_VERIFY_CODE", "ThirdLoginBindDialog Fail" + phone);
                    return ;
                }
                //埋点-用户点击登录
                TrackEvent.enterVerifyCode(phone, code, registerType, 1,"");
                Log.d("SMS_ENTER_VERIFY_CODE", "ThirdLoginBindDialog phoneLogin Succ" + phone);
                // The loading state is cleared in handleBindResult on both success and failure,
                // after postBindResult hands the result over.
                showLoading();
                HttpApi.getInstance().bindPhone(context, phone, code, loginResult, loginType,
                        result -> postBindResult(result));
            }
        }
    }

    /**
     * 开始短信计时
     */
    private void startCountDown() {
        // Cancelling any running timer first keeps at most one Timer alive, so a second successful
        // code request cannot make the label tick twice per second.
        stopCountDown();
        TimerTask task = new TimerTask() {
            public void run() {
                // This runs on the Timer thread, and the decrement and UI update are posted to the
                // handler. With delay 0 and period 1000 ms, the first tick shows 59 at once. The
                // 60th tick, about 59 s later, reaches 0.
                handler.post(new Runnable() {
                    public void run() {
                        // A tick queued just before stopCountDown nulled the timer is dropped
                        // here, so the label does not change after a stop.
                        if (countDownTimer == null) {
                            return;
                        }
                        countdown--;
                        getCodeButton.a(context.getString(ResourceIdResolver.resolveId(context, R.string.zzsdk_login_code_format),
                                String.valueOf(countdown)));
                        // At 0 the button turns into an enabled resend button, and countdown goes
                        // back to 60 for the next request.
                        if (countdown == 0) {
                            stopCountDown();
                            getCodeButton.a(getResString(R.string.zzsdk_resend_code));
                            getCodeButton.setEnabled(true);
                            countdown = 60;
                        }
                    }
                });
            }
        };
        countDownTimer = new Timer();
        countDownTimer.schedule(task, 0, 1000);
    }

    /**
     * 停止短信计时
     */
    private void stopCountDown() {
        // purge then cancel stops further ticks; nulling the field ends isCountingDown, which lets
        // the phone watcher control the code button again.
        if (countDownTimer != null) {
            countDownTimer.purge();
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }


    /**
     * 请求短信验证码
     */
    private void requestPhoneCode(String phone) {
        showLoading();
        // Unlike getLoginTypeCode, matching here is case-sensitive and any other type stays 2, so
        // an empty type is tracked as 2 here but as -1 in submitBind.
        int registerType = 2 ;
        if(TextUtils.equals(loginType, "taptap")){
            registerType = 2;
        }else if (TextUtils.equals(loginType, "kuaibao")){
            registerType = 4;
        }
        TrackEvent.clickAuthCode(phone, registerType);
        // Copied into an effectively final local so the lambda can capture it, since registerType
        // is reassigned above.
        int finalRegisterType = registerType;
        HttpApi.getInstance().getPhoneCodeByBind(context, phone, loginResult, loginType,
                result -> postGetCodeResult(phone, finalRegisterType,result));
    }

    /**
     * Routes the code-request result to onGetCodeResult through Utils.runOnMainThread, carrying
     * the phone and type code along for tracking.
     */
    private void postGetCodeResult(String phone, int loginTypeCode,BaseResult result) {
        Utils.runOnMainThread(() -> onGetCodeResult(result,phone,loginTypeCode));
    }

    /**
     * 点击获取验证码
     */
    public void onGetCodeClick() {
        // Reached from onClick after the protocol check passes, and from dispatchClick after the
        // user agrees in the tip.
        String phone = getPhoneText();
        if (phone != null) {
            requestPhoneCode(phone);
        }
    }

    private void trackLinkSuccess() {
        // Only the HYKB and TAPTAP channel values are tracked, and any other value records
        // nothing; loginResult must already be set by setArguments.
        if (loginResult.getTypeInt() == ThirdChannel.HYKB.getValueInt()){
            TrackEvent.T("cn_hylink_success");
        }else if (loginResult.getTypeInt() == ThirdChannel.TAPTAP.getValueInt()){
            TrackEvent.T("cn_taplink_success");
        }
    }


    /**
     * 构造
     *
     * @param context 上下文
     */
    public ThirdLoginBindDialog(Activity context) {
        super(context);
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_third_login_bind;
    }

    @Override
    public String toString() {
        return "";
    }

    @Override
    public void initViews() {
        TextView title = (TextView) findViewById(R.id.zzsdk_tv_bind_title);
        TextView tips = (TextView) findViewById(R.id.zzsdk_tv_bind_content);
        // Fallback used when the result config is absent or its publish name is empty; the chosen
        // name fills the title format once and the bottom tip format twice.
        String publishName = "范例工作室";
        if(Utils.getResultConf() != null &&
                !TextUtils.isEmpty(Utils.getResultConf().getPublishName())){
            publishName = Utils.getResultConf().getPublishName();
        }
        Logger.d("publishName = "+publishName);
        title.setText(context.getString(ResourceIdResolver.resolveId(context, R.string.zzsdk_bind_phone_title), publishName));
        tips.setText(context.getString(ResourceIdResolver.resolveId(context, R.string.zzsdk_bind_phone_bottom_tip), publishName ,publishName));
        initProtocol();
        loginButton = (FancyButton) findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(this);
        loginButton.c();
        getCodeButton = (FancyButton) findViewById(R.id.btnGetCode);
        getCodeButton.setOnClickListener(this);
        getCodeButton.c();
        loginButton.c(context.getResources().getColor(ResourceIdResolver.resolveId(context,R.color.zzsdk_dialog_login_button_unclick_color)));
        loginButton.f(context.getResources().getColor(ResourceIdResolver.resolveId(context,R.color.zzsdk_dialog_button_disable_txt_color)));
        codeEdit = (EditTextWithDel) findViewById(R.id.editTextCode);
        // With IME_ACTION_DONE the keyboard's action key reports DONE to the editor action
        // listener set below.
        codeEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        phoneEdit = (EditTextWithDel) findViewById(R.id.editTextPhone);
        //输入框监听
        getCodeButton.setEnabled(false);
        // Both buttons start disabled, and the watchers below enable them once the phone and code
        // are long enough.
        loginButton.setEnabled(false);
        loginButton.setBackgroundColor(context.getResources().getColor(ResourceIdResolver.resolveId(context,R.color.zzsdk_dialog_login_button_unclick_color)));
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // While the countdown runs, the code button is left alone, so editing the phone
                // cannot re-enable it early.
                if (!isCountingDown()) {
                    // The raw text length decides: 10 characters keeps the code button disabled,
                    // and 11 or more enables it.
                    if (s.length() < 11) {
                        getCodeButton.setEnabled(false);
                        getCodeButton.f(context.getResources().getColor(ResourceIdResolver.resolveId(context,R.color.zzsdk_dialog_login_get_code_default_color)));

                    } else {
                        getCodeButton.setEnabled(true);
                        getCodeButton.f(context.getResources().getColor(ResourceIdResolver.resolveId(context,R.color.zzsdk_dialog_button_normal_color)));
                    }

                }

                String code = codeEdit.getText().toString();
                // Login needs at least 4 code characters and at least 11 phone characters; this is
                // re-checked on every phone edit, so deleting a phone digit disables login again.
                if (!TextUtils.isEmpty(code) && code.length() >= 4 && s.length() >= 11) {
                    loginButton.setEnabled(true);
                    loginButton.setBackgroundColor(context.getResources().getColor(ResourceIdResolver.resolveId(context,R.color.zzsdk_dialog_button_normal_color)));
                    loginButton.f(context.getResources().getColor(ResourceIdResolver.resolveId(context,R.color.zzsdk_dialog_button_txt_color)));
                } else {
                    loginButton.setEnabled(false);
                    loginButton.setBackgroundColor(context.getResources().getColor(ResourceIdResolver.resolveId(context,R.color.zzsdk_dialog_login_button_unclick_color)));
                    loginButton.f(context.getResources().getColor(ResourceIdResolver.resolveId(context,R.color.zzsdk_dialog_button_disable_txt_color)));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String phone = phoneEdit.getText().toString();
                // The same 11/4 rule as the phone watcher, checked from the code field's side.
                if (!TextUtils.isEmpty(phone) && phone.length() >= 11 && s.length() >= 4) {
                    loginButton.setEnabled(true);
                    loginButton.setBackgroundColor(context.getResources().getColor(ResourceIdResolver.resolveId(context,R.color.zzsdk_dialog_button_normal_color)));
                    loginButton.f(context.getResources().getColor(ResourceIdResolver.resolveId(context,R.color.zzsdk_dialog_button_txt_color)));
                    // s.length() - count + before is the length before this edit, so this fires
                    // only when the code grows from under 4 to 4 or more. Typing the fourth digit
                    // (length 4, count 1, before 0, previous 3) submits, while typing a fifth
                    // (previous 4) does not.
                    if (s.length() - count + before < 4) {
                        Utils.hideSoftInputMethod(context, codeEdit);
                        // Recorded so that, if the protocol tip appears, agreeing replays the
                        // bind.
                        clickedView = loginButton;
                        submitBind();
                    }
                } else {
                    loginButton.setEnabled(false);
                    loginButton.setBackgroundColor(context.getResources().getColor(ResourceIdResolver.resolveId(context,R.color.zzsdk_dialog_login_button_unclick_color)));
                    loginButton.f(context.getResources().getColor(ResourceIdResolver.resolveId(context,R.color.zzsdk_dialog_button_disable_txt_color)));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key submits only when the fields meet the same 11/4 lengths.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String phone = phoneEdit.getText().toString();
                    String code = codeEdit.getText().toString();
                    if (!TextUtils.isEmpty(phone) && phone.length() >= 11 && code.length()  >= 4) {
                        Utils.hideSoftInputMethod(context, codeEdit);
                        clickedView = loginButton;
                        submitBind();
                    }
                }
                // Returning false reports the action as not handled, so the default editor
                // handling still runs.
                return false;
            }
        });
    }


    @Override
    public void setArguments(Map<String, Object> argumentMap) {
        super.setArguments(argumentMap);
        // loginResult is null when the key is absent; both HTTP calls and trackLinkSuccess read
        // it, so arguments must be set before any request.
        loginResult = (LoginResult) getArgument("key_login_result");
        // Defaults to empty, which gives -1 in getLoginTypeCode and 2 in requestPhoneCode.
        loginType = getArgumentOrDefault("key_login_type", "");
        listener = getArgumentOrDefault("key_login_listener", null);
    }

    /**
     * 判断是否勾选协议，未勾选时弹出协议提示框
     * @return true 未勾选协议
     */
    public boolean checkProtocolAgreed(){
        // Returns true when the box is NOT checked and shows the tip; false means the caller may
        // go ahead.
        if (!protocolCheckBox.isChecked()) {
            ProtocolTipDialog tipDialog = new ProtocolTipDialog(context)
                    .setTitleText(getResString(R.string.zzsdk_login_protocol_tip_title))
                    .setContent("")
                    .showDivider()
                    .adjustMargins()
                    .setCancelButton(getResString(R.string.zzsdk_login_protocol_tip_not_agree), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Not agreeing only closes the tip: the pending action is dropped and
                            // the box stays unchecked.
                            dialog.dismiss();
                        }
                    })
                    .setSureButton(getResString(R.string.zzsdk_login_protocol_tip_agree), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The box must be checked before dispatchClick, because the replayed
                            // submitBind runs this check again and would otherwise reopen the tip.
                            Utils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    protocolCheckBox.setChecked(true);
                                    // 继续执行之前点击的操作
                                    dispatchClick();
                                }
                            });
                        }
                    })
                    .loadProtocol(context,false,"","");
            if (tipDialog.getWindow() != null) {
                // FLAG_ALT_FOCUSABLE_IM is passed as both value and mask, so only that bit of the
                // window flags changes.
                tipDialog.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
            tipDialog.show();
            return true;
        }
        return false;
    }

    private void handleBindResult(BaseResult result) {
        hideLoading();
        // A null result counts as a failure and goes to showResultError like any other error
        // result.
        if (result != null && result.isSuccess()) {
            showToast(R.string.zzsdk_bind_phone_success);
            // After 1500 ms, with the success toast already shown, the link is tracked, the dialog
            // closes and the listener receives an empty string.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    trackLinkSuccess();
                    closeDialog();
                    if(listener != null){
                        listener.onRet("");
                    }
                }
            }, 1500);
        } else {
            ToastUtils.showResultError(context, result, null);
        }
    }

    private void postBindResult(BaseResult result) {
        Utils.runOnMainThread(() -> handleBindResult(result));
    }

    private void onGetCodeResult(BaseResult result,String phone,int loginTypeCode) {
        hideLoading();
        // On success the countdown starts and the code button is disabled, and the phone watcher
        // leaves it that way until the countdown ends.
        if (result != null && result.isSuccess()) {
            showToast(R.string.zzsdk_get_code_succeed);
            startCountDown();
            TrackEvent.authCodeResult(phone, loginTypeCode, 1, "");
            getCodeButton.setEnabled(false);
            codeEdit.clearFocus();
            codeEdit.requestFocus();
        } else {
            // A null result is tracked with a fixed network-error description, because there is no
            // getErrDesc to read.
            TrackEvent.authCodeResult(phone,loginTypeCode, 0, result != null ? result.getErrDesc() : "网络异常");
            ToastUtils.showResultError(context, result, null);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first goes through the base dialog's canGoBack and goBack, and the default back
        // handling runs only when canGoBack is false.
        if (canGoBack()) {
            goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = getClickedId(v);
        // Stored before dispatching so the protocol tip can replay this same button later.
        clickedView = v;
        if (viewId == R.id.btnLogin) {
            // Login checks the protocol inside submitBind, after the phone and code are validated,
            // while the code button checks it here before any validation.
            submitBind();
        } else if (viewId == R.id.btnGetCode) {
            if (checkProtocolAgreed()){
                return;
            }else {
                onGetCodeClick();
            }
        } else {
            // Any other id falls through to the base dialog's click handling.
            super.onClick(v);
        }
    }

}
