/*
 * Shows the phone number an SMS code was sent to, runs a 60-second resend countdown, and logs in
 * once the code field is filled. setParams stores the phone and initViews builds the views and
 * starts the countdown. A completed code goes through submitPhoneLogin and postLoginResult to
 * handleLoginResult on the main thread, which opens CustomWebAct for request code 1002;
 * onActivityResult then may reopen the login history dialog. Tapping the countdown view asks for
 * another SMS code, or after enough expiries opens AudioCodeDialog, whose Callback2 answer asks
 * for a voice code. The timer, countDown and resendCount are shared by the timer ticks, the click
 * handler and the request callbacks.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.activity.CustomWebAct;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.interfaces.Callback2;
import com.ralsatec.official.compat.CompatHelper;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.lib.widget.SecurityCodeViewNew;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.LoginManager;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.ToastUtils;
import com.ralsatec.official.util.Utils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@Deprecated
public class UnrealInputCodeDialog extends BaseViewDialog implements Callback2<Boolean> {

    /**
     * Filled from the "phone" param in setParams and read by initViews and the listeners; when it
     * is null a completed code is not submitted.
     */
    private String phone;
    /**
     * Counts countdowns that ran to zero and is never reset here, so once it reaches 2 the
     * countdown view switches to the voice-code path for good.
     */
    private int resendCount = 0;
    private TextView countDownView;
    /**
     * Null means no countdown is running; updateView checks it so that ticks posted before a
     * cancel do nothing.
     */
    private Timer timer = null;
    /**
     * Seconds left, decremented before display, so the immediate first tick shows 59; set back to
     * 60 when it reaches zero.
     */
    private int countDown = 60;

    public UnrealInputCodeDialog(Activity activity) {
        this(activity, ResourceIdResolver.resolveId(activity, R.style.ZZThemeCustomDialog));
    }

    public UnrealInputCodeDialog(Activity context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("onActivityResult..requestCode:" + requestCode);
        // 1002 is the request code used when handleLoginResult starts CustomWebAct.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getBooleanExtra("delete_result", false)) {
                // Every open dialog is closed before the login history dialog is shown as a
                // switch, with no back button.
                DialogLauncher.closeAll(activity, false);
                DialogLauncher.show(activity, LoginHistoryNewDialog.class,
                        newParams().put("key_show_close", Boolean.TRUE)
                                .put("key_do_not_callback", Boolean.FALSE)
                                .put("key_open_login", Boolean.FALSE)
                                .put("key_switch_dialog", Boolean.TRUE)
                                .put("key_show_back", Boolean.FALSE), true);
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.zzsdk_dialog_input_code;
    }

    @Override
    public String toString() {
        return "UICD";
    }

    @Override
    public void initViews() {
        TextView phoneNumber = (TextView) findViewById(R.id.phone_number);
        phoneNumber.setText(getStringById(R.string.zzsdk_send_message_to) + phone);
        countDownView = (TextView) findViewById(R.id.count_down);
        countDownView.setOnClickListener(this);
        // The view is disabled right after the countdown starts and stays disabled until
        // updateView enables it at zero.
        startCountDown();
        countDownView.setEnabled(false);
        SecurityCodeViewNew codeView = (SecurityCodeViewNew) findViewById(R.id.code_view);
        codeView.setInputListener(new SecurityCodeViewNew.SecurityCodeListener() {
            @Override
            public void onContentChange(boolean hasFocus) {
            }

            @Override
            public void onInputComplete() {
                Utils.hideSoftInputMethod(activity, codeView.findFocus());
                // With no phone the entered code is dropped, though the keyboard is still hidden.
                if (phone != null) {
                    String code = codeView.getEditContent();
                    TrackEvent.enterVerifyCode(phone, code, 1, 1, "");
                    Log.d("SMS_ENTER_VERIFY_CODE","UnrealInputCodeDialog phone" + phone);

                    loginWithCode(phone, code);
                }
            }
        });

        TextView diff = (TextView) findViewById(R.id.question);
        CompatHelper.inputCodeDifferent(diff);
    }

    private void startCountDown() {
        // Cancels any running timer first, so two timers never decrement the same counter.
        stopCountDown();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, so the counter change and the view update are
                // both posted to the handler.
                handler.post(this::updateView);
            }

            private void updateView() {
                // A tick already queued on the handler can still run after stopCountDown has
                // nulled the timer; this check makes it a no-op.
                if (timer == null) {
                    return;
                }
                countDown--;
                countDownView.setText(activity.getString(ResourceIdResolver.resolveId(activity, R.string.zzsdk_count_down), String.valueOf(countDown)));
                // On the tick where countDown goes from 1 to 0, the "0" text is replaced at once,
                // so the user sees 59 down to 1 and then the resend text.
                if (countDown == 0) {
                    resendCount++;
                    stopCountDown();
                    // First expiry: resendCount 1, resend text, and a tap requests another SMS
                    // code. Second expiry: resendCount 2, not-received text, and a tap opens
                    // AudioCodeDialog.
                    if (resendCount < 2) {
                        countDownView.setText(ResourceIdResolver.resolveId(activity, R.string.zzsdk_resend_code));
                    } else {
                        countDownView.setText(ResourceIdResolver.resolveId(activity, R.string.zzsdk_not_get_code));
                    }
                    countDownView.setEnabled(true);
                    countDown = 60;
                }
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);
    }

    private void stopCountDown() {
        if (timer != null) {
            // The timer is also nulled so updateView and a later startCountDown both see that no
            // countdown is running.
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further ticks once the dialog is torn down, and any that were already posted are
        // dropped by the null check in updateView.
        stopCountDown();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = getViewId(v);
        if (id == R.id.count_down) {
            // Uses the same threshold as updateView, so the action matches the text the view
            // shows.
            if (resendCount < 2) {
                requestPhoneCode(phone);
            } else {
                // This dialog is passed as the Callback2, so the audio dialog's answer comes back
                // through onResult2.
                new AudioCodeDialog(activity, ResourceIdResolver.resolveId(activity, R.style.ZZThemeCustomDialog), this).show();
            }
        } else if (id == R.id.question) {
            DialogLauncher.show(activity, PeopleAppealDialog.class, newParams());
        }
    }

    @Override
    public void setParams(Map<String, Object> kes) {
        super.setParams(kes);
        // The param must be a String or absent; any other type makes the cast throw.
        phone = (String) getParam("phone");
    }

    private void loginWithCode(String phone, String code) {
        submitPhoneLogin(phone, code);
    }

    //---------请求手机验证码-----------//
    private void requestPhoneCode(String phone) {
        showLoading();
        HttpApi.getInstance().getPhoneCode(activity, phone, new IBaseResultListener() {
            @Override
            public void onResult(BaseResult result) {
                hideLoading();
                // A null or failed result goes to the failure toast; on success the countdown
                // restarts and the view is disabled again.
                if (result != null && result.isSuccess()) {
                    showToast(com.ralsatec.official.R.string.zzsdk_get_code_succeed);
                    startCountDown();
                    countDownView.setEnabled(false);
                } else {
                    ToastUtils.showFailure(activity, result, null);
                }
            }
        });
    }

    //---------请求语音验证码-----------//
    private void requestVoiceCode(String phone, int type, String username) {
        loadingView.showLoading();
        // The result is handed to handleVoiceCodeResult, which moves the work to the main thread
        // before any view is touched.
        HttpApi.getInstance().getVoiceCode(activity, phone, type, username, result -> handleVoiceCodeResult(result));
    }

    private void handleVoiceCodeResult(BaseResult result) {
        Utils.runOnMainThread(() -> this.handleVoiceCodeResultOnMain(result));
    }

    private void handleVoiceCodeResultOnMain(BaseResult result) {
        hideLoading();
        if (result.isSuccess()) {
            showToast(R.string.zzsdk_call_you_later);
            // Same restart as after a successful SMS request, so the user waits a full 60 seconds
            // before tapping again.
            startCountDown();
            countDownView.setEnabled(false);
        } else {
            showToast(R.string.zzsdk_get_voice_code_failed);
        }
    }

    //---------使用验证码登录-------------//
    private void submitPhoneLogin(String phone, String code) {
        showProgress(null, true);
        HttpApi.getInstance().loginPhone(null, LoginManager.getInstance(activity),
                phone, code, result -> postLoginResult(result));
    }

    private void postLoginResult(BaseResult result) {
        // The login callback result is moved to the main thread because handleLoginResult starts
        // an activity and shows dialogs.
        Utils.runOnMainThread(() -> this.handleLoginResult(result));
    }

    //---------处理登录结果-------------//
    private void handleLoginResult(BaseResult result) {
        hideLoading();
        if (result.isSuccess()) {
            Intent intent = new Intent(activity, CustomWebAct.class);
            // The access token from the session is handed to the web activity, and its result
            // comes back to onActivityResult under 1002.
            intent.putExtra("access_token", SessionManager.getInstance(activity).getAccessToken());
            activity.startActivityForResult(intent, 1002);
        } else {
            // On failure the user stays in this dialog and sees the shared login-failure dialog,
            // wired to this dialog's login callback.
            Utils.showLoginFailDialog(activity, result, false, true, getLoginCallback(), null);
        }
    }

    @Override
    public void onResult2(Boolean data) {
        // Only a true answer from the audio dialog sends a voice-code request, with the current
        // login user name and type 3.
        if (data) {
            String username = LoginManager.getInstance(activity).getUserName();
            requestVoiceCode(phone, 3, username);
        }
    }

}
