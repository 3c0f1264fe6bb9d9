/*
 * First step of resetting a password by email. The user enters an address, and tapping next
 * validates it through ToastUtils.checkInput and asks the server to send a code to it. On success
 * a toast is shown and InputCodeDialog opens with this dialog's params plus the address and the
 * action "emailForgetPwd"; on failure, ToastUtils.showResult reports the result. The clear button
 * is shown only while the input is focused and non-empty.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.ralsatec.official.R;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.lib.widget.EditTextWithDel;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.util.ConnectionUtil;
import com.ralsatec.official.util.ToastUtils;
import com.ralsatec.official.util.Utils;

public class EmailForgetPwdDialog extends BaseViewDialog {
    protected ImageView clearButton;
    protected EditTextWithDel emailInput;
    protected FancyButton nextButton;

    public EmailForgetPwdDialog(Activity activity) {
        super(activity);
    }

    private void sendForgetPwdCode(final String email) {
        // The reply comes through a callback, so hiding the loading state and opening the next
        // dialog are posted to the main thread.
        showLoading();
        HttpApi.getInstance().sendEmailCode(activity, email, new IBaseResultListener() {
            @Override
            public void onResult(final BaseResult result) {
                Utils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        if (result != null && result.isSuccess()) {
                            showToast(R.string.zzsdk_get_email_code_succeed);
                            // 进入输入验证码界面
                            DialogLauncher.DialogParams<String, Object> params = getParams();
                            params.put("email", email);
                            params.put("action", "emailForgetPwd");
                            DialogLauncher.launch(activity, InputCodeDialog.class, params);
                        } else {
                            // Failure reporting, including a null result, is left to
                            // ToastUtils.showResult.
                            ToastUtils.showResult(activity, result, null);
                        }

                    }
                });

            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = getViewId(view);

        if (viewId == R.id.btnNext) {
            ConnectionUtil.getInstance(activity).trackEvent("Forget_platform", "forget_pass_next", 1);

            // A null return stops here without sending a request; only a non-null value is sent.
            String email = ToastUtils.checkInput(emailInput);
            if (email == null) {
                return;
            }
            sendForgetPwdCode(email);
        } else if (viewId == R.id.imgClear) {
            emailInput.setText("");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_email_forget_pwd;
    }

    @Override
    public String toString() {
        return "EFPD";
    }

    @Override
    public void initViews() {
        setTitle(R.string.zzsdk_verify_email);

        clearButton = findViewById(R.id.imgClear);
        clearButton.setOnClickListener(this);

        emailInput = findViewById(R.id.editTextEmail);
        emailInput.setHideClearIcon(Boolean.TRUE);
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Visible only while the field is focused and non-empty; the focus listener below
                // applies the same rule when focus changes.
                clearButton.setVisibility(emailInput.hasFocus() && editable.length() != 0 ? View.VISIBLE : View.GONE);
            }
        });

        emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                clearButton.setVisibility((hasFocus && emailInput.getText().length() > 0) ? View.VISIBLE : View.GONE);
            }
        });

        nextButton = findViewById(R.id.btnNext);
        // 客服帮助
        findViewById(R.id.txt_help_support).setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Clearing the text after the watcher is attached fires afterTextChanged with an empty
        // field, which hides the clear button at start.
        emailInput.setText("");
    }
}
