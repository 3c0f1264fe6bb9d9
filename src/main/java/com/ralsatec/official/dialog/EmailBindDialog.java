/*
 * Lets a signed-in user bind an email address to the account, with applyParams fetching the
 * session's AccountInfo that initViews reads to build a tip naming the current account. Tapping
 * next trims and validates the input, and a valid address is sent to the server. On success the
 * address is saved per user in shared preferences and the success dialog opens; otherwise a tip
 * shows the server's message or a default one. A separate clear button appears only while the
 * input is focused and non-empty.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.data.AccountInfo;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.error.ErrorCode2;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.lib.widget.EditTextWithDel;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.util.ConnectionUtil;
import com.ralsatec.official.util.SharedPrefsUtil;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.ToastUtils;
import com.ralsatec.official.util.Utils;

import java.util.Map;

public class EmailBindDialog extends BaseViewDialog {
    protected ImageView clearButton;
    protected TextView tipText;
    protected EditTextWithDel emailInput;
    protected FancyButton nextButton;

    private View emailDivider;
    private AccountInfo loginConfig;
    private SessionManager accountManager;

    public EmailBindDialog(Activity activity) {
        super(activity);
    }

    private void sendBindEmail(String email) {
        // The server reply arrives on a callback, so all view work, including hiding this loading
        // state, is posted to the main thread.
        showLoading(R.string.zzsdk_wait);

        HttpApi.getInstance().bindEmail(activity, SessionManager.getInstance(activity).getUserId(), email, new IBaseResultListener() {
            @Override
            public void onResult(final BaseResult result) {
                Utils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        if (result != null && result.isSuccess()) {
                            // Stored under "bind_email" followed by the user id, so each user of
                            // the device keeps a separate entry.
                            SharedPrefsUtil.putString2(activity, "bind_email" + SessionManager.getInstance(activity).userInfo.userId, email);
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
    public void applyParams(Map<String, Object> params) {
        super.applyParams(params);

        //获取参数
        this.accountManager = SessionManager.getInstance(activity);
        this.loginConfig = SessionManager.getInstance(activity).accountInfo;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = getViewId(view);

        if (viewId == R.id.imgClear) {
            emailInput.setText("");
        } else if (viewId == R.id.btnNext) {
            ConnectionUtil.getInstance(activity).trackEvent("Bind_platform", "bind_email_next", 1);

            String email = emailInput.getEditableText().toString().trim();
            ErrorCode2 errorCode = null;
            // Empty input gives the enter-email tip, and a badly formed address gives the
            // address-error tip. Only a valid address is sent, and the early return skips showTip,
            // so errorCode is never null when showTip runs.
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
        return R.layout.zzsdk_dialog_email_bind;
    }

    @Override
    public String toString() {
        return "EBD";
    }

    @Override
    public void initViews() {
        setTitle(R.string.zzsdk_set_bind_email);

        String account;
        // The account shown in the tip depends on loginType: 1 uses the AccountInfo account, 3
        // uses the session account masked by replaceTouristAccount, and any other value uses the
        // plain session account. In every branch a stored phone number takes precedence and is
        // shown masked by replacePhone. loginConfig must already have been set by applyParams.
        if (loginConfig.loginType == 1) {

            String phone = SessionManager.getInstance(activity).getPhone();
            if (TextUtils.isEmpty(phone)) {
                account = Utils.getMainColorHtml(activity, loginConfig.account, false);
            } else {
                account = Utils.getMainColorHtml(activity, Utils.replacePhone(phone), false);
            }
        } else if (loginConfig.loginType == 3) {
            String phone = SessionManager.getInstance(activity).getPhone();
            if (TextUtils.isEmpty(phone)) {
                account = Utils.getMainColorHtml(activity, Utils.replaceTouristAccount(accountManager.getAccount()), false);
            } else {
                account = Utils.getMainColorHtml(activity, Utils.replacePhone(phone), false);
            }
        } else {
            String phone = SessionManager.getInstance(activity).getPhone();
            if (TextUtils.isEmpty(phone)) {
                account = Utils.getMainColorHtml(activity, accountManager.getAccount(), false);
            } else {
                account = Utils.getMainColorHtml(activity, Utils.replacePhone(phone), false);
            }
        }
        tipText = findViewById(R.id.txtTip);
        // The account is wrapped as main-colour HTML, placed into the format string and rendered
        // with Html.fromHtml.
        tipText.setText(Html.fromHtml(String.format(getString(R.string.zzsdk_bind_email_tip), account)));

        clearButton = findViewById(R.id.imgClear);
        clearButton.setOnClickListener(this);

        // Starts hidden; the text and focus listeners below keep it visible only while the field
        // has focus and holds text.
        clearButton.setVisibility(View.GONE);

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
    }
}
