/*
 * A code field calls submit as soon as input is complete, and submit picks the server call by
 * action. Any action other than emailForgetPwd and the two bind values falls through to phone
 * login. Verification results come back through onVerified, which updates the session for the bind
 * actions and then closes every dialog in the activity. Phone login instead passes its result,
 * with this dialog, to SessionManager.handleLoginResult. Resending uses e-mail when an address was
 * passed, else the phone.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.lib.widget.SecurityCodeViewNew;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.ToastUtils;
import com.ralsatec.official.util.Utils;

import java.util.Map;

/**
 * Takes the code sent to a phone or e-mail and finishes the step that asked for it ("action"):
 * phoneLogin logs in, newPhoneBind and accountUpgradeByPhone bind the phone to the account,
 * emailForgetPwd checks the e-mail code. count_down asks for a new code.
 */
public class InputCodeDialog extends BaseViewDialog {
    /**
     * Whether email is null decides two things: the number or address shown in the header, and the
     * channel a resend uses.
     */
    private String phone, email, action;

    public InputCodeDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_input_code;
    }

    @Override
    public void setParams(Map<String, Object> params) {
        phone = getStringParam("phone");
        email = getStringParam("email");
        // Without an action the dialog behaves as phone login.
        action = getStringParam("action", "phoneLogin");
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.phone_number)).setText(phone != null ? Utils.replacePhone(phone) : email);
        findViewById(R.id.count_down).setOnClickListener(this);
        findViewById(R.id.question).setVisibility(View.GONE);
        SecurityCodeViewNew codeView = (SecurityCodeViewNew) findViewById(R.id.code_view);
        codeView.setInputListener(new SecurityCodeViewNew.SecurityCodeListener() {
            @Override
            public void onContentChange(boolean hasContent) {
            }

            @Override
            public void onInputComplete() {
                // There is no submit button, so a completed entry alone starts the request.
                submit(codeView.getEditContent());
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (getViewId(v) == R.id.count_down) {
            // A non-null email takes precedence, so a dialog given both values resends to the
            // e-mail.
            if (email != null) HttpApi.getInstance().sendEmailCode(activity, email, this::onCodeSent);
            else HttpApi.getInstance().getPhoneCode(activity, phone, this::onCodeSent);
        }
    }

    private void onCodeSent(BaseResult result) {
        Utils.runOnMainThread(() -> {
            if (result.isSuccess()) showToast(getString(R.string.zzsdk_get_code_succeed));
            else ToastUtils.showError(activity, result, null);
        });
    }

    private void submit(String code) {
        showLoading();
        // Only the phone bind branch uses the token; the other branches ignore it.
        String token = SessionManager.getInstance(activity).getToken();
        switch (action) {
            case "emailForgetPwd":
                HttpApi.getInstance().verifyEmailCode(activity, email, code, this::onVerified);
                break;
            case "newPhoneBind":
            case "accountUpgradeByPhone":
                HttpApi.getInstance().verifyPhone(activity, token, phone, code, 1, this::onVerified);
                break;
            default:
                HttpApi.getInstance().loginPhone(SessionManager.getInstance(activity), null, phone, code, result ->
                        Utils.runOnMainThread(() -> SessionManager.handleLoginResult(activity, result, this, null, true, false, true, false)));
        }
    }

    private void onVerified(BaseResult result) {
        Utils.runOnMainThread(() -> {
            hideLoading();
            // A failed check shows the error and keeps this dialog on top so the code can be
            // entered again.
            if (!result.isSuccess()) {
                ToastUtils.showError(activity, result, null);
                return;
            }
            // accountUpgradeByPhone records the phone through updateAccount, and newPhoneBind only
            // stores it as the bound phone. emailForgetPwd changes no session state here.
            if ("accountUpgradeByPhone".equals(action)) SessionManager.getInstance(activity).updateAccount(true, phone, null, null);
            else if ("newPhoneBind".equals(action)) SessionManager.getInstance(activity).setBoundPhone(phone);
            showToast(getString(R.string.zzsdk_check_phone_succeed));
            // The one-argument closeAll passes false for the SDK flag, but closeAll also checks
            // for SdkActivityMarker, so an SDK host activity still finishes once it has no dialog
            // left.
            DialogLauncher.closeAll(activity);
        });
    }
}
