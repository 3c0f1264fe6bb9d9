package com.ralsatec.official.dialog;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.data.AccountInfo;
import com.ralsatec.official.data.CurrentAccount;
import com.ralsatec.official.entity.result.AccountBindResult;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.login.LoginFlowManager;
import com.ralsatec.official.util.Constants;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.ToastUtils;
import com.ralsatec.official.util.Utils;

import java.util.Map;

/**
 * Tells the user that their account has a pending deletion request, showing when it was made and
 * for which account, and lets them either revoke it or switch accounts. initViews calls
 * resolveAccountTime, which picks a time source and records accountType and accountKey. onClick
 * later uses accountType to choose which of three HTTP calls sends the revoke. The confirm button
 * stays disabled until the protocol checkbox is ticked. The result is handled on the main thread
 * and recorded as a tracking event; on success, the login result passed in the params is saved as
 * the session.
 */
public class UnLogoutNoticeDialog extends BaseViewDialog {
    private final static String TAG = "ULND";

    private AccountBindResult authResult; // 认证结果
    private CurrentAccount userInfo;
    private boolean isFastMode;
    private boolean isPhoneLogin;
    private String accountType;
    private String accountKey;


    /**
     * These caches are static, so the first size computed is reused by every later instance for
     * the life of the process. getWidth shares one cache between its landscape and portrait
     * branches.
     */
    private static int cachedWidth = -1;
    private static int cachedHeight = -1;

    public UnLogoutNoticeDialog(Activity context) {
        this(context, ResourceIdResolver.resolveId(context, R.style.ZZThemeCustomDialog));
    }

    public UnLogoutNoticeDialog(Activity context, int theme) {
        super(context, theme);
    }

    @Override
    public void loadParams(Map<String, Object> params) {
        super.loadParams(params);
        // Kept only so onUnlogoutResult can save it as the session once the revoke succeeds.
        authResult = getArgument("result_auth_login");
        isFastMode = getArgument("is_fast_mode", false);
        isPhoneLogin = getArgument("is_phone_login", false);
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public int getHeight() {
        if (cachedHeight > 0) {
            return cachedHeight;
        }
        cachedHeight = dpToPx(246);
        return cachedHeight;
    }

    @Override
    public int getWidth() {
        if (Utils.isLandscapeOrientation(activity)) {
            if (cachedWidth > 0) {
                return cachedWidth;
            }
            cachedWidth = dpToPx(422);
            return cachedWidth;
        }else {
            if (cachedWidth > 0) {
                return cachedWidth;
            }
            final DisplayMetrics m = metrics;
            // Density factor: any density of 480 dpi or lower gives 1, and higher densities shrink
            // it, so 640 dpi gives 0.75.
            float scale = 480F / m.densityDpi;
            float scaleFactor = scale > 1 ? 1 : scale;
            int sourceWidth = Math.min(m.widthPixels, m.heightPixels);
            // For example, a 1080x2340 screen at 480 dpi gives sourceWidth 1080 and tmpWidth 972,
            // before the dp cap and the floor below are applied.
            int tmpWidth = (int) (sourceWidth * scaleFactor * 0.9);
            cachedWidth = Math.min(tmpWidth, dpToPx(330));
            // Any width under 860 px is raised to 946 (860 × 1.1). The next check then trims it to
            // the shorter screen side, so a screen whose shorter side is 720 px ends at 720.
            if (cachedWidth < 860) {
                cachedWidth = (int) (860 * 1.1f);
            }
            if (cachedWidth > sourceWidth) {
                cachedWidth = sourceWidth;
            }
            return cachedWidth;
        }

    }

    @Override
    public void onBackPressed() {

    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = getViewId(view);
        IBaseResultListener listener;
        if (id == R.id.next_btn) {
            showLoading();
            // postResult moves the handling onto the main thread before any view is touched.
            listener = result -> postResult(result);
            // accountType comes from resolveAccountTime. An account from the session uses
            // activateAccount, the config's own deletion time uses actionAccount, and the
            // sub-account deletion time uses actionSub with the sub uid.
            if ("getUserInfo".equals(accountType)) {
                HttpApi.getInstance().activateAccount(activity, "", "", "1", listener);
            } else if ("info".equals(accountType)) {
                HttpApi.getInstance().actionAccount(activity, SessionManager.getSession(activity).getToken(), "1", listener);
            } else if ("info_sub".equals(accountType)) {
                HttpApi.getInstance().actionSub(activity, SessionManager.getSession(activity).getToken(), "1", userInfo.getSubUid(), listener);
            } else {
                hideLoading();
            }
        } else if (id == R.id.switch_account_btn) {
            LoginFlowManager.getInstance().setLoginStatus(2);
            // The sub-account list opens only when none of these conditions hold, meaning more
            // than one slot is left. For example, total 3 and used 1 leaves 2 and opens the list,
            // while total 2 and used 1 leaves 1 and opens login history.
            if (Utils.isDepartment(activity) || Constants.sdkConfig == null || SessionManager.getSession(activity).accountInfo == null || Constants.sdkConfig.getTotalCount() - Constants.sdkConfig.getUsedCount() <= 1) {
                showLoginHistory();
            } else {
                //主账号下存在多个子账号的情况下，直接跳转子账号列表
                DialogLauncher.show(activity, SwitchSubAccountDialog.class, DialogLauncher.newParams()
                        .put("key_show_back", true)
                        .put("key_show_close", false)
                        .put("sdk_user", SessionManager.getSession(activity).accountInfo)

                );
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_un_logout_notice;
    }

    @Override
    public String toString() {
        return TAG;
    }

    @Override
    public void initViews() {
        setDialogBackground(R.color.zzsdk_new_dialog_bg_color);
        userInfo = Constants.sdkConfig;
        TextView applyTime = findViewById(R.id.apply_time_txt);
        long accountId = resolveAccountTime();
        String timeText;
        // A value of -1 from resolveAccountTime means no time source was found, and the time is
        // shown as an empty string.
        if (accountId != -1) {
            timeText = Utils.formatTime("yyyy年MM月dd日  HH时mm分ss秒", accountId);
        } else {
            timeText = "";
        }
        applyTime.setText(String.format(getString(R.string.zzsdk_account_delete_tips1), timeText, accountKey));
        FancyButton nextBtn = findViewById(R.id.next_btn);
        nextBtn.c(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_login_button_unclick_color)));
        nextBtn.f(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_button_disable_txt_color)));
        // The button starts disabled with the grey colours; only the checkbox listener can enable
        // it.
        nextBtn.setEnabled(false);
        nextBtn.setBackgroundColor(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_login_button_unclick_color)));
        nextBtn.setOnClickListener(this);
        findViewById(R.id.switch_account_btn).setOnClickListener(this);
        CheckBox protocolCheckBox = findViewById(R.id.protocol_check_box);
        protocolCheckBox.setOnCheckedChangeListener((v, isChecked) -> {
            updateButtonState(nextBtn, v, isChecked);

        });
    }


    /**
     * Checks the sources in order: session account info, then the config's account deletion time,
     * then its sub-account deletion time. The first value not equal to -1 wins and sets
     * accountType and accountKey as a side effect; for the session branch the returned value is
     * accountInfo.accountId.
     */
    private long resolveAccountTime() {
        long temp;
        AccountInfo accountInfo = SessionManager.getSession(activity).accountInfo;
        if (accountInfo != null && accountInfo.accountId != -1) {
            accountType = "getUserInfo";
            accountKey = accountInfo.accountName;
            return accountInfo.accountId;
        } else if (userInfo.getLogoutCreateTime() != -1) {
            accountType = "info";
            accountKey = userInfo.getAccountKey();
            temp = userInfo.getLogoutCreateTime();
        } else if (userInfo.getLogoutSubCreateTime() != -1) {
            accountType = "info_sub";
            accountKey = userInfo.getSubAccountKey();
            temp = userInfo.getLogoutSubCreateTime();
        } else {
            temp = -1;
        }
        return temp;
    }

    @SuppressWarnings("rawtypes")
    private void postResult(BaseResult result) {
        Utils.runOnMainThread(() -> onUnlogoutResult(result));
    }

    private void onUnlogoutResult(BaseResult result) {
        hideLoading();
        if (result != null && result.isSuccess()) {
            // resolveAccountTime runs again here for the tracking value, so accountType and
            // accountKey are reassigned from the current session and config.
            TrackEvent.buriedPoint(activity, "c_close_account_finish", "1", null, "2", String.valueOf(resolveAccountTime()));
            // Saves the session using the login result and the two flags read in loadParams.
            SessionManager.saveSession(activity, authResult, isFastMode, isPhoneLogin);
        } else {
            TrackEvent.buriedPoint(activity, "c_close_account_finish", "0", null, "2", String.valueOf(resolveAccountTime()));
            ToastUtils.showResultError(activity, result, null);
        }
    }

    /**
     * Checking applies the normal and pressed colours. Unchecking restores only the disabled
     * background and text colour.
     */
    private void updateButtonState(FancyButton nextBtn, CompoundButton v, boolean isChecked) {
        if (isChecked) {
            nextBtn.setEnabled(true);
            nextBtn.f(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_button_txt_color)));
            nextBtn.a(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_button_normal_color)));
            nextBtn.setBackgroundColor(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_button_normal_color)));
            nextBtn.d(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_button_click_color)));


        } else {
            nextBtn.setEnabled(false);
            nextBtn.setBackgroundColor(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_login_button_unclick_color)));
            nextBtn.f(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_button_disable_txt_color)));

        }
    }

    private void showLoginHistory() {
        DialogLauncher.show(activity, LoginHistoryNewDialog.class, createParams()
                .put("key_show_close", false)
                .put("key_do_not_callback", false)
                .put("key_open_login", false)
                .put("key_switch_dialog", true)
                .put("key_show_back", true)
        );
    }
}
