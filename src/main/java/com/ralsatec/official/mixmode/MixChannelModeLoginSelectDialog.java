/*
 * Transparent dialog without a layout that, when shown, either starts a third-party channel login
 * or falls back to the regular login dialogs. It falls back when mix mode is off, when the channel
 * has no registry binding, when the channel device check fails, or when anything is thrown. The
 * fallback opens the history dialog if a saved session exists and the middle login dialog
 * otherwise. While a channel login is pending, a loading indicator stays up, and activity events
 * are forwarded to ThirdController. Each login callback clears the pending flag and cancels the
 * delayed hide.
 */
package com.ralsatec.official.mixmode;

import android.app.Activity;
import android.content.Intent;

import com.ralsatec.official.R;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.data.ChannelBinding;
import com.ralsatec.official.dialog.BaseFullscreenDialog;
import com.ralsatec.official.dialog.DialogLauncher;
import com.ralsatec.official.dialog.LoginHistoryNewDialog;
import com.ralsatec.official.dialog.LoginMiddleDialog;
import com.ralsatec.official.login.ChannelRegistry;
import com.ralsatec.official.third.ThirdChannel;
import com.ralsatec.official.third.ThirdController;
import com.ralsatec.official.third.domain.LoginResult;
import com.ralsatec.official.third.interfaces.OnLoginListener;
import com.ralsatec.official.util.Constants;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.ThrottleUtils;
import com.ralsatec.official.util.ToastUtils;
import com.ralsatec.official.util.Utils;

public class MixChannelModeLoginSelectDialog extends BaseFullscreenDialog implements OnLoginListener {

    /**
     * Assigned in initViews. jumpLoginMiddleDialog reads its sessionInfo, so it must be set before
     * any fallback runs.
     */
    private SessionManager loginHelper;
    /**
     * True from startThirdLogin until a login callback arrives or the first onResume after it.
     */
    private boolean pendingThirdLogin = false;
    /**
     * Hides the loading indicator. onResume posts it, and the login callbacks remove it so that no
     * stray hide runs after a result.
     */
    private final Runnable resumeCheckRunnable = this::hideLoading;

    public MixChannelModeLoginSelectDialog(Activity activity) {
        super(activity);
    }

    /**
     * Posts the fallback to the main thread so that any login callback or catch block can call it.
     */
    private void runJumpLoginMiddleDialog() {
        Utils.runOnMainThread(this::jumpLoginMiddleDialog);
    }

    private void jumpLoginMiddleDialog() {
        Logger.d("mix jumpLoginMiddleDialog");
        // A saved session routes the user to the history dialog instead of the middle login
        // dialog.
        if (loginHelper.sessionInfo != null) {
            jumpLoginHistoryDialog();
            return;
        }
        DialogLauncher.show(activity, LoginMiddleDialog.class, newArgs().put("key_show_back", false).put("key_show_close", true), true);
    }

    @Override
    public boolean receivesActivityEvents() {
        return true;
    }

    @Override
    public void initViews() {
        this.loginHelper = SessionManager.getInstance(activity);
        return;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onShown() {
        super.onShown();
        // Zero padding and transparent colours keep the dialog invisible over the game while the
        // channel SDK runs.
        setContentPadding(0);
        setStatusBarColorRes(R.color.zzsdk_transparent);
        setBackgroundColorRes(R.color.zzsdk_transparent);
        TrackEvent.TD("c_l_view_start", getClass().getCanonicalName());
        if (!MixChannelManager.getInstance().isMixModeEnabled()) {
            runJumpLoginMiddleDialog();
            return;
        }
        try {
            ThirdChannel channel = MixChannelManager.getInstance().getCurrentChannel();
            ChannelBinding channelItem = ChannelRegistry.getInstance().findChannelItem(channel);
            if (channelItem == null) {
                runJumpLoginMiddleDialog();
                return;
            }
            // Also returns false when the channel object was never created, which sends the user
            // to the fallback.
            boolean channelDevice = MixChannelManager.getInstance().isChannelDeviceEnabled();
            Logger.d("channelDevice:" + channelDevice);
            if (!channelDevice) {
                runJumpLoginMiddleDialog();
                return;
            }
            startThirdLogin(channelItem);
        } catch (Throwable e) {
            runJumpLoginMiddleDialog();
        }
    }

    public void startThirdLogin(ChannelBinding member) {
        // The flag is set before the login call so that the onResume which follows the channel's
        // own screen can detect it.
        pendingThirdLogin = true;
        showLoading(null, false);
        MixChannelManager.getInstance().loginWithThird(activity, member.getChannel(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ThirdController.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (!canGoBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThirdController.onDestroy(activity);
    }

    @Override
    public void onLoginCancel(ThirdChannel channel) {
        // "0" marks a failed or cancelled third-party login in tracking, and "1" marks success.
        TrackEvent.loginThirdResult(activity, channel.getTag(), "0", "cancel");
        pendingThirdLogin = false;
        handler.removeCallbacks(resumeCheckRunnable);
        hideLoading();
        runJumpLoginMiddleDialog();
    }

    @Override
    public void onLoginFailed(ThirdChannel channel, String msg) {
        TrackEvent.loginThirdResult(activity, channel.getTag(), "0", msg);
        pendingThirdLogin = false;
        handler.removeCallbacks(resumeCheckRunnable);
        hideLoading();
        runJumpLoginMiddleDialog();
    }

    @Override
    public void onLoginSucceed(ThirdChannel channel, LoginResult result) {
        // Repeated success callbacks within the throttle window return before tracking or
        // handling, so the login result is processed once.
        if (ThrottleUtils.isThrottled(ThrottleUtils.ThrottleKey.thirdLoginCallback)) {
            Logger.d("三方登录多次回调过滤...");
            return;
        }
        TrackEvent.loginThirdResult(activity, channel.getTag(), "1", "success");
        pendingThirdLogin = false;
        handler.removeCallbacks(resumeCheckRunnable);
        // Whether the account must be switched depends on the channel's integer value.
        // handleLoginResult then uses the session helper and the dialog's extras.
        boolean isNeedSwitchAccount = ToastUtils.needSwitchAccount(channel.getValueInt());
        ToastUtils.handleLoginResult(activity, loginHelper, result, extras, false, isNeedSwitchAccount, true);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ThirdController.onNewIntent(activity, intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        ThirdController.onPause(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        ThirdController.onResume(activity);
        // 从三方登录页返回后，延迟关闭加载框
        if (pendingThirdLogin) {
            // Clearing the flag ensures only the first resume after starting a login schedules a
            // hide.
            pendingThirdLogin = false;
            // If a login callback arrives within 1000 ms, it removes this runnable. Otherwise the
            // indicator is hidden and the dialog stays up for the late result.
            handler.postDelayed(resumeCheckRunnable, 1000);
        }
    }


    @Override
    public String toString() {
        return "";
    }


    private void jumpLoginHistoryDialog() {
        // Test mode suppresses the callback and marks the dialog as a switch dialog, and debug
        // mode opens login directly.
        DialogLauncher.show(activity, LoginHistoryNewDialog.class, newArgs().put("key_show_close", true).put("key_do_not_callback", Constants.isTestMode).put("key_open_login", Constants.isDebugMode).put("key_switch_dialog", Constants.isTestMode).put("key_show_back", false), true);
    }
}
