/*
 * Runs the password-reset step, where the user types a new password and then types it again to
 * confirm. Every text change re-runs the rule checks, which set the two PwdRegView indicators. The
 * complete button is enabled only when both indicators report valid. Clicking complete sends the
 * phone and verifyToken (taken from loadArgs) together with the new password to HttpApi.resetPwd.
 * The result is handled on the main thread: success shows a toast and opens AccountLoginNewDialog,
 * and failure shows an error toast. findViews has to run before initData, because the listeners
 * and the button styling use those views. The public static helpers forward to private members.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.lib.widget.InputPwdView;
import com.ralsatec.official.lib.widget.PwdRegView;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.ToastUtils;
import com.ralsatec.official.util.Utils;

import java.util.Map;
import java.util.regex.Pattern;

public class AccountSetPwdDialog extends BaseFullscreenDialog
{
    private TextView titleView;
    private String phone;
    private String verifyToken;
    private InputPwdView pwdInput;
    private InputPwdView confirmPwdInput;
    private PwdRegView newPwdRule;
    private PwdRegView confirmPwdRule;
    private FancyButton completeButton;
    private String newPwd;
    private String confirmPwd;

    public AccountSetPwdDialog(Activity activity) {
        super(activity);
    }

    /**
     * Starts the button disabled, with the unclickable background colour, so nothing can be
     * submitted before both fields are valid.
     */
    private void initButtonStyle() {
        completeButton.c();
        completeButton.c(this.activity.getResources().getColor(ResourceIdResolver.resolveId(this.activity, R.color.zzsdk_dialog_login_button_unclick_color)));
        completeButton.f(this.activity.getResources().getColor(ResourceIdResolver.resolveId(this.activity, R.color.zzsdk_dialog_button_disable_txt_color)));
        completeButton.setEnabled(false);
        completeButton.setBackgroundColor(this.activity.getResources().getColor(ResourceIdResolver.resolveId(this.activity, R.color.zzsdk_dialog_login_button_unclick_color)));
    }

    @Override
    public void onBackPressed() {
        // Back returns to the login dialog instead of just closing this one.
        DialogLauncher.show(this.activity, (AccountLoginNewDialog.class));
    }

    private void bindInputListeners() {
        
        pwdInput.setHint(getString(R.string.zzsdk_account_set_pwd_hint_one));
        confirmPwdInput.setHint(getString(R.string.zzsdk_account_set_pwd_hint_two));
        pwdInput.setListener(new InputPwdView.TextChangeListener() {
            @Override public void onTextChanged2(String str) {
                newPwd = str;
                // Whether the confirmation matches depends on newPwd, so the confirmation is
                // checked again whenever the first field changes.
                checkConfirmPwd(AccountSetPwdDialog.this);
                checkNewPwd(AccountSetPwdDialog.this);
                AccountSetPwdDialog dialogActivity = AccountSetPwdDialog.this;
                // The button is enabled only when both rule views report valid.
                setCompleteEnabled(dialogActivity, (newPwdRule.isValid()) && (confirmPwdRule.isValid()));
            }
        });
        confirmPwdInput.setListener(new InputPwdView.TextChangeListener() {
            @Override public void onTextChanged2(String str) {
                confirmPwd = str;
                // Editing the confirmation cannot change whether the new password is valid, so
                // only the confirmation rule is checked here.
                checkConfirmPwd(AccountSetPwdDialog.this);
                AccountSetPwdDialog dialogActivity = AccountSetPwdDialog.this;
                setCompleteEnabled(dialogActivity, (newPwdRule.isValid()) && (confirmPwdRule.isValid()));
            }
        });
    }
    private void bindCompleteClick() {
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCompleteClick(AccountSetPwdDialog.this);
            }
        });
    }

    private void submitResetPwd() {
        showLoading(R.string.zzsdk_wait);
        AccountSetPwdDialog dialog = this;
        // The callback goes through postResult, so the views are only updated on the main thread.
        HttpApi.getInstance().resetPwd(this.activity, phone, this.verifyToken, this.newPwd, result -> dialog.postResult(result));
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_reset_pwd;
    }

    @Override
    public String toString() {
        return "";
    }

    @Override
    public void findViews() {
        titleView = findViewById(R.id.zzsdk_reset_pwd_title);
        pwdInput = findViewById(R.id.hg_ac_ipv1);
        confirmPwdInput = findViewById(R.id.hg_ac_ipv2);
        newPwdRule = findViewById(R.id.hg_ac_prv1);
        confirmPwdRule = findViewById(R.id.hg_ac_prv2);
        completeButton = findViewById(R.id.btnComplete);
    }

    @Override
    public void initData() {
        super.initData();
        bindCompleteClick();
        initButtonStyle();
        bindInputListeners();
        newPwdRule.setTipText(getString(R.string.zzsdk_account_set_pwd_reg_one));
        confirmPwdRule.setTipText(getString(R.string.zzsdk_account_set_pwd_reg_two));
    }

    private void validateNewPwd() {
        
        // An empty new password resets both indicators to normal. For example, "abc123" is marked
        // right, while "abcdef" (letters only) and "ab1" (too short) are marked as errors.
        if (TextUtils.isEmpty(newPwd)) {
            newPwdRule.setNormalState(activity);
            confirmPwdRule.setNormalState(activity);
            return;
        } 
        boolean mixed = isMixedPwd(newPwd);
        if (isValidPwd(newPwd) && mixed) {
            newPwdRule.setRightState(activity);
            return;
        } 
        newPwdRule.setErrorState(this.activity);
    }

    private void validateConfirmPwd() {
        
        // The confirmation stays normal until both fields have text. After that, the comparison is
        // exact and case-sensitive, so "abc123" against "abc124" is an error. This check does not
        // look at whether the new password itself is valid.
        if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd)) {
            confirmPwdRule.setNormalState(activity);
            return;
        } 
        if (TextUtils.equals(newPwd, confirmPwd)) {
            confirmPwdRule.setRightState(activity);
            return;
        } 
        confirmPwdRule.setErrorState(activity);
    }

    // 6 to 16 characters, not made only of letters, only of digits or only of symbols
    private boolean isValidPwd(String str) {
        // The pattern is compiled on every call. "123456" fails the digits-only lookahead,
        // "abc12!" passes, and any 17-character input fails the length check.
        return Pattern.compile("^(?![a-zA-Z]+$)(?![0-9]+$)(?![\\W]+$).{6,16}$").matcher(str).matches();
    }

    // not made only of letters, only of digits or only of symbols
    private boolean isMixedPwd(String str) {
        return Pattern.compile("^(?![a-zA-Z]+$)(?![0-9]+$)(?![\\W]+$).*$").matcher(str).matches();
    }

    public static void setCompleteEnabled(AccountSetPwdDialog AccountSetPwdDialog, boolean isEnable) {
        AccountSetPwdDialog.updateCompleteButton(isEnable);
    }

    /**
     * Colours are resolved again through ResourceIdResolver on every call, and each state sets
     * both the background colour and the text colour.
     */
    private void updateCompleteButton(boolean isEnable) {
        completeButton.setEnabled(isEnable);
        if (isEnable) {
            completeButton.setBackgroundColor(this.activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_button_normal_color)));
            completeButton.f(this.activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_button_txt_color)));
        } else {
            completeButton.setBackgroundColor(this.activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_login_button_unclick_color)));
            completeButton.f(this.activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_button_disable_txt_color)));
        }    
    }

    private void postResult(final BaseResult result) {
        Utils.runOnMainThread(new Runnable() {
            @Override public void run() {
                onResetResult(result);
            }
        });
    }

    private void onResetResult(BaseResult result) {
        hideLoading();
        // A null result counts as a failure.
        if (result != null && result.isSuccess()) {
            ToastUtils.showMessage(activity, getString(R.string.zzsdk_modify_success));
            DialogLauncher.show(activity, (AccountLoginNewDialog.class));
            return;
        } 
        // For a result that came back but did not succeed, the server's error description is
        // shown; the generic "modify failed" text is used only when the result is null.
        String msg = result != null ? result.getErrDesc() : getString(ResourceIdResolver.resolveId(activity, R.string.zzsdk_modify_failed));
        Utils.showToast(msg);
    }
    @Override
    public void loadArgs(Map<String, Object> args) {
        super.loadArgs(args);
        // Both arguments are cast to String, so a value of any other type throws
        // ClassCastException here.
        phone = (String) getArg("phone");
        verifyToken = (String) getArg("verifyToken");
    }

    public static void checkConfirmPwd(AccountSetPwdDialog AccountSetPwdDialog) {
        AccountSetPwdDialog.validateConfirmPwd();
    }

    public static void checkNewPwd(AccountSetPwdDialog AccountSetPwdDialog) {
        AccountSetPwdDialog.validateNewPwd();
    }

    public static PwdRegView getNewPwdRule(AccountSetPwdDialog AccountSetPwdDialog) {
        return AccountSetPwdDialog.newPwdRule;
    }

    public static PwdRegView getConfirmPwdRule(AccountSetPwdDialog AccountSetPwdDialog) {
        return AccountSetPwdDialog.confirmPwdRule;
    }

    public static String setConfirmPwd(AccountSetPwdDialog AccountSetPwdDialog, String str) {
        AccountSetPwdDialog.confirmPwd = str;
        return str;
    }

    public static String setNewPwd(AccountSetPwdDialog AccountSetPwdDialog, String str) {
        AccountSetPwdDialog.newPwd = str;
        return str;
    }
    

    /**
     * Submits without checking the rules again; the button's enabled state is the only gate before
     * the request is sent.
     */
    public static void onCompleteClick(AccountSetPwdDialog AccountSetPwdDialog) {
        AccountSetPwdDialog.submitResetPwd();
    }
}
