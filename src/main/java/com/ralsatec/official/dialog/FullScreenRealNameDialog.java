/*
 * Full-screen real-name verification form that takes a name and an ID-card number, plus a phone
 * number and SMS code when the config asks for phone mode and the account has no uid. The code
 * button sends SMS codes through getRealNameCode. Each successful request disables the button and
 * runs a 60-second Timer countdown, and after two finished countdowns further taps open
 * AudioCodeDialog to ask for a voice code instead. submitRealName validates the needed fields,
 * posts setRealName and, on success, stores the account status and reopens RealNameInfoDialog.
 * TrackEvent records start, input, result and end events along the way.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.entity.result.AccountStatusResult;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.error.ErrorCode2;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.util.LoginManager;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.ToastUtils;
import com.ralsatec.official.util.Utils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FullScreenRealNameDialog extends BaseViewDialog {
    private LoginManager userInfo;
    private EditText realNameEt;
    private EditText cardIdEt;
    private EditText phoneNumberEt;
    private EditText verificationCodeEt;
    private FancyButton getCodeButton;
    private String idCard;
    private String phone;
    private String smsCode;
    private String realName;

    /**
     * Counts countdowns that ran to zero, not button taps; onClick and the countdown both read it
     * to choose between SMS and voice codes.
     */
    private int codeAttempts = 0;
    private Timer countdownTimer = null;
    /**
     * Seconds left in the current countdown; decremented on the timer thread and reset to 60 when
     * it reaches zero.
     */
    private int countdownSeconds = 60;

    public FullScreenRealNameDialog(Activity context) {
        super(context);
    }

    @Override
    public void onHide() {
        super.onHide();

        // Pairs with the c_realname_start event logged in initViews.
        TrackEvent.T("c_realname_end");
    }

    @Override
    public int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = getViewId(v);

        if (id == R.id.get_verification_code_btn) {

            //检查手机号是否正确
            Object phoneNumberResult = ToastUtils.checkPhoneInput(phoneNumberEt);

            // A null from checkPhoneInput means the phone field failed its check, and nothing is
            // sent.
            if(phoneNumberResult == null) {
                return;
            }

            // With 0 or 1 finished countdowns an SMS code is requested. From the second finished
            // countdown on, the tap opens the voice-code dialog, whose callback calls
            // requestVoiceCode.
            if (codeAttempts < 2) {
                String accessToken = userInfo.getAccessToken();
                sendRealNameCode(phoneNumberEt.getText().toString().trim(),
                        realNameEt.getText().toString().trim(), accessToken);
            } else {
                new AudioCodeDialog(activity, ResourceIdResolver.resolveId(activity, R.style
                        .ZZThemeCustomDialog), (it) -> requestVoiceCode(it)).show();
            }
        } else if (id == R.id.confirm_btn) {
            submitRealName();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_full_screen_real_name;
    }

    @Override
    public String toString() {
        return "FSRND";
    }

    @Override
    public void setArguments(Map<String, Object> pramas) {
        super.setArguments(pramas);
    }

    @Override
    public void initViews() {
        TrackEvent.T("c_realname_start");

        setupWindow();
        setTitle(R.string.zzsdk_realname_title);

        setStatusBarColor(R.color.zzsdk_real_name_status_bg);

        userInfo = LoginManager.getInstance(activity);

        // Portrait only: 20 dp padding on the left and right of the root; landscape keeps the
        // layout's own padding.
        if (!Utils.isLandscapeOrientation(activity)) {
            /*rootView*/
            View rootView = findViewById(R.id.full_screen_real_name_root);
            rootView.setPadding(dpToPx(20), 0, dpToPx(20), 0);
        }
        String tipsRealName = getString(R.string.zzsdk_tip);
        TextView tipsView = findViewById(R.id.real_name_tips);
        Utils.setRealNameSpanText(activity, tipsRealName, tipsView);

        realNameEt = findViewById(R.id.real_name_et);
        cardIdEt = findViewById(R.id.card_id_et);
        phoneNumberEt = findViewById(R.id.phone_number_et);
        verificationCodeEt = findViewById(R.id.verification_code_et);
        getCodeButton = findViewById(R.id.get_verification_code_btn);
        getCodeButton.setOnClickListener(this);

        findViewById(R.id.confirm_btn).setOnClickListener(this);

        LinearLayout phoneNumberLayout = (LinearLayout) findViewById(R.id.phone_number_layout);
        LinearLayout verificationCodeLayout = (LinearLayout) findViewById(R.id.verification_code_layout);

        // Evaluated as (config present and mode 0) or uid non-empty. Either case hides the phone
        // and code rows and makes the ID field the last input with a Done key. Otherwise the rows
        // show and the ID field moves on with Next.
        if (Utils.getResultConf() != null &&
                Utils.getResultConf().getRealNameMode() == 0 ||
                userInfo.getUid() != null && userInfo.getUid().length() > 0) {

            phoneNumberLayout.setVisibility(View.GONE);
            verificationCodeLayout.setVisibility(View.GONE);
            cardIdEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else {
            phoneNumberLayout.setVisibility(View.VISIBLE);
            verificationCodeLayout.setVisibility(View.VISIBLE);
            cardIdEt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }
    }


    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // Cancelling first makes a new code request restart the countdown, so two timers never
        // both decrement countdownSeconds.
        cancelCountdownTimer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The decrement runs on the Timer thread and only the view updates are posted to
                // the handler; with zero delay the first tick fires at once, so the shown count
                // starts at 59.
                countdownSeconds--;
                handler.post(() -> {
                    getCodeButton.a(activity.getString(ResourceIdResolver.resolveId
                                    (activity, R.string.zzsdk_get_code_time_),
                            String.valueOf(countdownSeconds)));

                    // After 60 ticks the count reaches 0: the attempt count rises, the timer stops
                    // and the button is re-enabled. After the first run the button offers another
                    // SMS code, and after the second it shows the not-get-code text, matching the
                    // voice-code switch in onClick.
                    if (countdownSeconds == 0) {
                        codeAttempts++;
                        cancelCountdownTimer();

                        if (codeAttempts < 2) {
                            getCodeButton.a(getString(R.string.zzsdk_get_code));
                        } else {
                            getCodeButton.a(getString(R.string.zzsdk_not_get_code));
                        }
                        getCodeButton.setEnabled(true);
                        // Reset here so the next countdown starts from 60 again.
                        countdownSeconds = 60;
                    }
                });
            }
        };
        // Zero initial delay and a 1000 ms period give one tick per second.
        countdownTimer = new Timer();
        countdownTimer.schedule(timerTask, 0, 1000);
    }

    private void cancelCountdownTimer() {
        if (countdownTimer != null) {
            // purge then cancel drops queued tasks and stops the timer thread; nulling the field
            // lets the null check tell whether a countdown is running.
            countdownTimer.purge();
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * 提交实名信息
     */
    private void submitRealName() {


        TrackEvent.T("c_input_namemsg_start");

        // Each failed check focuses its field, shows the message and logs c_input_namemsg_end with
        // is_success 0 and a reason; type is idcard unless the config has real-name mode 1.
        Pair<Boolean, String> nameResult = LoginManager.checkNickname(realName = realNameEt.getText().toString().trim());

        if (!nameResult.first) {
            realNameEt.requestFocus();
            showMessage("" + nameResult.second);
            TrackEvent.T("c_input_namemsg_end",
                    "is_success", "0",
                    "reason", "username input error",
                    "type", Utils.getResultConf() == null ||
                            Utils.getResultConf().getRealNameMode() != 1 ? "idcard" : "idcard_and_phone");
            return;
        }

        Pair<Boolean, String> idResult = LoginManager.checkNotEmpty(idCard = cardIdEt.getText().toString().trim());

        if (!idResult.first) {
            cardIdEt.requestFocus();
            TrackEvent.T("c_input_namemsg_end",
                    "is_success", "0",
                    "reason", "idcard input error",
                    "type", Utils.getResultConf() == null ||
                            Utils.getResultConf().getRealNameMode() != 1 ? "idcard" : "idcard_and_phone");

            showMessage(idResult.second);
            return;
        }

        // Phone and SMS code are required only with real-name mode 1 and no uid, which is the case
        // where initViews shows those rows when the config is present.
        if (Utils.getResultConf() != null && Utils.getResultConf().getRealNameMode() == 1
                && (userInfo.getUid() == null || userInfo.getUid().length() == 0)) {
            Pair<Boolean, String> phoneResult = LoginManager.checkPhoneNumber
                    (phone = phoneNumberEt.getText().toString().trim());

            if (!phoneResult.first) {
                phoneNumberEt.requestFocus();
                showMessage(phoneResult.second);
                TrackEvent.T("c_input_namemsg_end",
                        "is_success", "0",
                        "reason", "phone input error",
                        "type", Utils.getResultConf() == null ||
                                Utils.getResultConf().getRealNameMode() != 1 ? "idcard" : "idcard_and_phone");
                return;
            }

            // Only emptiness is checked here; any non-empty code is sent as typed.
            smsCode = verificationCodeEt.getText().toString().trim();
            if (smsCode.length() == 0) {
                verificationCodeEt.requestFocus();
                showMessage(ErrorCode2.VERIFIED_CODE_NULL.resolveTip(activity));
                TrackEvent.T("c_input_namemsg_end",
                        "is_success", "0",
                        "reason", "sms code input error",
                        "type", Utils.getResultConf() == null ||
                                Utils.getResultConf().getRealNameMode() != 1 ? "idcard" : "idcard_and_phone");
                return;
            }
        }

        // Reached only when every check needed by the current mode has passed.
        TrackEvent.T("c_input_namemsg_end",
                "is_success", "1",
                "reason", "success",
                "type", Utils.getResultConf() == null ||
                        Utils.getResultConf().getRealNameMode() != 1 ? "idcard" : "idcard_and_phone");

        showProgress(getString(R.string.zzsdk_wait));

        String accessToken = userInfo.getAccessToken();

        HttpApi.getInstance().setRealName(activity, accessToken, realName, idCard, phone, smsCode,
                new IBaseResultListener() {
                    @Override
                    public void onResult(BaseResult result) {
                        Utils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (result.isSuccess()) {
                                    int status;
                                    AccountStatusResult accountStatusResult = (AccountStatusResult) result;

                                    // 100 and 101 give status 3 and set the channel type.
                                    // Otherwise a nonzero adult flag stores 20 and passes 2, and
                                    // zero stores 10 and passes 1; the same number is logged as
                                    // status in c_realname_result.
                                    if (accountStatusResult.mErrorCode == 100 || accountStatusResult.mErrorCode == 101) {
                                        status = 3;
                                        LoginManager.getInstance(activity).setChannelType
                                                (accountStatusResult.mErrorCode);
                                    } else {
                                        if (accountStatusResult.getIsAdult() != 0) { //成人
                                            LoginManager.getInstance(activity).setStatus(20);
                                            status = 2;
                                        } else { //未成年
                                            LoginManager.getInstance(activity).setStatus(10);
                                            status = 1;
                                        }
                                    }

                                    // smsCode is set only on the phone path, so in ID-only mode it
                                    // stays null and the result is tagged idcard.
                                    TrackEvent.T("c_realname_result",
                                            "is_success", "1",
                                            "type", TextUtils.isEmpty(smsCode) ? "idcard" : "idcard_and_phone",
                                            "reason", "success",
                                            "status", String.valueOf(status));


                                    // Closing first keeps a single RealNameInfoDialog showing the
                                    // new status; progress is left up for this handover, while the
                                    // failure branch hides it.
                                    DialogLauncher.closeDialog(activity,
                                            RealNameInfoDialog.class);
                                    DialogLauncher.openDialog(activity,
                                            RealNameInfoDialog.class,
                                            buildParams().with("KEY_REAL_NAME_STATUS",
                                                    Integer.valueOf(status)), true);
                                } else {
                                    TrackEvent.T("c_realname_result",
                                            "is_success", "0",
                                            "type", TextUtils.isEmpty(smsCode) ? "idcard" : "idcard_and_phone",
                                            "reason", result.getErrDesc());

                                    hideLoading();
                                    showMessage(result.getErrDesc());

                                }
                            }
                        });

                    }
                });
    }


    /**
     * SMS-code callbacks go through Utils.runOnMainThread before touching views.
     */
    private void postSmsCodeResult(BaseResult result) {
        Utils.runOnMainThread(() -> handleSmsCodeResult(result));
    }

    private void handleSmsCodeResult(BaseResult result) {
        hideLoading();

        // A null or failed result hides loading and reports through ToastUtils.showResultError,
        // leaving the button enabled for another try.
        if (result == null || !result.isSuccess()) {
            ToastUtils.showResultError(activity, result, null);
        } else {
            // Disabled only after a successful send; the countdown re-enables it when it reaches
            // zero.
            getCodeButton.setEnabled(false);
            showToast(R.string.zzsdk_get_code_succeed);
            startCountdown();
        }
    }

    private void requestVoiceCode(Boolean isUserInput) {
        // Sends to the current phone field text with the signed-in user name and fixed code type
        // 4.
        sendVoiceCode(phoneNumberEt.getText().toString().trim(), 4, userInfo.getUserName());
    }

    /**
     * 发送语音验证码
     *
     * @param phone    手机号码
     * @param user     用户名
     * @param codeType 验证码类型
     */
    private void sendVoiceCode(String phone, int codeType, String user) {
        // Loading is shown here and hidden in handleVoiceCodeResult on the main thread.
        showLoading();
        HttpApi.getInstance().getVoiceCode(activity, phone, codeType, user, (result) ->
                postVoiceCodeResult(result));
    }

    private void postVoiceCodeResult(BaseResult result) {
        Utils.runOnMainThread(() -> handleVoiceCodeResult(result));
    }

    private void handleVoiceCodeResult(BaseResult result) {
        hideLoading();
        // A successful voice request starts the same countdown as SMS, so it also adds to
        // codeAttempts when it ends.
        if (result.isSuccess()) {
            showToast(R.string.zzsdk_call_you_later);
            getCodeButton.setEnabled(false);
            startCountdown();
        } else {
            showToast(R.string.zzsdk_get_voice_code_failed);
        }
    }

    /**
     * 发送实名验证码
     *
     * @param phone       手机号码
     * @param realName    真实姓名
     * @param accessToken 访问令牌
     */
    private void sendRealNameCode(String phone, String realName, String accessToken) {
        // Name and phone are validated before anything is sent, so bad input shows a message
        // without loading; only valid input shows loading and sends the request.
        Pair<Boolean, String> nicknameResultPair = LoginManager.checkNickname(realName);

        if (!nicknameResultPair.first) {
            showMessage("" + nicknameResultPair.second);
            return;
        }

        Pair<Boolean, String> phoneResultPair = LoginManager.checkPhoneNumber(phone);
        if (!phoneResultPair.first) {
            showMessage(phoneResultPair.second);
            return;
        }
        showLoading();

        /*获取验证码*/
        HttpApi.getInstance().getRealNameCode(activity, accessToken, realName, phone,
                result -> postSmsCodeResult(result));
    }

}
