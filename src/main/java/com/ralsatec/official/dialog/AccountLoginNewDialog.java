/*
 * An account-and-password login dialog. onInitView looks up the two fields and two buttons, starts
 * the login button disabled, and attaches one shared TextWatcher to both fields so each edit
 * re-runs updateLoginButton. A login click passes a throttle and the protocol check in onClick.
 * onLoginButtonClicked then validates the account and password in order, stopping with a message
 * at the first failure, and doLogin2 sends the request. The result is handed to the main thread
 * and passed to SessionManager.handleLoginResult with this dialog's activity and callback.
 * onInitView must run before any text event or click, because the fields are assigned there.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.ralsatec.official.R;
import com.ralsatec.official.analyze.DataAnalyzeUtils;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.lib.widget.EditTextWithDel;
import com.ralsatec.official.lib.widget.EditTextWithEye;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.reflect.OppoUtil;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.ThrottleUtils;
import com.ralsatec.official.util.ToastUtils;
import com.ralsatec.official.util.Utils;

import java.util.Map;

public class AccountLoginNewDialog extends BaseOtherLoginDialog {

    private EditTextWithDel accountEdit;
    private EditTextWithEye pwdEdit;
    private FancyButton loginButton;
    private FancyButton findPwdButton;

    public AccountLoginNewDialog(Activity activity) {
        super(activity);
    }


    /**
     * One watcher instance serves both fields. Only afterTextChanged acts, so the button state is
     * recomputed from the full text of both fields after every edit to either one.
     */
    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshLoginButton(AccountLoginNewDialog.this);
        }
    };


    @Override
    public void onLoginButtonClicked() {
        // A throttled call returns before the tracking event, so a quick double tap neither tracks
        // twice nor sends two login requests.
        if (ThrottleUtils.isThrottled(ThrottleUtils.ThrottleKey.accountLogin)) {
            Logger.d("AccountLogin...is..in...invalid..time");
            return;
        }
        TrackEvent.TJ("c_l_chologtype", DataAnalyzeUtils.getLoginJson("1", "account", "0"));
        // A true result means the account text was rejected and the message was handled inside
        // checkEditTextTrim, so this method only stops.
        if (Utils.checkEditTextTrim(accountEdit, getString(R.string.zzsdk_account_into_special_char))) {
            return;
        }
        if (ToastUtils.isPhoneNumber(accountEdit.getText().toString().trim())) {
            Utils.showToast(getString(ResourceIdResolver.resolveId(activity, R.string.zzsdk_account_not_allow_phone_number)));
            return;
        }
        // The phone-number test above uses the trimmed text, but the account passed to
        // checkAccount and to the request is untrimmed. The password below is trimmed before both
        // its check and the request.
        String accountStr = accountEdit.getText().toString();
        // Each check returns a pair: first is a Boolean pass flag and second is the message shown
        // on failure. The casts on this line and at the password check rely on that shape.
        Pair pair = SessionManager.checkAccount(accountStr);
        if (!(Boolean) pair.first) {
            ToastUtils.showToast(activity, (CharSequence) pair.second);
            return;
        }
        String pwd = pwdEdit.getText().toString().trim();
        Pair pair1 = SessionManager.checkPassword(pwd);
        if (!(Boolean) pair1.first) {
            ToastUtils.showToast(activity, (CharSequence) pair1.second);
            return;
        }
        doLogin2(accountStr, pwd);
    }

    @Override
    public boolean isLoginEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // This throttle key is separate from the login one and is checked before dispatch, so
        // every click routed here is throttled, including clicks passed on to the superclass.
        if (ThrottleUtils.isThrottled(ThrottleUtils.ThrottleKey.loginNext)) {
            return;
        }
        this.currentView = v;
        int id = getViewId(v);
        if (id == R.id.btnLogin) {
            // When the protocol tip is shown, login is not attempted; the user has to click again
            // after checking.
            if (showProtocolTipIfUnchecked()) {
                return;
            }
            onLoginButtonClicked();
        } else if (id == R.id.btnFindPwd) {
            // Opens the bind-phone dialog in find-password mode, with a back button and no close
            // button.
            DialogLauncher.open(activity, AccountCenterBindPhoneDialog.class, params().put("key_show_close", Boolean.FALSE).put("action", "findPwd").put("key_show_back", Boolean.TRUE));
        } else {
            super.onClick(v);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_account_login_new;
    }

    @Override
    public String toString() {
        return "ALD";
    }

    @Override
    public void onInitView() {
        // Set before super.onInitView so the value is already false while the base setup runs.
        showAllMethods = false;
        super.onInitView();
        accountEdit = (EditTextWithDel) findViewById(R.id.edit_zzsdk_account);
        pwdEdit = (EditTextWithEye) findViewById(R.id.edit_zzsdk_pwd);
        pwdEdit.setTransformationMethod(new PasswordTransformationMethod());
        pwdEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        loginButton = (FancyButton) findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(this);
        // The button starts in the same disabled colors that updateLoginButton uses for empty
        // fields, so the first edit is what enables it.
        loginButton.setFillColor(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_login_button_unclick_color)));
        loginButton.setTextColor(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_button_disable_txt_color)));
        loginButton.setEnabled(false);
        loginButton.setBackgroundColor(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_login_button_unclick_color)));
        findPwdButton = (FancyButton) findViewById(R.id.btnFindPwd);
        findPwdButton.setOnClickListener(this);
        Logger.d("problemSmsVerify开关状态:" + (Utils.getResultConf() != null ? Utils.getResultConf().getConf().problemSmsVerify : null));
        // The find-password button is shown only when a config exists and problemSmsVerify is
        // non-zero. With no config, or a value of 0, it is INVISIBLE, which keeps its layout
        // space.
        if (Utils.getResultConf() != null && Utils.getResultConf().getConf().problemSmsVerify != 0) {
            findPwdButton.setVisibility(View.VISIBLE);
        } else {
            findPwdButton.setVisibility(View.INVISIBLE);
        }
        accountEdit.addTextChangedListener(textWatcher);
        pwdEdit.addTextChangedListener(textWatcher);
    }

    /**
     * Static entry point used by the watcher; it delegates to the instance method.
     */
    public static void refreshLoginButton(final AccountLoginNewDialog dialog) {
        dialog.updateLoginButton();
    }

    // Enables the login button only when both account and password are filled in
    private void updateLoginButton() {
        Editable accountText = accountEdit.getText();
        Editable pwdText = pwdEdit.getText();
        // The emptiness test uses the raw text, so a field holding only spaces still enables the
        // button, and the checks in onLoginButtonClicked handle that case.
        if (accountText == null || pwdText == null || accountText.toString().isEmpty() || pwdText.toString().isEmpty()) {
            loginButton.setEnabled(false);
            loginButton.setBackgroundColor(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_login_button_unclick_color)));
            loginButton.setTextColor(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_button_disable_txt_color)));
        } else {
            loginButton.setBackgroundColor(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_button_normal_color)));
            loginButton.setTextColor(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_button_txt_color)));
            loginButton.setEnabled(true);
        }
    }

    private void doLogin2(String account, String pwd) {
        showLoading(R.string.zzsdk_login_loading);
        // The loading indicator is shown before the request. The device id comes from
        // SessionManager, and the second argument is passed as null.
        HttpApi.getInstance().doLogin(SessionManager.getDeviceId(activity), null, account, pwd, new IBaseResultListener() {
            @Override
            public void onResult(final BaseResult result) {
                // The result handling is posted through Utils.runOnMainThread so that it runs on
                // the main thread, whatever thread calls the listener.
                Utils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        OppoUtil.changeOppoLoginSignal();
                        BaseViewDialog dialog = AccountLoginNewDialog.this;
                        SessionManager.handleLoginResult(dialog.activity, result, dialog.callback, null, false, false, true, false);
                    }
                });
            }
        });
    }

    @Override
    public void applyParams(Map<String, Object> params) {
        super.applyParams(params);
    }
}
