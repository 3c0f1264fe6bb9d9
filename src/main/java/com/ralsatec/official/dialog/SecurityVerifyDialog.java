/*
 * The dialog confirms the current user either by phone number plus SMS code or by account name
 * plus password, then opens SelectSubAccountDialog with the temporary access token the server
 * returns. initViews fills both forms from LoginManager and, when no phone value exists, forces
 * the account form and hides the choice. onClick sends the request for whichever form is visible
 * through HttpApi, and each callback moves to the main thread before touching views. A successful
 * code request starts a one-second Timer countdown on the code button; every new start and
 * onDestroy stop the previous timer first. The dialog size is computed once and cached in static
 * fields.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralsatec.official.R;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.entity.result.TokenResult2;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.lib.widget.EditTextWithDel;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.util.LoginManager;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.ToastUtils;
import com.ralsatec.official.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

@Deprecated
public class SecurityVerifyDialog extends BaseViewDialog implements RadioGroup.OnCheckedChangeListener {

    /**
     * Static, so the first computed size is reused by every later instance of this dialog for the
     * life of the process; zero means not computed yet.
     */
    private static int dialogMaxWidth;
    private static int dialogMaxHeight;

    private RadioGroup verifyRadioGroup;
    private View phoneVerifyLayout;
    private View accountVerifyLayout;

    private EditTextWithDel phoneNumberEt;
    private EditTextWithDel verificationCodeEt;
    private Button getCodeButton;
    private EditTextWithDel accountEt;
    private EditTextWithDel passwordEt;

    private FancyButton nextButton;

    /**
     * Holds the session key, or the uid when the session key is empty; it is sent unchanged to the
     * code and phone login requests, while the text field shows it passed through
     * Utils.replacePhone.
     */
    private String phoneNumber;
    /**
     * The account request uses this stored name, not the account field's text, so the displayed
     * text is never read back.
     */
    private String accountName;

    // 倒计时相关
    private int countDown;
    /**
     * Non-null only while a countdown runs; posted ticks check it so that ticks arriving after
     * stopCountDown do nothing.
     */
    private Timer countDownTimer;

    public SecurityVerifyDialog(Activity context) {
        this(context, ResourceIdResolver.resolveId(context, R.style.ZZThemeCustomDialog));
    }

    public SecurityVerifyDialog(Activity context, int theme) {
        super(context, theme);
        // Countdown length in seconds; the tick that reaches zero resets it to 60 for the next
        // request.
        countDown = 60;
        countDownTimer = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_security_verify;
    }

    @Override
    public void initViews() {
        setTitle(R.string.zzsdk_security_verify);

        phoneNumber = LoginManager.getInstance(context).getSessionKey();
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = LoginManager.getInstance(context).getUid();
        }

        accountName = LoginManager.getInstance(context).getUserName();

        // The listener is attached here, before the forced check further down, so that check also
        // runs onCheckedChanged.
        verifyRadioGroup = findViewById(R.id.security_verify_rg);
        verifyRadioGroup.setOnCheckedChangeListener(this);

        phoneVerifyLayout = findViewById(R.id.phone_number_verify_layout);
        accountVerifyLayout = findViewById(R.id.account_pwd_verify_layout);

        nextButton = findViewById(R.id.verify_btn_next);
        nextButton.setOnClickListener(this);

        phoneNumberEt = findViewById(R.id.phone_number_et);
        // The phone field is display-only; its clear icon is hidden and its text is never read.
        phoneNumberEt.setText(Utils.replacePhone(phoneNumber));
        phoneNumberEt.setHideClearIcon(true);
        verificationCodeEt = findViewById(R.id.verification_code_et);
        getCodeButton = findViewById(R.id.get_verification_code_btn);
        getCodeButton.setOnClickListener(this);
        accountEt = findViewById(R.id.account_et);
        accountEt.setText(Utils.replaceTouristAccount(accountName));
        accountEt.setHideClearIcon(true);
        passwordEt = findViewById(R.id.pwd_et);

        // Empty or missing phone value: checking the account button runs onCheckedChanged, which
        // shows the account form and hides the phone form, then the group is hidden so the user
        // cannot switch back.
        if (phoneNumber == null || phoneNumber.length() == 0) {
            RadioButton accountVerifyRb = findViewById(R.id.account_pwd_verify_rb);
            accountVerifyRb.setChecked(true);
            verifyRadioGroup.setVisibility(View.GONE);
            phoneVerifyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        int id = getViewId(view);
        // The loading indicator shown here is hidden in onCodeResponse, whatever the result.
        if (id == R.id.get_verification_code_btn) {
            // Get verification code
            showLoading("验证码请求中");
            HttpApi.getInstance().getPhoneCode(context, phoneNumber, this::onCodeCallback);
        } else if (id == R.id.verify_btn_next) {
            // Next
            Utils.hideSoftInputMethod(context, verificationCodeEt.findFocus());
            // The visible form picks the request; if neither form is visible, the click does
            // nothing beyond hiding the keyboard.
            if (phoneVerifyLayout.getVisibility() == View.VISIBLE) {
                String code = verificationCodeEt.getText().toString().trim();
                // An empty code stops here with a hint toast and no request.
                if (TextUtils.isEmpty(code)) {
                    Utils.showToast(context.getString(ResourceIdResolver.resolveId(context, R.string.zzsdk_hint_edit_phone_code)));
                    return;
                }
                showLoading("验证中");
                HttpApi.getInstance().loginPhoneJustToken(context, phoneNumber, code, this::onPhoneLoginCallback);
            } else if (accountVerifyLayout.getVisibility() == View.VISIBLE) {
                String account = accountName;
                // checkRegisterAccount returns a pair: first tells whether the name passes, second
                // holds the message to toast when it does not.
                Pair<Boolean, String> checkResult = LoginManager.checkRegisterAccount(account);
                boolean success = checkResult.first;
                if (!success) {
                    ToastUtils.showToast(context, checkResult.second);
                    return;
                }

                // The password is trimmed before checkPassword and before it is sent.
                String pwd = passwordEt.getText().toString().trim();
                checkResult = LoginManager.checkPassword(pwd);
                success = checkResult.first;
                if (!success) {
                    ToastUtils.showToast(context, checkResult.second);
                    return;
                }

                showLoading("验证中");
                HttpApi.getInstance().doLoginJustToken(context, account, pwd, this::onAccountLoginCallback);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Animation animation;
        // Checked ids are compared after mapping through ResourceIdResolver. Choosing phone slides
        // the phone form in from minus its width to 0 and the account form out from 0 to plus that
        // width, each over 300 ms; both animations use the phone form's width.
        if (checkedId == ResourceIdResolver.resolveId(context, R.id.phone_number_verify_rb)) {
            // Phone number verification
            phoneVerifyLayout.setVisibility(View.VISIBLE);
            animation = new TranslateAnimation(-phoneVerifyLayout.getWidth(), 0, 0, 0);
            animation.setDuration(300);
            phoneVerifyLayout.setAnimation(animation);
            accountVerifyLayout.setVisibility(View.GONE);
            animation = new TranslateAnimation(0, phoneVerifyLayout.getWidth(), 0, 0);
            animation.setDuration(300);
            accountVerifyLayout.setAnimation(animation);
        } else if (checkedId == ResourceIdResolver.resolveId(context, R.id.account_pwd_verify_rb)) {
            // Account and password verification
            phoneVerifyLayout.setVisibility(View.GONE);
            animation = new TranslateAnimation(0, -phoneVerifyLayout.getWidth(), 0, 0);
            animation.setDuration(300);
            phoneVerifyLayout.setAnimation(animation);
            accountVerifyLayout.setVisibility(View.VISIBLE);
            animation = new TranslateAnimation(phoneVerifyLayout.getWidth(), 0, 0, 0);
            animation.setDuration(300);
            accountVerifyLayout.setAnimation(animation);
        }
    }

    @Override
    public int getDialogWidth() {
        if (dialogMaxWidth > 0) {
            return dialogMaxWidth;
        }
        // Scale is 480 divided by densityDpi, capped at 1. Example: densityDpi 640 gives 0.75; on
        // a 1440x2560 screen minDimen is 1440, so 1440 × 0.75 × 0.9 = 972, then the smaller of
        // that and dp2px(360) is kept, never more than minDimen.
        float density = 480f / metrics.densityDpi;
        density = (density > 1) ? 1 : density;
        int minDimen = Math.min(metrics.widthPixels, metrics.heightPixels);
        dialogMaxWidth = Math.min((int) (minDimen * density * 0.9), dp2px(360));
        if (dialogMaxWidth > minDimen) {
            dialogMaxWidth = minDimen;
        }
        return dialogMaxWidth;
    }

    @Override
    public int getDialogHeight() {
        if (dialogMaxHeight > 0) {
            return dialogMaxHeight;
        }
        // Same rule as the width with factor 0.8 and a dp2px(270) cap; e.g. 1440 × 0.75 × 0.8 =
        // 864 before the cap.
        float density = 480f / metrics.densityDpi;
        density = (density > 1) ? 1 : density;
        int minDimen = Math.min(metrics.widthPixels, metrics.heightPixels);
        dialogMaxHeight = Math.min((int) (minDimen * density * 0.8), dp2px(270));
        if (dialogMaxHeight > minDimen) {
            dialogMaxHeight = minDimen;
        }
        return dialogMaxHeight;
    }

    @Override
    public String toString() {
        return "SVD";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the timer here keeps ticks from updating the button after the dialog is
        // destroyed.
        stopCountDown();
    }

    private void onCodeCallback(BaseResult result) {
        // Re-posts the result through Utils.runOnMainThread so that onCodeResponse changes views
        // there.
        Utils.runOnMainThread(() -> onCodeResponse(result));
    }

    private void onCodeResponse(BaseResult result) {
        hideLoading();
        // A null result is also passed to showError.
        if (result == null || !result.isSuccess()) {
            ToastUtils.showError(context, result, null);
        } else {
            // The countdown starts only on success, so after a failure the button stays enabled
            // for another try.
            startCountDown();
        }
    }

    private void onPhoneLoginCallback(BaseResult result) {
        Utils.runOnMainThread(() -> onPhoneLoginResult(result));
    }

    private void onPhoneLoginResult(BaseResult result) {
        hideLoading();
        // Only a successful TokenResult2 counts; its token is passed under KEY_TEMP_ACCESS_TOKEN,
        // the key SelectSubAccountDialog.setParams reads.
        if (result != null && result.isSuccess() && result instanceof TokenResult2) {
            TokenResult2 loginResult = (TokenResult2) result;
            String tempAccessToken = loginResult.getAccessToken();
            DialogLauncher.DialogParams<String, Object> params = newParams()
                    .put("KEY_TEMP_ACCESS_TOKEN", tempAccessToken);
            DialogLauncher.open(context, SelectSubAccountDialog.class, params);
        } else {
            // Any other outcome, including null, goes to the login failure dialog.
            Utils.showLoginFailDialog(context, result, false, false, getLoginListener(), null);
        }
    }

    private void onAccountLoginCallback(BaseResult result) {
        Utils.runOnMainThread(() -> onAccountLoginResult(result));
    }

    private void onAccountLoginResult(BaseResult result) {
        hideLoading();
        // Same handling as the phone path, for the account and password request.
        if (result != null && result.isSuccess() && result instanceof TokenResult2) {
            TokenResult2 loginResult = (TokenResult2) result;
            String tempAccessToken = loginResult.getAccessToken();
            DialogLauncher.DialogParams<String, Object> params = newParams()
                    .put("KEY_TEMP_ACCESS_TOKEN", tempAccessToken);
            DialogLauncher.open(context, SelectSubAccountDialog.class, params);
        } else {
            Utils.showLoginFailDialog(context, result, false, false, getLoginListener(), null);
        }
    }

    private void startCountDown() {
        // Stopping first ensures two quick successful code requests never leave two timers
        // ticking.
        stopCountDown();
        // The button stays disabled until the tick that reaches zero re-enables it.
        getCodeButton.setEnabled(false);
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The decrement and the read both run on the main thread through the posted
                // runnable. A tick posted before the timer stopped does nothing.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (countDownTimer == null) {
                            return;
                        }
                        // Delay 0 means the first tick runs at once, so the button shows 59 right
                        // away; the 60th tick, about a minute later, reaches zero.
                        countDown--;
                        try {
                            getCodeButton.setText(context.getString(
                                    ResourceIdResolver.resolveId(context, R.string.zzsdk_count_down), String.valueOf(countDown)));
                            if (countDown == 0) {
                                stopCountDown();
                                // Restoring the button after stopCountDown ensures no later tick
                                // overwrites the resend text.
                                getCodeButton.setText(ResourceIdResolver.resolveId(context, R.string.zzsdk_resend_code));
                                getCodeButton.setEnabled(true);
                                countDown = 60;
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        };
        countDownTimer = new Timer();
        // Fixed delay of 1000 ms between ticks; the Timer thread only posts to the handler, and
        // all view work happens in the posted runnable.
        countDownTimer.schedule(timerTask, 0, 1000);
    }

    private void stopCountDown() {
        if (countDownTimer != null) {
            // Setting the field to null makes repeated calls harmless, and a tick already posted
            // to the handler then does nothing.
            countDownTimer.purge();
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

}
