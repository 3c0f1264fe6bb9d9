/*
 * Collects a phone number for binding, asks the server for a verification code and, when that
 * succeeds, opens InputCodeDialog with the phone and an action tag. initViews wires the views and
 * the input rules, and applyParams supplies the action that requestCode later forwards. The alias
 * link instead sends the user to an email reset dialog, or first to an email bind dialog when no
 * email can be found in the session or in stored preferences. Code requests run with a loading
 * animation that is stopped before the result is handled.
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

@Deprecated
public class NewPhoneBindDialog extends BaseViewDialog {
    /**
     * Set from the "action" launch parameter in applyParams; when null or empty, requestCode
     * forwards "newPhoneBind" instead.
     */
    private String action;

    protected EditTextWithDel phoneEdit;
    protected FancyButton nextButton;
    protected ImageView clearButton;
    private View phoneView;

    public NewPhoneBindDialog(Activity activity) {
        super(activity);
    }

    private void requestCode(final String phone) {
        startLoadingAnim();

        // The request carries the session's access token, so it depends on a logged-in session.
        HttpApi.getInstance().getCode(mActivity, SessionManager.getInstance(mActivity).getAccessToken(), phone, new IBaseResultListener() {
            @Override
            public void onResult(final BaseResult result) {
                // Result handling goes through Utils.runOnMainThread, and the loading animation is
                // stopped there before either branch runs.
                Utils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoadingAnim();

                        // A null result is treated as a failure and is still passed to
                        // showResultError.
                        if (result != null && result.isSuccess()) {
                            DialogLauncher.DialogParams params = createParams();
                            params.put("phone", phone);
                            params.put("action", TextUtils.isEmpty(action) ? "newPhoneBind" : action);
                            DialogLauncher.show(mActivity, InputCodeDialog.class, params);
                        } else {
                            ToastUtils.showResultError(mActivity, result, null);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = getViewId(v);
        if (id == R.id.btnNext) {
            // The analytics event is reported before the input is checked, so it also counts taps
            // with invalid numbers.
            ConnectionUtil.getInstance(mActivity).reportEvent("Save_platform", "guest_bind_next", 1);
            String phone = ToastUtils.getPhoneInput(phoneEdit);
            // A null value from getPhoneInput means the input was rejected, and no code is
            // requested.
            if (phone == null) return;
            requestCode(phone);
        } else if (id == R.id.imgClear) {
            phoneEdit.setText("");
        } else if (id == R.id.txtAlias) {
            ConnectionUtil.getInstance(mActivity).reportEvent("Save_platform", "guest_bind_other", 1);
            String createAccountEmail = SessionManager.getInstance(mActivity).getBindEmail();
            // True only when the session already holds a bind email; this value is later sent as
            // "bind_state".
            boolean isBindAccount = !TextUtils.isEmpty(createAccountEmail);
            //检查有无记录邮箱
            if (!isBindAccount) {
                // Fallback lookup of an email stored per user, keyed by "bind_email" plus the user
                // id.
                createAccountEmail = SharedPrefsUtil.getString2(mActivity, "bind_email" + SessionManager.getInstance(mActivity).userInfo.userId);
                //无记录邮箱 先绑定邮箱在重置
                if (TextUtils.isEmpty(createAccountEmail)) {
                    // When neither source has an email, the email bind dialog opens and the reset
                    // dialog is skipped.
                    DialogLauncher.show(mActivity, EmailBindDialog.class, createParams()
                            .put("key_show_close", false)
                            .put("key_show_back", true)
                            .put("key_overlay", false));
                    return;
                }
            } else {
                // When the session has an email, the stored per-user fallback is overwritten with
                // an empty string.
                SharedPrefsUtil.putString2(mActivity, "bind_email" + SessionManager.getInstance(mActivity).userInfo.userId, "");
            }

            // Receives either the session email with bind_state true or the stored email with
            // bind_state false.
            DialogLauncher.show(mActivity, EmailResetDialog.class, createParams()
                    .put("key_show_close", false)
                    .put("key_show_back", true)
                    .put("key_overlay", false)
                    .put("bind_state", isBindAccount)
                    .put("email", createAccountEmail));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_new_phone_bind;
    }

    @Override
    public String toString() {
        return "NBPD";
    }

    @Override
    public void initViews() {
        setTitle(R.string.zzsdk_bind_phone);

        nextButton = (FancyButton) findViewById(R.id.btnNext);
        nextButton.setOnClickListener(this);
        phoneView = findViewById(R.id.view_phone);
        clearButton = (ImageView) findViewById(R.id.imgClear);
        clearButton.setOnClickListener(this);
        phoneEdit = (EditTextWithDel) findViewById(R.id.editTextPhone);
        phoneEdit.setHideClearIcon(false);
        //手机号输入长度检查
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the field is focused and not empty, the same
                // rule the focus listener applies.
                clearButton.setVisibility(!phoneEdit.hasFocus() || s.length() == 0 ? View.GONE : View.VISIBLE);
                // 输入框长度不为0,则确定选项可点击 反之则不可点击
                if (s != null && s.length() != 0) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });
        //输入框焦点改变监听
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                clearButton.setVisibility(hasFocus && phoneEdit.getText().length() > 0 ? View.VISIBLE : View.GONE);
                ToastUtils.onInputFocusChanged(mActivity, null, hasFocus, null, null, phoneView);
            }
        });

        // Setting empty text fires afterTextChanged, so the next button starts disabled and the
        // clear icon starts hidden.
        phoneEdit.setText("");

        View aliasLayout = findViewById(R.id.layoutAlias);
        View otherView = findViewById(R.id.txtAlias);
        aliasLayout.setVisibility(View.VISIBLE);
        otherView.setOnClickListener(this);
    }

    @Override
    public void applyParams(Map<String, Object> params) {
        super.applyParams(params);
        // The parameter is cast to String, so a non-String value under "action" would throw here.
        action = (String) getParam("action");
    }
}
