/*
 * A confirmation dialog whose behaviour is set by a notice type argument. Type 0 logs out a sub
 * account, 1 logs out the main account, 2 undoes a sub-account logout, and -1 (the default) shows
 * a caller-supplied message with caller-supplied button texts and listeners. applyArguments fills
 * the fields from the argument map, and bindViews uses them to set the title, an HTML message and
 * the two buttons. It can also start a six-second countdown that keeps the left button disabled.
 * For types 0–2 the left button shows loading and sends an HttpApi request, whose reply is moved
 * to the main thread and turned into a result dialog or an error toast.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.entity.result.AccountListResult;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.listener.IFancyButtonClickListener;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.ToastUtils;
import com.ralsatec.official.util.Utils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CustomNoticeDialog extends BaseViewDialog {

    /**
     * 0, 1 and 2 select the account actions; -1, the default, selects the custom message mode.
     */
    private int noticeType;
    private boolean centerMessage = false;
    private String accessToken;
    private String subUid;
    private String leftButtonText;
    private String rightButtonText;
    private String messageContent;
    private IFancyButtonClickListener leftListener;
    private IFancyButtonClickListener rightListener;
    private FancyButton leftButton;
    private FancyButton rightButton;
    private Timer countDownTimer = null;
    /**
     * Seconds left on the left button's countdown. It is put back to 6 when the count reaches 0,
     * so a later countdown starts fresh.
     */
    private int countDownSeconds = 6;

    private boolean showCountDown = false;

    private boolean onlyRightButton = false;

    /**
     * Static, so the size computed by the first instance is reused by every later one. Using the
     * shorter screen side keeps the value the same across orientations.
     */
    private static int cachedWidth;
    private static int cachedHeight;

    public CustomNoticeDialog(Activity context) {
        this(context, ResourceIdResolver.resolveId(context, R.style.ZZThemeCustomDialog));
    }

    public CustomNoticeDialog(Activity context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = getViewId(v);
        if (id == R.id.sure_logout_btn) {
            // Loading is shown for every left-button click before the branch. The request paths
            // hide it when their reply arrives.
            showLoading(null, true);
            if (noticeType == 0) {//注销子账号
                requestLogoutSubAccount();
            } else if (noticeType == 1) {//注销父账号
                requestLogoutAccount();
            } else if (noticeType == 2) {//撤销注销子账号
                requestUnLogoutSubAccount();
            } else if (noticeType == -1) {
                // In custom mode a null listener makes the click do nothing.
                if (leftListener == null) {
                    return;
                }
                leftListener.onClick();
            }
        } else if (id == R.id.consider_btn) {
            // For the account actions the right button only goes back. In custom mode it calls the
            // caller's right listener.
            if (noticeType != -1) {
                goBack();
            } else {
                if (rightListener == null) {
                    return;
                }
                rightListener.onClick();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_custom_notice;
    }

    @Override
    public String toString() {
        return "CND";
    }

    @Override
    public void bindViews() {
        // A notice type outside 0, 1, 2 and -1 sets no title and leaves the message empty.
        String tips = "";
        if (noticeType == 1) {//注销父账号
            setTitle("申请注销通行证须知");
            tips = getString(R.string.zzsdk_logout_pass_card_tips);
        } else if (noticeType == 0) {
            setTitle("申请注销小号须知");
            tips = getString(R.string.zzsdk_logout_sub_account_tips);
        } else if (noticeType == 2) {
            setTitle("撤销须知");
            tips = getString(R.string.zzsdk_un_logout_sub_account_tips);
        } else if (noticeType == -1) {
            setTitle(R.string.zzsdk_kindly_reminder);
            if (!TextUtils.isEmpty(messageContent)) {
                tips = messageContent;
            }

        }
        TextView message = (TextView) findViewById(R.id.logout_tips_txt);
        if (centerMessage) {
            message.setGravity(Gravity.CENTER);
        }
        // Html.fromHtml is used so the tip strings and custom content may carry markup.
        message.setText(Html.fromHtml(tips));
        leftButton = (FancyButton) findViewById(R.id.sure_logout_btn);
        leftButton.setOnClickListener(this);
        rightButton = (FancyButton) findViewById(R.id.consider_btn);
        rightButton.setOnClickListener(this);
        // The countdown is set up before the custom texts below. A custom left text replaces the
        // countdown text only until the first tick rewrites it.
        if (showCountDown) {
            leftButton.a(getString(R.string.zzsdk_i_know2_with_count_down));
            leftButton.setEnabled(false);
            leftButton.c(Color.parseColor("#B7B7B7"));
            startCountDown();
        }
        // When this flag is true the right button is hidden, leaving the left one.
        if (onlyRightButton) {
            rightButton.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(leftButtonText)) {
            leftButton.a(leftButtonText);
        }
        if (!TextUtils.isEmpty(rightButtonText)) {
            rightButton.a(rightButtonText);
        }
    }

    @Override
    public void applyArguments(Map<String, Object> arguments) {
        super.applyArguments(arguments);
        // Each getArg supplies the second value as the default when the key is absent.
        noticeType = getArg("KEY_NOTICE_TYPE", -1);
        showCountDown = getArg("KEY_BUTTON_SHOW_COUNT_DOWN", false);
        onlyRightButton = getArg("KEY_SHOW_ONLY_BUTTON", false);
        accessToken = getArg("KEY_TEMP_ACCESS_TOKEN", null);
        subUid = getArg("sub_uid", null);
        leftButtonText = getArg("btn_left_text", "");
        rightButtonText = getArg("btn_right_text", "");
        messageContent = getArg("show_msg_content", "");
        centerMessage = getArg("is_msg_text_center", false);
        leftListener = getArg("custom_notice_left_btn_listener", null);
        rightListener = getArg("custom_notice_right_btn_listener", null);
    }


    @Override
    public int getDialogHeight() {
        // Computes the height once as the smaller of shortSide × min(1, 480/densityDpi) × 0.8 and
        // dp2px(270). Example: at 480 dpi with a 1080 px short side the first term is 864, and the
        // dp cap decides the rest.
        if (cachedHeight > 0) {
            return cachedHeight;
        } else {
            float width = 480.0f / displayMetrics.densityDpi;
            if (width > 1) {
                width = 1.0f;
            }
            int sWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
            cachedHeight = Math.min((int) (sWidth * width * 0.8), dp2px(270.0f));
            // Keeps the height within the shorter screen side.
            if (cachedHeight > sWidth) {
                cachedHeight = sWidth;
            }
            return cachedHeight;
        }
    }

    @Override
    public int getDialogWidth() {
        // Same rule as the height but with factor 1.0 and a 360 dp cap. Example: at 640 dpi the
        // factor is 0.75, so a 1440 px short side gives 1080 before the cap.
        if (cachedWidth > 0) {
            return cachedWidth;
        } else {
            float width = 480.0f / displayMetrics.densityDpi;
            if (width > 1) {
                width = 1.0f;
            }
            int sWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
            cachedWidth = Math.min((int) (sWidth * width * 1.0f), dp2px(360.0f));
            if (cachedWidth > sWidth) {
                cachedWidth = sWidth;
            }
            return cachedWidth;
        }
    }

    //注销子账号
    private void requestLogoutSubAccount() {
        // Without a sub uid there is nothing to act on, so it toasts, clears loading and sends no
        // request.
        if (TextUtils.isEmpty(subUid)) {
            Utils.showToast("没有小号信息，无法操作");
            hideLoading();
            return;
        }
        // Action "0" for the given sub uid. The reply goes through handleSubLogoutResult, which
        // posts handleUnLogoutResult to the main thread, which calls showLogoutResult.
        HttpApi.getInstance().actionSub(activity, accessToken,
                "0", subUid, result -> handleSubLogoutResult(result));
    }

    //注销父账号
    private void requestLogoutAccount() {
        // Action "0" for the main account. The reply goes through handleAccountResult, which posts
        // handleSubAccountResult to the main thread, which calls showLogoutResult.
        HttpApi.getInstance().actionAccount(activity, accessToken,
                "0", result -> handleAccountResult(result));
    }

    private void handleSubLogoutResult(final BaseResult result) {
        Utils.runOnMainThread(() -> handleUnLogoutResult(result));
    }

    private void handleSubAccountResult(final BaseResult result) {
        showLogoutResult(result);
    }

    private void handleAccountResult(final BaseResult result) {
        Utils.runOnMainThread(() -> handleSubAccountResult(result));
    }

    private void handleUnLogoutResult(final BaseResult result) {
        showLogoutResult(result);
    }

    /**
     * Handles the undo reply. Success opens UnLogoutRetDialog, and anything else, including a null
     * result, is passed to ToastUtils.showError.
     */
    private void showUnLogoutResult(BaseResult result) {
        hideLoading();
        if (result != null && result.isSuccess()) {
            DialogLauncher.show(activity, UnLogoutRetDialog.class, createArgs().put("key_show_back", false));
        } else {
            ToastUtils.showError(activity, result, null);
        }
    }

    /**
     * Moves the undo reply onto the main thread before touching the UI.
     */
    private void onLogoutResult(BaseResult result) {
        Utils.runOnMainThread(() -> showUnLogoutResult(result));
    }

    private void showLogoutResult(BaseResult result) {
        hideLoading();
        if (result != null && result.isSuccess()) {
            // On success the reply is treated as an AccountListResult, and the first account's
            // created and updated times become the apply and execute times. This assumes the list
            // is non-empty.
            AccountListResult accountListResult = (AccountListResult) result;
            DialogLauncher.show(activity, LogoutRetDialog.class,
                    createArgs().put("key_show_back", false)
                            .put("sdk_logout_is_success", true)
                            .put("apply_time", accountListResult.getAccounts().get(0).getCreatedTime())
                            .put("execute_time", accountListResult.getAccounts().get(0).getUpdatedTime()));
        } else {
            // On failure the last apply time stays -1 unless the reply is an AccountListResult
            // with at least one account. The error text is null when the reply itself is null.
            long last_apply_time = -1;
            if (result instanceof AccountListResult) {
                AccountListResult accountListResult = (AccountListResult) result;
                if (accountListResult.getAccounts().size() > 0) {
                    last_apply_time = accountListResult.getAccounts().get(0).getCreatedTime();
                }
            }
            DialogLauncher.show(activity, LogoutRetDialog.class,
                    createArgs().put("key_show_back", false)
                            .put("sdk_logout_is_success", false)
                            .put("error_desc", result != null ? result.mErrorDesc : null)
                            .put("last_apply_time", last_apply_time));
        }
    }

    //撤销注销子账号
    private void requestUnLogoutSubAccount() {
        // Action "1" asks the server to undo the sub-account logout. The reply goes through
        // onLogoutResult to showUnLogoutResult.
        HttpApi.getInstance().actionSub(activity, accessToken,
                "1", subUid, result -> onLogoutResult(result));
    }

    //计时
    private void startCountDown() {
        // Any earlier timer is stopped first so two timers never decrement the same counter.
        stopTimer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The counter is decremented on the timer thread, and the button update is posted
                // through handler. With a delay of 0 and a period of 1000 ms, the ticks show 5, 4,
                // 3, 2, 1, 0 over about five seconds.
                countDownSeconds--;
                handler.post(() -> updateCountdown());
            }

            private void updateCountdown() {
                try {
                    leftButton.a(String.format(getString(R.string.zzsdk_i_know2_with_count_down), countDownSeconds));
                    // At zero the timer stops, the plain text returns, the button is enabled and
                    // recoloured, and the counter resets to 6.
                    if (countDownSeconds == 0) {
                        stopTimer();
                        leftButton.a(getString(R.string.zzsdk_i_know2));
                        leftButton.setEnabled(true);
                        leftButton.a(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_button_normal_color)));
                        leftButton.setBackgroundColor(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_button_normal_color)));
                        leftButton.d(
                                activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_button_click_color)));
                        countDownSeconds = 6;
                    }
                } catch (Exception e) {/* do nothing */}
            }
        };
        countDownTimer = new Timer();
        countDownTimer.schedule(task, 0, 1000);
    }

    private void stopTimer() {
        if (countDownTimer != null) {
            // Purge then cancel stops pending ticks. Nulling the field makes later calls no-ops
            // and lets startCountDown create a new Timer.
            countDownTimer.purge();
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
