/*
 * Deprecated dialog for username-and-password login authorization. The account field shows a clear
 * button only while it has focus and text. The password field empties itself on focus or tap, and
 * its visibility toggle works only while the toggle is shown. The login button checks the input,
 * shows a loading state and calls HttpApi.doLogin, whose result is handled on the main thread. A
 * successful login opens CustomWebAct for a result with request code 1001 and the session access
 * token; when that activity reports a deletion, onActivityResult switches to
 * LoginHistoryNewDialog.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.activity.CustomWebAct;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.lib.widget.EditTextWithDel;
import com.ralsatec.official.util.LoginManager;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.ToastUtils;
import com.ralsatec.official.util.Utils;

@Deprecated
public class UnrealAccountLoginDialog extends BaseViewDialog {

    private ImageView clearButton;
    private MultiAutoCompleteTextView accountInput;
    private EditTextWithDel passwordInput;
    private ImageView switchButton;
    /**
     * switchVisible holds the toggle icon's visibility as returned by
     * ToastUtils.updateSwitchVisible; passwordMode is the current state, passed to and returned
     * from togglePasswordMode.
     */
    private boolean switchVisible = false;
    private boolean passwordMode = false;

    public UnrealAccountLoginDialog(Activity activity) {
        this(activity, ResourceIdResolver.resolveId(activity, R.style.ZZThemeCustomDialog));
    }

    public UnrealAccountLoginDialog(Activity context, int theme) {
        super(context, theme);
    }

    @Override
    public boolean shouldDismissOnBack() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("onActivityResult..requestCode:" + requestCode);
        // Only request code 1001 (the code used to start CustomWebAct), with RESULT_OK and a true
        // delete_result extra, goes on; any other result is ignored.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            boolean finish = data.getBooleanExtra("delete_result", false);
            if (finish) {
                // Progress is hidden first, then the login history dialog opens with close shown,
                // back hidden and the open-login flag off.
                DialogLauncher.setProgressVisible(activity, false);
                DialogLauncher.show(activity, LoginHistoryNewDialog.class,
                        createParams()
                                .put("key_show_close", true)
                                .put("key_do_not_callback", false)
                                .put("key_open_login", false)
                                .put("key_switch_dialog", true)
                                .put("key_show_back", false),
                        true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = getViewId(v);
        if (viewId == R.id.img_clear) {
            accountInput.setText("");
        } else if (viewId == R.id.img_switch) {
            if (!switchVisible) { // 未展开不操作
                return;
            }
            passwordMode = ToastUtils.togglePasswordMode(passwordMode, activity, passwordInput, switchButton);
        } else if (viewId == R.id.btn_login) {
            // Checks run in order and stop at the first failure: the trim check, the phone-number
            // rejection, the account rules, then the password rules, each with its own message.
            if (Utils.checkEditTextTrim(accountInput, getString(R.string.zzsdk_account_into_special_char))) {
                return;
            }
            if (ToastUtils.isPhoneNumber(accountInput.getText().toString().trim())) {
                Utils.showToast(getString(ResourceIdResolver.resolveId(activity, R.string.zzsdk_account_not_allow_phone_number)));
                return;
            }
            // The account is checked and sent as typed, while the password is trimmed before it is
            // checked and sent.
            String account = accountInput.getText().toString();
            // 账号密码校验
            Pair<Boolean, String> pair = LoginManager.checkRegisterAccount(account);
            if (!pair.first) {
                ToastUtils.showMessage(activity, pair.second);
                return;
            }
            String password = passwordInput.getText().toString().trim();
            pair = LoginManager.checkPassword(password);
            if (!pair.first) {
                ToastUtils.showMessage(activity, pair.second);
                return;
            }
            doLogin5(account, password);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_account_login;
    }

    @Override
    public String toString() {
        return "UALD";
    }

    @Override
    public void initViews() {
        setTitle("用户名登录授权");

        clearButton = (ImageView) findViewById(R.id.img_clear);
        clearButton.setOnClickListener(this);
        accountInput = (MultiAutoCompleteTextView) findViewById(R.id.edit_zzsdk_account);
        accountInput.setOnFocusChangeListener(this::onAccountFocusChanged);
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (accountInput.hasFocus() && !TextUtils.isEmpty(accountInput.getText().toString().trim())) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        // Only IME_ACTION_GO is consumed by returning true; other editor actions get the default
        // handling.
        accountInput.setOnEditorActionListener((v, actionId, event) -> UnrealAccountLoginDialog.isDoneAction(v, actionId, event));
        passwordInput = (EditTextWithDel) findViewById(R.id.edit_zzsdk_pwd);
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());
        passwordInput.setOnFocusChangeListener(this::onPasswordFocusChanged);
        passwordInput.setOnClickListener(this::clearPassword);
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The password field shows no clear icon of its own; clearPassword on tap and the focus
        // listener empty it instead.
        passwordInput.removeClearIcon();
        switchButton = (ImageView) findViewById(R.id.img_switch);
        switchButton.setOnClickListener(this);
        // The history and encounter-problems entries of the shared layout are set INVISIBLE, so
        // they still take up their space.
        findViewById(R.id.img_history).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.txt_encounter_problems).setVisibility(View.INVISIBLE);
    }

    private static boolean isDoneAction(TextView v, int actionId, KeyEvent event) {
        return actionId == EditorInfo.IME_ACTION_GO;
    }

    private void onAccountFocusChanged(View v, boolean hasFocus) {
        setClearVisible(hasFocus);
    }

    private void onPasswordFocusChanged(View v, boolean hasFocus) {
        switchVisible = ToastUtils.updateSwitchVisible(hasFocus, switchButton);
        if (hasFocus) {
            // Gaining focus always wipes the password, so the user must type it again in full.
            passwordInput.setText("");
        }
    }

    private void clearPassword(View v) {
        passwordInput.setText("");
    }

    private void setClearVisible(boolean visible) {
        if (visible) {
            // Focus alone does not show the clear button for an empty or whitespace-only account;
            // the TextWatcher shows it once text is typed.
            if (TextUtils.isEmpty(accountInput.getText().toString().trim())) {
                return;
            }
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    private void handleLoginResult(BaseResult result) {
        // The loading shown by doLogin5 is dismissed before either branch runs.
        dismissProgress();
        if (result.isSuccess()) {
            Intent intent = new Intent(activity, CustomWebAct.class);
            intent.putExtra("access_token", SessionManager.getInstance(activity).getAccessToken());
            // Request code 1001 links this launch to the check in onActivityResult.
            activity.startActivityForResult(intent, 1001);
        } else {
            // Failures go to the shared login-fail dialog, with this dialog's login callback.
            Utils.showLoginFailDialog(activity, result, false, false, getLoginCallback(), null);
        }
    }

    private void postLoginResult(BaseResult result) {
        Utils.runOnMainThread(() -> handleLoginResult(result));
    }

    private void doLogin5(String loginName, String loginPassword) {
        // The first argument to doLogin is null here, and the response is moved to the main thread
        // through postLoginResult.
        showLoading(null, true);
        HttpApi.getInstance().doLogin(null, LoginManager.getInstance(activity), loginName, loginPassword,
                result -> postLoginResult(result));
    }
}
