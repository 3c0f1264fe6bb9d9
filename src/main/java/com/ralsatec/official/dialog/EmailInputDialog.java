/*
 * Collects an email address and binds it to the current user's account. A valid, trimmed address
 * is sent with the session's user id. On success it is saved per user in shared preferences,
 * EmailResetDialog is dismissed and the success dialog opens; otherwise a tip shows the server's
 * message or a default one. The clear button follows focus and text through two listeners.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.ralsatec.official.R;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.error.ErrorCode2;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.lib.widget.EditTextWithDel;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.util.SharedPrefsUtil;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.ToastUtils;
import com.ralsatec.official.util.Utils;

public class EmailInputDialog extends BaseViewDialog {
    protected ImageView clearButton;
    protected EditTextWithDel emailInput;
    protected FancyButton nextButton;

    private View emailDivider;

    public EmailInputDialog(Activity activity) {
        super(activity);
    }

    private void sendBindEmail(String email) {
        // The reply comes through a callback, so hiding this loading state and all view changes
        // run on the main thread.
        showLoading(R.string.zzsdk_wait);

        HttpApi.getInstance().bindEmail(activity, SessionManager.getInstance(activity).getUserId(), email, new IBaseResultListener() {
            @Override
            public void onResult(final BaseResult result) {
                Utils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        if (result != null && result.isSuccess()) {
                            // The key is "bind_email" plus the user id, which keeps one stored
                            // address per user.
                            SharedPrefsUtil.putString2(activity, "bind_email" + SessionManager.getInstance(activity).userInfo.userId, email);

                            // 关闭邮箱重置界面
                            DialogLauncher.dismiss(activity, EmailResetDialog.class);
                            // 到此成功界面 绑定邮箱
                            DialogLauncher.launch(activity, EmailSuccessDialog.class, getParams().put("key_show_close", false).put("key_show_back", true).put("email", email), true);

                        } else {
                            // A null result carries no server description, so the generic
                            // send-failed tip is resolved instead.
                            showTip((result != null) ? result.getErrDesc() : ErrorCode2.EMAIL_SEND_FAILED.resolveTip(activity));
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

        if (viewId == R.id.imgClear) {
            emailInput.setText("");
        } else if (viewId == R.id.btnNext) {
            String email = emailInput.getEditableText().toString().trim();
            ErrorCode2 errorCode = null;
            // Empty input maps to the enter-email tip, and an invalid address maps to the
            // address-error tip. A valid address is sent and the return skips showTip, so
            // errorCode is always set whenever showTip runs.
            if (TextUtils.isEmpty(email)) {
                errorCode = ErrorCode2.EMAIL_ENTER_PLZ;
            } else if (!ToastUtils.isEmailValid(email)) {
                errorCode = ErrorCode2.EMAIL_ADDRESS_ERROR;
            } else {
                sendBindEmail(email);
                return;
            }
            showTip(errorCode.resolveTip(activity));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_email_input;
    }

    @Override
    public String toString() {
        return "EID";
    }

    @Override
    public void initViews() {
        setTitle(R.string.zzsdk_input_email);

        clearButton = findViewById(R.id.imgClear);
        clearButton.setOnClickListener(this);

        emailDivider = findViewById(R.id.view_email);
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
                // Shown only while the field has focus and holds text; the focus listener applies
                // the same rule when focus changes.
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
        nextButton.setOnClickListener(this);
        // Runs after the watcher is attached, so afterTextChanged sees an empty field and hides
        // the clear button.
        emailInput.setText("");
    }
}
