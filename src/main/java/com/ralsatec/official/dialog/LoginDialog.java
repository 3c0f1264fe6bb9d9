/*
 * Shows a login chooser whose layout depends on the theme and on remote switches read through
 * Utils.getThirdLoginConf: a gold form with an inline code field, a phone form with a row of
 * channel buttons, or a grid of channel tiles. Clicks go through onClick or the grid listener and
 * pass a shared protocol-checkbox gate. They then request a phone code, log in by phone, start a
 * quick login, open the account dialog, or start a ThirdController login. ThirdController results
 * come back through the OnLoginListener callbacks, and waitingThirdLogin with hideLoadingRunnable
 * keeps the spinner from hanging after the user returns.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.analyze.DataAnalyzeUtils;
import com.ralsatec.official.analyze.ReflectionUtil;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.compat.CompatHelper;
import com.ralsatec.official.data.AccountInfo;
import com.ralsatec.official.data.LoginMethod;
import com.ralsatec.official.dialog.adapter.LoginMethodAdapter;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.error.ErrorCode2;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.lib.widget.CustomHorizontalScrollView;
import com.ralsatec.official.lib.widget.EditTextWithDel;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.listener.IResultListener;
import com.ralsatec.official.third.ThirdChannel;
import com.ralsatec.official.third.ThirdController;
import com.ralsatec.official.third.domain.LoginResult;
import com.ralsatec.official.third.interfaces.OnLoginListener;
import com.ralsatec.official.util.ConnectionUtil;
import com.ralsatec.official.util.Constants;
import com.ralsatec.official.util.FlagHolder;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.ThrottleUtils;
import com.ralsatec.official.util.ToastUtils;
import com.ralsatec.official.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

@Deprecated
public class LoginDialog extends BaseViewDialog implements OnLoginListener {
    /**
     * Start and reset value of countdownSeconds. With the 1000 ms timer period, the get-code
     * button stays disabled for about 60 ticks after a successful code request.
     */
    private static final int COUNTDOWN_TOTAL_SEC = 60;
    private LinearLayout inputBgLayout;
    private TextView wechatLoginText;
    private TextView qqLoginText;
    private TextView phoneLastLoginView;
    private TextView wechatLastLoginView;
    private TextView qqLastLoginView;
    private FancyButton getCodeButton;
    private LinearLayout phoneInputLayout;
    private FancyButton nextButton;
    private ImageView manualInputView;
    private RelativeLayout noPwdLayout;
    private FancyButton noPwdButton;
    private TextView noPwdPhoneText;
    private TextView noPwdProtocolText;
    private SessionManager userManager;
    private EditTextWithDel phoneEdit;
    private EditTextWithDel codeEdit;
    private String protocolUrl, protocolName;
    private AccountInfo lastLoginUser;
    private LinearLayout protocolLayout;
    private CheckBox protocolCheck;
    /**
     * 开关控制 登录方式
     */
    private boolean wechatEnabled, qqEnabled, touristEnabled, quickLoginEnabled, phoneEnabled, taptapEnabled,
            accountEnabled;

    /**
     * Like the flags above, these are fixed once in initDialog. Each ANDs channel support with a
     * remote switch whose default is "0", so they stay off unless the config turns them on.
     */
    private boolean hykbEnabled;
    private boolean wechatQrEnabled;
    private boolean qqQrEnabled;
    /**
     * Moves from false to true on the first phone-field change, so the change-tracking event fires
     * at most once per dialog instance in either phone layout.
     */
    private final AtomicBoolean phoneEditChanged = new AtomicBoolean(false);
    /**
     * When true under the gold theme, getHeight enlarges the window. It is set when the manual
     * phone form shares the window with other methods, and cleared when updateLoginView switches
     * to the no-password view; resizeWindow must run for the change to show.
     */
    private final AtomicBoolean goldLayoutFlag = new AtomicBoolean(false);

    /**
     * Set just before a channel login leaves the app. onResume turns it into a delayed spinner
     * hide, and the non-SHANYAN result callbacks clear it and cancel that pending hide.
     */
    private boolean waitingThirdLogin = false;
    /**
     * Non-null only while a countdown runs. startCountdown and cancelCountdown keep at most one
     * Timer decrementing countdownSeconds.
     */
    private Timer countdownTimer = null;
    private int countdownSeconds = COUNTDOWN_TOTAL_SEC;
    /**
     * Grid order is the order of the adds in setupMethodGrid. The item click listener maps a
     * position back to a method by its name, so every name there must match one of the listener's
     * branches.
     */
    private List<LoginMethod> methodList;
    /**
     * Kept as a single instance so the result callbacks can remove exactly the hide that onResume
     * posted, using handler.removeCallbacks.
     */
    private Runnable hideLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            hideLoading();
        }
    };

    /**
     * Incremented while counting the visible children of ll_login_method in the phone and gold
     * setups. More than 4 shows the scroll indicator.
     */
    private int visibleMethodCount;

    public LoginDialog(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public void updateLoginView() {
        // Falls back with DialogLauncher.back unless all of these hold: phone login is on (default
        // "1"), quick login is on (default "0"), a number was prefetched, and the no-password
        // layout is still GONE. Example: with both switches "1", the prefetch done and noPwdLayout
        // GONE, it swaps to the no-password view, rebuilds the protocol line, and for the gold
        // theme with other methods clears goldLayoutFlag and shrinks the window.
        if (!Utils.getThirdLoginConf("phone", "enabled", "1").equals("1") || !Utils.getThirdLoginConf("phoneQK", "enabled", "0").equals("1") || !Constants.isAdvanceGetPhoneSuccess || noPwdLayout.getVisibility() != View.GONE) {
            DialogLauncher.back(activity);
            return;
        }
        try {
            phoneInputLayout.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            noPwdLayout.setVisibility(View.VISIBLE);
            noPwdButton.setVisibility(View.VISIBLE);
            updateProtocolView();
            if (SessionManager.getInstance(activity).currentUser == null) {
                setPhoneInputMode(false);
            }

            if (!isPhoneOnlyLogin() && Utils.getIsGoldTheme()) {
                goldLayoutFlag.set(false);
                resizeWindow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onViewEnd() {
        super.onViewEnd();
        TrackEvent.T("c_l_view_end");
        // When account login is the only enabled method, the chooser is skipped by opening the
        // account dialog with onlyAccount true, which also hides that dialog's back button.
        if (isAccountOnly()) {
            openAccountLogin(true);
        }
    }


    @Override
    public int getHeight() {
        // Enlarges only the gold manual-form window, by 15% and capped 10 px below the shorter
        // screen edge. Example: base 600 on a 720 short edge gives 690. Base 700 gives 805, which
        // is at least 720, so the result is 710.
        if (goldLayoutFlag.get() && Utils.getIsGoldTheme()) {
            int shortEdge = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
            double realHeight = super.getHeight() * 1.15;
            if (realHeight >= shortEdge) {
                realHeight = shortEdge - 10;
            }
            return (int) realHeight;
        }
        return super.getHeight();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Channel SDKs that report through activity results reach their listeners only through
        // this forwarding. onNewIntent, onPause, onResume and onDestroy forward to ThirdController
        // in the same way.
        ThirdController.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Left empty without calling super, so the back key does nothing while this dialog shows, even
     * though isCancelable returns true.
     */
    @Override
    public void onBackPressed() {
    }


    @Override
    public void onClick(View v) {
        // Routes every click registered with this dialog. Most login branches first pass the
        // protocol gate; the manual-input and protocol-link branches do not. Ids that match no
        // branch still run the gate, so a toast appears when the box is visible and unticked.
        super.onClick(v);
        Constants.isFloatShown = false;
        int id = getViewId(v);
        if (id == R.id.btnNext) {
            // Throttled with its own key. The phone is validated first, and a null result stops
            // the click. The gold theme then needs a verification code and logs in directly; other
            // layouts request a code and continue in InputCodeDialog.
            if (!ThrottleUtils.isThrottled(ThrottleUtils.ThrottleKey.loginNext)) {
                TrackEvent.TJ("c_l_chologtype", DataAnalyzeUtils.getLoginJson("1", "phone", "0"));
                String phone = getPhoneInput();
                if (phone == null) {
                    return;
                }
                if (Utils.getIsGoldTheme()) {
                    String vCode = ToastUtils.getVerifyCode(codeEdit);
                    if (vCode == null) {
                        return;
                    }
                    // An unticked box opens ProtocolConfirmDialog with fromNextButton true instead
                    // of showing a toast. After the user agrees, its listener resumes the same
                    // step.
                    if (isProtocolUnchecked()) {
                        showProtocolConfirm(true);
                        return;
                    }
                    loginWithPhone(phone, vCode);
                } else {
                    if (isProtocolUnchecked()) {
                        showProtocolConfirm(true);
                        return;
                    }
                    fetchPhoneCode(phone);
                }
            } else {
                Logger.d("LoginNext...is..in...invalid..time");
            }
        } else if (id == R.id.btnGetCode) {
            // Only the gold layout registers btnGetCode. The confirm dialog gets false here, so
            // agreement resumes sending a code rather than logging in.
            String phone = getPhoneInput();
            if (phone == null) {
                return;
            }
            // 未勾选协议 -> 提示同意条款（来源=获取验证码）
            if (isProtocolUnchecked()) {
                showProtocolConfirm(false);
                return;
            }
            sendPhoneCode(phone);
        } else if (id == R.id.btnWeChat) {
            if (checkProtocolNotAgreed()) {
                return;
            }
            loginWechat();
        } else if (id == R.id.btnQQ) {
            if (checkProtocolNotAgreed()) {
                return;
            }
            loginQq();
        } else if (id == R.id.layoutHykb) {
            if (checkProtocolNotAgreed()) {
                return;
            }
            loginHykb();

        } else if (id == R.id.btnWeChatQr) {
            if (checkProtocolNotAgreed()) {
                return;
            }

            openWechatQrLogin();
        } else if (id == R.id.btnQQQr) {
            if (checkProtocolNotAgreed()) {
                return;
            }

            loginQqQr();
        } else if (id == R.id.llytQuickLogin) {
            if (checkProtocolNotAgreed()) {
                return;
            }

            loginQuick();
        } else if (id == R.id.llytPlatformLogin || id == R.id.btnAccount) {
            if (checkProtocolNotAgreed()) {
                return;
            }
            openAccountLogin(false);
        } else if (id == R.id.llytTapLogin) {
            if (checkProtocolNotAgreed()) {
                return;
            }
            loginTaptap();
        } else if (id == R.id.btn_login_no_pwd) {
            if (checkProtocolNotAgreed()) {
                return;
            }
            // Uses a throttle key separate from the next button's. The protocol gate above runs
            // before it.
            if (!ThrottleUtils.isThrottled(ThrottleUtils.ThrottleKey.quickLogin)) {
                loginOneKey();
            } else {
                Logger.d("QuickLogin...is..in...invalid..time");
            }
        } else if (id == R.id.img_manual_input) {
            // Swaps the no-password view for the manual phone form and rebuilds the protocol line,
            // which drops the no-password agreement link. For the gold theme with other methods,
            // goldLayoutFlag is set and resizeWindow applies the enlarged height.
            ConnectionUtil.getInstance(activity).reportEvent("Login_platform", "Login_phone_input", 1);
            phoneInputLayout.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            noPwdLayout.setVisibility(View.GONE);
            noPwdButton.setVisibility(View.GONE);
            setPhoneInputMode(true);
            updateProtocolView();

            if (!isPhoneOnlyLogin() && Utils.getIsGoldTheme()) {
                goldLayoutFlag.set(true);
                resizeWindow();
            }

        } else if (id == R.id.txt_login_no_pwd_protocol) {
            // 免密登录的协议 - 单独处理
            DialogLauncher
                    .show(activity, WebViewDialog.class, dialogParams()
                            .put("key_show_back", true)
                            .put("web_view_title", protocolName)
                            .put("web_view_url", protocolUrl));
        } else {
            // Clicks that match no branch, including ones super.onClick also handles, still show
            // the agree-protocol toast when the box is visible and unticked.
            checkProtocolNotAgreed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThirdController.onDestroy(activity);
    }

    @Override
    public void onLoginCancel(ThirdChannel thirdChannel) {
        // Every outcome callback resets isRealNameRequired, which loginHykb sets. Cancelling also
        // clears waitingThirdLogin and removes the delayed hide, so a hide posted by onResume
        // cannot fire after this one.
        Constants.isRealNameRequired = false;
        TrackEvent.loginThirdResult(activity, thirdChannel.getTag(), "0", "cancel");
        waitingThirdLogin = false;
        handler.removeCallbacks(hideLoadingRunnable);
        hideLoading();
    }

    @Override
    public void onLoginFailed(ThirdChannel channel, String error) {
        Constants.isRealNameRequired = false;
        TrackEvent.loginThirdResult(activity, channel.getTag(), "0", error);
        // SHANYAN is the one-key flow from loginOneKey, which never sets waitingThirdLogin. This
        // branch only hides the spinner, shows the quick-login failure tip and falls back to the
        // manual phone form.
        if (channel.getTag().equals(ThirdChannel.SHANYAN.getTag())) {
            hideLoading();
            Utils.showToast(ErrorCode2.QUICK_LOGIN_FAILED.resolveTip(activity));
            phoneInputLayout.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            noPwdLayout.setVisibility(View.GONE);
            noPwdButton.setVisibility(View.GONE);
        } else {
            waitingThirdLogin = false;
            handler.removeCallbacks(hideLoadingRunnable);
            hideLoading();
            showError(error);
        }
    }

    @Override
    public void onLoginSucceed(ThirdChannel channel, LoginResult result) {
        Constants.isRealNameRequired = false;
        TrackEvent.loginThirdResult(activity, channel.getTag(), "1", "success");
        if (channel.getTag().equals(ThirdChannel.SHANYAN.getTag())) {
            // For SHANYAN, the channel's access token is exchanged with the server through
            // loginNoPwd. The response is handled inside Utils.runOnMainThread because it touches
            // views, toasts and dialogs.
            HttpApi.getInstance().loginNoPwd(activity, result.getAccessToken(), new IBaseResultListener() {

                @Override
                public void onResult(final BaseResult baseResult) {
                    Utils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            // The spinner is hidden first, so a null result ends the flow
                            // silently.
                            if (baseResult == null) {
                                return;
                            }

                            if (baseResult.isSuccess()) {
                                SessionManager.handleLoginResult(activity, baseResult, resultListener, null, true, false, true, false);
                            } else {
                                // Code -2 opens the login fail dialog with getCallback. Any other
                                // failure records a failed session through
                                // DataAnalyzeUtils.mCSessionPlus and toasts the server's error
                                // description.
                                if (baseResult.getCodeNumber() == -2) {
                                    Utils.showLoginFailDialog(activity, baseResult, false, false, getCallback(), null);
                                } else {
                                    DataAnalyzeUtils.mCSessionPlus(activity, false);
                                    Utils.showToast(baseResult.getErrDesc());
                                }
                            }
                        }
                    });
                }
            });
        } else {
            // Other channels clear the waiting state and the delayed hide, then pass the
            // LoginResult with userManager and resultListener to
            // ToastUtils.handleThirdLoginResult.
            waitingThirdLogin = false;
            handler.removeCallbacks(hideLoadingRunnable);
            ToastUtils.handleThirdLoginResult(activity, userManager, result, resultListener, false, false, false);
        }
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
        // Covers returning to the app from a channel login without any callback. The flag is
        // cleared and the spinner is hidden 1000 ms later. A callback that arrives within that
        // second removes this post and handles the spinner itself.
        if (waitingThirdLogin) {
            waitingThirdLogin = false;
            handler.postDelayed(hideLoadingRunnable, 1000);
        }
    }

    @Override
    public int getLayoutId() {
        // Must pick the same branch as initDialog's setup choice: gold theme first, then the phone
        // switch (default "1"), otherwise the grid layout. Each setup method looks up ids that
        // exist only in its own layout.
        if (Utils.getIsGoldTheme()) {
            return R.layout.zzsdk_dialog_login_with_gold_phone;
        } else if (Utils.getThirdLoginConf("phone", "enabled", "1").equals("1")) {
            return R.layout.zzsdk_dialog_login_with_phone;
        } else {
            return R.layout.zzsdk_dialog_login_without_phone;
        }
    }

    @Override
    public String toString() {
        return "LD";
    }

    @Override
    public void initDialog() {
        // Every enable flag is computed before a setup method runs, because all three setup
        // methods read them. Each flag is a remote switch equal to "1", ANDed with
        // ThirdChannel.isSupport for channel logins. The defaults are "1" for phone, tourist, QQ,
        // WeChat and TapTap, and "0" for the rest. updateProtocolView runs last because it reads
        // views the setup just inflated or hid.
        TrackEvent.T("c_l_view_start");
        setFullScreen(true);
        userManager = SessionManager.getInstance(activity);
        ImageView laiBao = findViewById(R.id.imgIcon);
        ToastUtils.loadAppIcon(laiBao);
        qqEnabled = ThirdChannel.QQ.isSupport() && Utils.getThirdLoginConf(ThirdChannel.QQ.getTag(), "enabled", "1").equals("1");
        wechatEnabled = ThirdChannel.WE_CHAT.isSupport() && Utils.getThirdLoginConf(ThirdChannel.WE_CHAT.getTag(), "enabled", "1").equals("1");
        touristEnabled = Utils.getThirdLoginConf("tourist", "enabled", "1").equals("1");
        quickLoginEnabled = Utils.getThirdLoginConf("phoneQK", "enabled", "0").equals("1");
        phoneEnabled = Utils.getThirdLoginConf("phone", "enabled", "1").equals("1");
        taptapEnabled = ThirdChannel.TAPTAP.isSupport() && Utils.getThirdLoginConf(ThirdChannel.TAPTAP.getTag(), "enabled", "1").equals("1");
        accountEnabled = Utils.getThirdLoginConf("accSwitch", "enabled", "0").equals("1");
        hykbEnabled = ThirdChannel.HYKB.isSupport() && Utils.getThirdLoginConf("kuaibao", "enabled", "0").equals("1");

        qqQrEnabled = ThirdChannel.QQ_QR.isSupport() && Utils.getThirdLoginConf(ThirdChannel.QQ_QR.getTag(), "enabled", "0").equals("1");
        wechatQrEnabled = ThirdChannel.WECHAT_QR.isSupport() && Utils.getThirdLoginConf(ThirdChannel.WECHAT_QR.getTag(), "enabled", "0").equals("1");

        if (Utils.getIsGoldTheme()) {
            setupGoldLayout();
        } else if (phoneEnabled) {
            setupPhoneLayout();
        } else {
            setupMethodGrid();
        }

        // 初始化协议视图，无论哪个布局都需要
        updateProtocolView();
    }

    /**
     * 检查协议是否未同意
     *
     * @return true=协议未同意（已显示toast），需阻止后续操作；false=可以继续
     */
    private boolean checkProtocolNotAgreed() {
        // Returns false whenever updateProtocolView hid the protocol layout, so the gate is open
        // in that state. It relies on updateProtocolView having assigned protocolLayout and
        // protocolCheck, which initDialog does.
        if (protocolLayout.getVisibility() == View.VISIBLE
                && !protocolCheck.isChecked()) {
            // 显示toast提示用户同意协议
            showError(ErrorCode2.AGREE_PROTOCOL.logAndGetTip());
            return true;
        }
        return false;
    }

    /**
     * 判断协议是否未勾选
     *
     * @return true=协议可见但未勾选，需弹出协议确认；false=已同意或不需要显示
     */
    private boolean isProtocolUnchecked() {
        // Same condition as checkProtocolNotAgreed but without the toast, for callers that open
        // the confirm dialog instead.
        return protocolLayout.getVisibility() == View.VISIBLE
                && !protocolCheck.isChecked();
    }

    /**
     * Every tile object is built, but it is added only when its flag is on, in a fixed order. A
     * list with exactly one tile gets one column so that tile spans the grid. Example: with only
     * wechatEnabled and touristEnabled on, the list has two entries and keeps the layout's column
     * count.
     */
    private void setupMethodGrid() {
        GridView gridView = findViewById(R.id.gv_login_method);
        int textColor = Color.parseColor("#ffffff");
        methodList = new ArrayList<>();
        LoginMethod wxLogin = new LoginMethod(ResourceIdResolver.resolveId(activity, R.drawable.zzsdk_ic_wechat_without_phone), "微信", Color.parseColor("#5BB967"), textColor);
        if (wechatEnabled) {
            methodList.add(wxLogin);
        }
        LoginMethod qqLogin = new LoginMethod(ResourceIdResolver.resolveId(activity, R.drawable.zzsdk_ic_qq_without_phone), "QQ", Color.parseColor("#4BABEC"), textColor);
        if (qqEnabled) {
            methodList.add(qqLogin);
        }
        LoginMethod tapLogin = new LoginMethod(ResourceIdResolver.resolveId(activity, R.drawable.zzsdk_ic_taptap_without_phone), "TapTap", Color.parseColor("#15C5CE"), textColor);
        if (taptapEnabled) {
            methodList.add(tapLogin);
        }
        LoginMethod accLogin = new LoginMethod(ResourceIdResolver.resolveId(activity, CompatHelper.get_zzsdk_ic_account_without_phone()), "英雄账号", Color.parseColor("#F07984"), textColor);
        if (accountEnabled) {
            methodList.add(accLogin);
        }
        LoginMethod touristLogin = new LoginMethod(ResourceIdResolver.resolveId(activity, R.drawable.zzsdk_ic_quickgame_without_phone), "快速游戏", Color.parseColor("#EAA93E"), textColor);
        if (touristEnabled) methodList.add(touristLogin);
        LoginMethod khbLogin = new LoginMethod(ResourceIdResolver.resolveId(activity, R.drawable.zzsdk_ic_hykb), "好游快爆", Color.parseColor("#3CB265"), textColor);
        if (hykbEnabled) methodList.add(khbLogin);

        if (wechatQrEnabled) {
            LoginMethod wxLoginQL = new LoginMethod(ResourceIdResolver.resolveId(activity, R.drawable.zzsdk_ic_wechat_qr_small), "微信扫码", Color.parseColor("#5BB967"), textColor);
            methodList.add(wxLoginQL);
        }

        if (qqQrEnabled) {
            LoginMethod qqLoginQr = new LoginMethod(ResourceIdResolver.resolveId(activity, R.drawable.zzsdk_ic_qq_qr_small), "QQ扫码", Color.parseColor("#4BABEC"), textColor);
            methodList.add(qqLoginQr);
        }

        if (methodList != null && methodList.size() == 1) {
            gridView.setNumColumns(1);
        }
        gridView.setAdapter(new LoginMethodAdapter(activity, methodList));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Constants.isFloatShown = false;
                // The protocol gate runs before dispatch, the same as for the button layouts.
                if (checkProtocolNotAgreed()) {
                    return;
                }
                if (methodList != null) {
                    // Dispatches by the tile's name rather than by position, so reordering the
                    // adds keeps clicks correct as long as each literal here matches the name
                    // given to its LoginMethod. A name with no branch does nothing.
                    String login = methodList.get(position).getName();
                    if (login.equals("微信")) {
                        loginWechat();
                    } else if (login.equals("QQ")) {
                        loginQq();
                    } else if (login.equals("TapTap")) {
                        loginTaptap();
                    } else if (login.equals("英雄账号")) {
                        openAccountLogin(false);
                    } else if (login.equals("快速游戏")) {
                        loginQuick();
                    } else if (login.equals("好游快爆")) {
                        loginHykb();
                    } else if (login.equals("QQ扫码")) {
                        loginQqQr();
                    } else if (login.equals("微信扫码")) {
                        openWechatQrLogin();
                    }
                }
            }
        });
    }

    private String getPhoneInput() {
        // While a previous phone login is pre-filled, the field shows only the Utils.replacePhone
        // form, so the stored number is returned instead. Once focus clears lastLoginUser, the
        // typed text is read. Callers treat null as invalid input and stop.
        if (lastLoginUser != null) {
            return lastLoginUser.phone;
        }

        return ToastUtils.getPhoneNumber(phoneEdit);
    }

    /**
     * Wires the non-gold phone layout. It registers click targets, gates the next button on input
     * length, sets each method's visibility from its flag, and chooses between the no-password
     * view and the manual form. It then marks the last-used method and sizes the scroll indicator.
     */
    private void setupPhoneLayout() {
        // 注册三方登录按钮
        findViewById(R.id.btnWeChat).setOnClickListener(this);
        findViewById(R.id.btnQQ).setOnClickListener(this);
        findViewById(R.id.layoutHykb).setOnClickListener(this);
        findViewById(R.id.btnWeChatQr).setOnClickListener(this);
        findViewById(R.id.btnQQQr).setOnClickListener(this);

        // 注册其他按钮
        nextButton = findViewById(R.id.btnNext);
        nextButton.setOnClickListener(this);
        nextButton.c(Color.parseColor("#9FA2A5"));


        nextButton.f(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_main_button_not_enable_text_color)));

        noPwdButton = findViewById(R.id.btn_login_no_pwd);
        noPwdButton.setOnClickListener(this);

        manualInputView = findViewById(R.id.img_manual_input);
        manualInputView.setOnClickListener(this);

        phoneInputLayout = findViewById(R.id.ll_input_phoneNo_login);

        noPwdLayout = findViewById(R.id.rl_login_no_pwd);
        noPwdPhoneText = findViewById(R.id.txt_login_no_pwd_phoneNo);
        noPwdProtocolText = findViewById(R.id.txt_login_no_pwd_protocol);
        noPwdProtocolText.setOnClickListener(this);

        findViewById(R.id.llytQuickLogin).setOnClickListener(this);
        findViewById(R.id.llytPlatformLogin).setOnClickListener(this);

        phoneEdit = findViewById(R.id.editTextPhone);

        // Starts disabled when fewer than 11 characters are present, and the watcher below keeps
        // that rule while typing. Example: the 11th digit enables the button and switches it to
        // the main colors; deleting one character disables it again.
        int phoneLength = phoneEdit.getText().toString().length();
        if (phoneLength < 11) {
            nextButton.setEnabled(false);
            nextButton.setBackgroundColor(Color.parseColor("#9FA2A5"));
            nextButton.f(this.activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_main_button_not_enable_text_color)));
        }
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() < 11) {
                    nextButton.setEnabled(false);
                    nextButton.setBackgroundColor(Color.parseColor("#9FA2A5"));
                    nextButton.f(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_main_button_not_enable_text_color)));
                } else {
                    nextButton.setEnabled(true);
                    nextButton.setBackgroundColor(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_main_visual_color)));
                    nextButton.f(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_main_button_text_color_v2)));
                }
                // Only the first change is tracked, and this layout includes the current text in
                // the event.
                if (phoneEditChanged.compareAndSet(false, true)) {
                    Constants.isFloatShown = false;
                    Logger.d("phoneEditChange = true");
                    TrackEvent.T("c_l_phone_text_change", "text", s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Focusing the field drops the pre-filled last login, so typed digits replace the masked
        // number.
        phoneEdit.setOnFocusChangeListener((v, hasFocus) -> onPhoneFocusChanged(v, hasFocus));

        // 处理账号登录按钮和游客登录显示
        int btnAccount = R.id.btnAccount;
        findViewById(btnAccount).setOnClickListener(this);
        if (!touristEnabled) {
            findViewById(R.id.layoutTourist).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layoutTourist).setVisibility(View.VISIBLE);
        }
        // btnAccount is hidden whatever accountEnabled says. The account entry in this layout is
        // layoutPlatform, whose visibility follows accountEnabled below.
        findViewById(btnAccount).setVisibility(View.GONE);
        adjustAccountLayoutMargin();

        // 处理快速登录和手机登录切换
        if (quickLoginEnabled) {
            phoneInputLayout.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            noPwdLayout.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.layoutQQ).setVisibility(qqEnabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.layoutWeChat).setVisibility(wechatEnabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.layoutTourist).setVisibility(touristEnabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.layoutTaptap).setVisibility(taptapEnabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.layoutPlatform).setVisibility(accountEnabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.layoutHykb).setVisibility(hykbEnabled ? View.VISIBLE : View.GONE);

        findViewById(R.id.layoutQQQr).setVisibility(qqQrEnabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.layoutWeChatQr).setVisibility(wechatQrEnabled ? View.VISIBLE : View.GONE);

        ImageView logoIV = findViewById(R.id.platform_logo);
        TextView nameTV = findViewById(R.id.platform_name);
        if (FlagHolder.getEnabled()) {
            //本地游客模式
            logoIV.setImageResource(ResourceIdResolver.resolveId(activity, R.drawable.zzsdk_logo_tourist));
            nameTV.setText(ResourceIdResolver.resolveId(activity, R.string.zzsdk_platform_accout_common));
        } else {
            CompatHelper.set_zzsdk_logo_platform(logoIV);
            nameTV.setText(ResourceIdResolver.resolveId(activity, R.string.zzsdk_platform_accout));
        }

        // Without a prefetched number the manual form is shown even when quick login is on,
        // overriding the block above.
        if (!Constants.isAdvanceGetPhoneSuccess) {
            phoneInputLayout.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            noPwdLayout.setVisibility(View.GONE);
        }
        inputBgLayout = findViewById(R.id.linear_input_edittext_bg);
        wechatLoginText = findViewById(R.id.txt_wechat_login);
        qqLoginText = findViewById(R.id.txt_qq_login);
        phoneLastLoginView = findViewById(R.id.phone_last_login);
        wechatLastLoginView = findViewById(R.id.wechat_last_login);
        qqLastLoginView = findViewById(R.id.qq_last_login);
        if (lastLoginUser != null) {
            // loginType 1 pre-fills the masked phone and highlights the input background. 2 and 3
            // recolor and mark the qq and wechat entries. Other values change nothing.
            switch (lastLoginUser.loginType) {
                case 1:
                    phoneLastLoginView.setVisibility(View.VISIBLE);
                    phoneEdit.setText(Utils.replacePhone(lastLoginUser.phone));
                    inputBgLayout.setBackgroundResource(ResourceIdResolver.resolveId(activity, R.drawable.zzsdk_input_edittext_focus_bg));
                    phoneInputLayout.setFocusable(true);
                    phoneInputLayout.setFocusableInTouchMode(true);
                    break;
                case 2:
                    qqLoginText.setTextColor(Color.parseColor("#4B525B"));
                    qqLastLoginView.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    wechatLoginText.setTextColor(Color.parseColor("#4B525B"));
                    wechatLastLoginView.setVisibility(View.VISIBLE);
            }
        }

        findViewById(R.id.llytTapLogin).setOnClickListener(this);
        LinearLayout mLayout = findViewById(R.id.ll_login_method);
        // Counted after every visibility above is final, so the scroll indicator reflects the
        // methods actually shown.
        for (int i = 0; i < mLayout.getChildCount(); i++) {
            View item = mLayout.getChildAt(i);
            if (item.getVisibility() == View.VISIBLE) {
                visibleMethodCount++;
            }
        }

        FrameLayout flScrollBar = findViewById(R.id.fl_scroll_bar);
        if (visibleMethodCount > 4) {
            flScrollBar.setVisibility(View.VISIBLE);
        } else {
            flScrollBar.setVisibility(View.GONE);
        }

        ImageView imgScrollBar = findViewById(R.id.img_scroll_bar);
        ImageView backView = findViewById(R.id.backView);

        CustomHorizontalScrollView horizontalScrollView = findViewById(R.id.horizontal_scroll_login_method);
        // Scroll callbacks reposition the indicator thumb. updateScrollBarLogin ignores them while
        // the indicator is hidden.
        horizontalScrollView.setOnScrollListener((l, extent) -> updateScrollBarLogin(flScrollBar, imgScrollBar, backView, l, extent));
    }


    /**
     * 其他登录方式的账号是否只有账号登录
     */
    private boolean isAccountOnly() {
        // True only when accountEnabled is the single flag set; phone, quick login and every
        // channel must be off.
        return accountEnabled && !touristEnabled && !phoneEnabled && !quickLoginEnabled && !taptapEnabled && !qqEnabled && !wechatEnabled && !hykbEnabled && !wechatQrEnabled && !qqQrEnabled;
    }

    /**
     * 其他登录只有手机登录（包括 免密登录、短信登录）
     */
    private boolean isPhoneOnlyLogin() {
        // True when phone or quick login is on and every other method is off. It hides the lower
        // method panel and stops the gold window from enlarging.
        return (phoneEnabled || quickLoginEnabled) && !accountEnabled && !taptapEnabled && !qqEnabled && !wechatEnabled && !touristEnabled && !hykbEnabled && !wechatQrEnabled && !qqQrEnabled;
    }

    /**
     * Moves the thumb in proportion to the scroll position. maxMargin is the track width minus the
     * thumb width, and margin = l * maxMargin / extent in integer math, multiplying first so small
     * ratios don't round to zero. Example: track 200 and thumb 50 give 150; l 300 with extent 600
     * gives 300 * 150 / 600 = 75.
     */
    private static void updateScrollBarLogin(FrameLayout flScrollBar, ImageView imgScrollBar, ImageView backView, int l, int extent) {
        if (flScrollBar.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams scrollBarLayoutParams = (FrameLayout.LayoutParams) imgScrollBar.getLayoutParams();
            FrameLayout.LayoutParams backViewLayoutParams = (FrameLayout.LayoutParams) backView.getLayoutParams();
            int maxMargin = backViewLayoutParams.width - scrollBarLayoutParams.width;
            int margin = l * maxMargin / extent;
            scrollBarLayoutParams.leftMargin = margin;
            imgScrollBar.setLayoutParams(scrollBarLayoutParams);
        }
    }

    /**
     * Same arithmetic as updateScrollBarLogin, wired to the gold layout's scroll view.
     */
    private static void updateScrollBarGold(FrameLayout flScrollBar, ImageView imgScrollBar, ImageView backView, int l, int extent) {
        if (flScrollBar.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams scrollBarLayoutParams = (FrameLayout.LayoutParams) imgScrollBar.getLayoutParams();
            FrameLayout.LayoutParams backViewLayoutParams = (FrameLayout.LayoutParams) backView.getLayoutParams();
            int maxMargin = backViewLayoutParams.width - scrollBarLayoutParams.width;
            int margin = l * maxMargin / extent;
            scrollBarLayoutParams.leftMargin = margin;
            imgScrollBar.setLayoutParams(scrollBarLayoutParams);
        }
    }

    private void onQuickLoginResult(BaseResult result) {
        // Hops to the main thread through Utils.runOnMainThread before handleLoginResult works
        // with the activity and dialogs.
        Utils.runOnMainThread(() -> handleLoginResult(result));
    }

    /**
     * 处理登录结果
     *
     * @param result 登录结果
     */
    private void handleLoginResult(BaseResult result) {
        // Passes false as the fifth flag, where the phone and no-password paths pass true. The
        // other flags match theirs.
        SessionManager.handleLoginResult(activity, result, resultListener,
                null, false, false, true, false);
    }

    private void quickLogin2() {
        // Shows the login spinner, then calls quickLogin with null for the second argument and "0"
        // for the last.
        showLoading(R.string.zzsdk_login_game);
        HttpApi.getInstance().quickLogin(userManager, null, result -> onQuickLoginResult(result), "0");
    }

    private void onPhoneFocusChanged(View v, boolean hasFocus) {
        // Runs on both gaining and losing focus. Only the first call after a pre-fill has any
        // effect, because lastLoginUser is then nulled.
        if (lastLoginUser != null) {
            phoneEdit.setText("");
            phoneLastLoginView.setVisibility(View.GONE);
            lastLoginUser = null;
        }
    }

    /**
     * Gold version of setupPhoneLayout. It adds btnGetCode and codeEdit for entering the code in
     * place, hides the no-password button along with its layout, and sets goldLayoutFlag and the
     * lower panel from isPhoneOnlyLogin.
     */
    private void setupGoldLayout() {
        findViewById(R.id.btnWeChat).setOnClickListener(this);
        findViewById(R.id.btnQQ).setOnClickListener(this);
        findViewById(R.id.layoutHykb).setOnClickListener(this);
        findViewById(R.id.btnWeChatQr).setOnClickListener(this);
        findViewById(R.id.btnQQQr).setOnClickListener(this);
        findViewById(R.id.llytQuickLogin).setOnClickListener(this);
        findViewById(R.id.llytPlatformLogin).setOnClickListener(this);

        nextButton = findViewById(R.id.btnNext);
        nextButton.setOnClickListener(this);
        getCodeButton = findViewById(R.id.btnGetCode);
        getCodeButton.setOnClickListener(this);
        noPwdButton = findViewById(R.id.btn_login_no_pwd);
        noPwdButton.setOnClickListener(this);
        manualInputView = findViewById(R.id.img_manual_input);
        manualInputView.setOnClickListener(this);
        phoneInputLayout = findViewById(R.id.ll_input_phoneNo_login);
        noPwdLayout = findViewById(R.id.rl_login_no_pwd);
        noPwdPhoneText = findViewById(R.id.txt_login_no_pwd_phoneNo);
        noPwdProtocolText = findViewById(R.id.txt_login_no_pwd_protocol);
        noPwdProtocolText.setOnClickListener(this);

        codeEdit = findViewById(R.id.editTextCode);
        phoneEdit = findViewById(R.id.editTextPhone);
        phoneEdit.setOnFocusChangeListener((v, hasFocus) -> onGoldPhoneFocusChanged(v, hasFocus));
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // First change only; unlike the phone layout, the event carries no text.
                if (phoneEditChanged.compareAndSet(false, true)) {
                    Constants.isFloatShown = false;
                    Logger.d("phoneEditChange = true");
                    TrackEvent.T("c_l_phone_text_change");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (!touristEnabled) {
            findViewById(R.id.layoutTourist).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layoutTourist).setVisibility(View.VISIBLE);
        }

        // 处理快速登录和手机登录切换
        if (quickLoginEnabled) {
            phoneInputLayout.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            noPwdLayout.setVisibility(View.VISIBLE);
            noPwdButton.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.layoutQQ).setVisibility(qqEnabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.layoutWeChat).setVisibility(wechatEnabled ? View.VISIBLE : View.GONE);

        findViewById(R.id.layoutTourist).setVisibility(touristEnabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.layoutTaptap).setVisibility(taptapEnabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.layoutPlatform).setVisibility(accountEnabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.layoutHykb).setVisibility(hykbEnabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.layoutQQQr).setVisibility(qqQrEnabled ? View.VISIBLE : View.GONE);
        findViewById(R.id.layoutWeChatQr).setVisibility(wechatQrEnabled ? View.VISIBLE : View.GONE);

        ImageView logoIV = findViewById(R.id.platform_logo);
        TextView nameTV = findViewById(R.id.platform_name);
        if (FlagHolder.getEnabled()) {
            //本地游客模式
            logoIV.setImageResource(ResourceIdResolver.resolveId(activity, R.drawable.zzsdk_logo_tourist));
            nameTV.setText(ResourceIdResolver.resolveId(activity, R.string.zzsdk_platform_accout_common));
        } else {
            CompatHelper.set_zzsdk_logo_platform(logoIV);
            nameTV.setText(ResourceIdResolver.resolveId(activity, R.string.zzsdk_platform_accout));
        }

        // Without a prefetched number the manual form wins, overriding the quick-login block
        // above, and the no-password button is hidden with its layout.
        if (!Constants.isAdvanceGetPhoneSuccess) {
            phoneInputLayout.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            noPwdLayout.setVisibility(View.GONE);
            noPwdButton.setVisibility(View.GONE);
        }
        inputBgLayout = findViewById(R.id.linear_input_edittext_bg);
        wechatLoginText = findViewById(R.id.txt_wechat_login);
        qqLoginText = findViewById(R.id.txt_qq_login);
        phoneLastLoginView = findViewById(R.id.phone_last_login);
        wechatLastLoginView = findViewById(R.id.wechat_last_login);
        qqLastLoginView = findViewById(R.id.qq_last_login);
        if (lastLoginUser != null) {
            switch (lastLoginUser.loginType) {
                case 1:
                    phoneLastLoginView.setVisibility(View.VISIBLE);
                    phoneEdit.setText(Utils.replacePhone(lastLoginUser.phone));
                    inputBgLayout.setBackgroundResource(ResourceIdResolver.resolveId(activity, R.drawable.zzsdk_input_edittext_focus_gold_bg));
                    phoneInputLayout.setFocusable(true);
                    phoneInputLayout.setFocusableInTouchMode(true);
                    break;
                case 2:
                    qqLoginText.setTextColor(Color.parseColor("#4B525B"));
                    qqLastLoginView.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    wechatLoginText.setTextColor(Color.parseColor("#4B525B"));
                    wechatLastLoginView.setVisibility(View.VISIBLE);
            }
        }

        findViewById(R.id.llytTapLogin).setOnClickListener(this);
        LinearLayout mLayout = findViewById(R.id.ll_login_method);
        for (int i = 0; i < mLayout.getChildCount(); i++) {
            View item = mLayout.getChildAt(i);
            if (item.getVisibility() == View.VISIBLE) {
                visibleMethodCount++;
            }
        }

        FrameLayout flScrollBar = findViewById(R.id.fl_scroll_bar);
        if (visibleMethodCount > 4) {
            flScrollBar.setVisibility(View.VISIBLE);
        } else {
            flScrollBar.setVisibility(View.GONE);
        }

        ImageView imgScrollBar = findViewById(R.id.img_scroll_bar);
        ImageView backView = findViewById(R.id.backView);

        CustomHorizontalScrollView horizontalScrollView = findViewById(R.id.horizontal_scroll_login_method);
        horizontalScrollView.setOnScrollListener((l, extent) -> updateScrollBarGold(flScrollBar, imgScrollBar, backView, l, extent));

        // Starts enlarged only when the manual form is showing (no prefetched number) and other
        // methods share the window. Example: wechatEnabled on and the prefetch failed gives true,
        // so getHeight returns 1.15 times the base height.
        goldLayoutFlag.set(!isPhoneOnlyLogin() && !Constants.isAdvanceGetPhoneSuccess);

        //如果只存在手机号等 short_login的类型，则不展示最下面的icon背景板
        if (isPhoneOnlyLogin()) {
            // With only phone-type logins there is nothing to show below the form, so the icon
            // panel is removed.
            findViewById(R.id.login_other_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.login_other_layout).setVisibility(View.VISIBLE);
        }

    }


    /**
     * 调整账号登录按钮的位置
     */
    private void adjustAccountLayoutMargin() {
        LinearLayout linearLayout = findViewById(R.id.ll_account_login);

        // Copies the current params into LinearLayout.LayoutParams and sets a top margin of 15,
        // given in pixels as setMargins takes them.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(linearLayout.getLayoutParams());
        layoutParams.setMargins(0, 15, 0, 0);

        linearLayout.setLayoutParams(layoutParams);
    }

    private void loginWithPhone(String phone, String vCode) {
        // Shows the spinner and posts the phone and code to loginPhone. Its callback only re-posts
        // to the main thread, so success and failure handling is left entirely to
        // SessionManager.handleLoginResult.
        TrackEvent.TJ("c_l_chologtype", DataAnalyzeUtils.getLoginJson("1", "phone", "0"));
        showLoading(R.string.zzsdk_login_game);
        HttpApi.getInstance().loginPhone(SessionManager.getInstance(activity), null, phone, vCode, new IBaseResultListener() {

            @Override
            public void onResult(final BaseResult result) {
                Utils.runOnMainThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                SessionManager.handleLoginResult(activity, result, resultListener,
                                        null, true, false, true, false);
                            }
                        });
            }
        });
    }

    @Override
    public void applyParams(Map<String, Object> params) {
        super.applyParams(params);
        // The setup methods read lastLoginUser, so the pre-filled last login appears only if the
        // params are applied before initDialog runs.
        lastLoginUser = (AccountInfo) getArgument("sdk_user");
    }

    private void showProtocolConfirm(boolean fromNextButton) {
        // The listener acts only when ret contains "agree", and then ticks the box so later gates
        // pass. In the gold theme, the text before the first colon picks the path: "true" logs in
        // with phone and code, anything else sends a code. Example: "true:agree" with a valid
        // phone and code calls loginWithPhone. Other themes request a code directly.
        DialogLauncher.show(activity, ProtocolConfirmDialog.class,
                dialogParams()
                        .put("key_show_back", false)
                        // 从下一步触发登录标识
                        .put("from_next_button", fromNextButton)
                        .put("protocol_listener", new IResultListener() {
                            @Override
                            public void onRet(String ret) {
                                // 点击不同意协议 || 为空
                                if (TextUtils.isEmpty(ret) || !ret.contains("agree")) {
                                    return;
                                }
                                protocolCheck.setChecked(true);
                                if (Utils.getIsGoldTheme()) {
                                    String phone = getPhoneInput();
                                    if (ret.split(":")[0].equals("true")) {
                                        if (phone == null) {
                                            return;
                                        }
                                        String vCode = ToastUtils.getVerifyCode(codeEdit);
                                        if (vCode == null) {
                                            return;
                                        }
                                        loginWithPhone(phone, vCode);
                                        return;
                                    } else {
                                        sendPhoneCode(phone);
                                    }

                                } else {
                                    fetchPhoneCode(getPhoneInput());
                                }
                            }
                        }));
    }

    private void openAccountLogin(boolean onlyAccount) {
        // onlyAccount true means this chooser is being skipped, so the account dialog is told to
        // hide its back button.
        TrackEvent.TJ("c_l_chologtype", DataAnalyzeUtils.getLoginJson("1", "account_click", "0"));
        ConnectionUtil.getInstance(activity).reportEvent("Login_main", "account_click", 1);
        DialogLauncher.show(activity, AccountLoginNewDialog.class, dialogParams()
                .put("key_only_account", onlyAccount)
                .put("key_show_back", !onlyAccount));
    }

    private void loginQuick() {
        TrackEvent.TJ("c_l_chologtype", DataAnalyzeUtils.getLoginJson("1", "auto_register", "0"));
        ConnectionUtil.getInstance(activity).reportEvent("Login_main", "auto_register", 1);
        quickLogin2();
    }

    private void loginOneKey() {
        // Starts the SHANYAN flow without setting waitingThirdLogin, so onResume schedules no
        // delayed hide. The spinner stays until one of the OnLoginListener callbacks hides it.
        TrackEvent.TJ("c_l_chologtype", DataAnalyzeUtils.getLoginJson("1", "Login_phone_qk", "1"));
        ConnectionUtil.getInstance(activity).reportEvent("Login_platform", "Login_phone_qk", 1);
        showLoading(null, false);
        ThirdController.loginThird(activity, ThirdChannel.SHANYAN, this);
    }

    private void loginHykb() {
        // Sets isRealNameRequired before leaving the app. Every OnLoginListener callback resets it
        // to false.
        Constants.isRealNameRequired = true;
        TrackEvent.TJ("c_l_chologtype", DataAnalyzeUtils.getLoginJson("1", ThirdChannel.HYKB.getTag(), "0"));
        ConnectionUtil.getInstance(activity).reportEvent("Login_main", "kuaibao_click", 1);
        waitingThirdLogin = true;
        showLoading(null, true);
        ThirdController.loginThird(activity, ThirdChannel.HYKB, this);
    }

    private void loginTaptap() {
        // Same sequence as the other channel starters: track the choice, set waitingThirdLogin,
        // show a spinner, then hand off to ThirdController with this dialog as listener.
        TrackEvent.TJ("c_l_chologtype", DataAnalyzeUtils.getLoginJson("1", ThirdChannel.TAPTAP.getTag(), "0"));
        waitingThirdLogin = true;
        showLoading(null, true);
        ThirdController.loginThird(activity, ThirdChannel.TAPTAP, this);
    }

    private void loginWechat() {
        TrackEvent.TJ("c_l_chologtype", DataAnalyzeUtils.getLoginJson("1", ThirdChannel.WE_CHAT.getTag(), "0"));
        ConnectionUtil.getInstance(activity).reportEvent("Login_main", "wechat_click", 1);

        waitingThirdLogin = true;
        showLoading(null, true);
        ThirdController.loginThird(activity, ThirdChannel.WE_CHAT, this);
    }

    private void loginQq() {
        TrackEvent.TJ("c_l_chologtype", DataAnalyzeUtils.getLoginJson("1", ThirdChannel.QQ.getTag(), "0"));
        ConnectionUtil.getInstance(activity).reportEvent("Login_main", "qq_click", 1);
        waitingThirdLogin = true;
        showLoading(null, true);
        ThirdController.loginThird(activity, ThirdChannel.QQ, this);
    }

    private void loginQqQr() {
        TrackEvent.TJ("c_l_chologtype", DataAnalyzeUtils.getLoginJson("1", ThirdChannel.QQ_QR.getTag(), "0"));
        waitingThirdLogin = true;
        showLoading(null, true);
        ThirdController.loginThird(activity, ThirdChannel.QQ_QR, this);
    }

    private void openWechatQrLogin() {
        TrackEvent.TJ("c_l_chologtype", DataAnalyzeUtils.getLoginJson("1", ThirdChannel.WECHAT_QR.getTag(), "0"));
        // Unlike the other channels, this opens WechatQrLoginDialog and passes this dialog under
        // thirdLoginListener, typed as its OnLoginListener.
        DialogLauncher.show(activity, WechatQrLoginDialog.class, dialogParams()
                .put("key_show_back", true)
                .put("thirdLoginListener", this));
    }

    private void sendPhoneCode(String phone) {
        // Thin alias of fetchPhoneCode, used by the get-code button and the confirm listener.
        fetchPhoneCode(phone);
    }

    private void fetchPhoneCode(String phone) {
        // Shows a spinner and requests a code. The lambda captures the phone so
        // onPhoneCodeResponse can hand it to InputCodeDialog after moving to the main thread.
        showLoading();
        HttpApi.getInstance().getPhoneCode(activity, phone, result -> onPhoneCodeResponse(phone, result));
    }

    /**
     * 更新协议部分的显示
     * <p>
     * 通过参数来判断协议部分要怎么显示
     */
    private void updateProtocolView() {
        try {
            // Views are looked up again on every call, so the method works for whichever layout is
            // inflated. protocolCheck assigned here is what both protocol gates read.
            protocolLayout = findViewById(R.id.zzsdk_ll_lg_protocol);
            TextView protocolText = findViewById(R.id.zzsdk_tv_lg_protocol);
            protocolCheck = findViewById(R.id.zzsdk_ck_lg_protocol);

            // The prefetch result is parsed as JSON only after a successful advance fetch. Missing
            // keys become empty strings through optString, which the check below treats as absent.
            boolean hasData = Constants.isAdvanceGetPhoneSuccess && Constants.advanceGetPhoneResult != null;
            if (hasData) {
                // 从JSON中取值
                try {
                    JSONObject jsonObject = new JSONObject(Constants.advanceGetPhoneResult);
                    protocolUrl = jsonObject.optString("protocolUrl");
                    protocolName = jsonObject.optString("protocolName");
                    if (noPwdPhoneText != null) {
                        noPwdPhoneText.setText(jsonObject.optString("number"));
                    }
                    if (noPwdProtocolText != null) {
                        noPwdProtocolText.setText("《" + protocolName + "》");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }


            // The no-password agreement is linked only when the prefetch gave both a name and a
            // URL and the no-password layout is showing. Calling this again after switching to the
            // manual form therefore drops the link.
            boolean isNoPwdProtocolValid = hasData
                    && !TextUtils.isEmpty(protocolName)
                    && !TextUtils.isEmpty(protocolUrl)
                    && noPwdLayout != null && noPwdLayout.getVisibility() != View.GONE;

            if (Constants.isSdkReady) {
                // With a valid no-password protocol, the text is the prefix, the bracketed user
                // agreement, a joining character, then the bracketed protocol name. The first span
                // uses indexOf on the brackets and the second uses lastIndexOf, so they cover the
                // first and last pairs. With a single pair, both searches find that pair.
                StringBuilder protocolTitle = new StringBuilder("我已详细阅读并同意");
                if (Constants.isSdkReady) {
                    protocolTitle.append("《用户协议和隐私政策》");
                }
                if (isNoPwdProtocolValid) {
                    if (Constants.isSdkReady) {
                        protocolTitle.append("及");
                    }
                    protocolTitle.append("《").append(protocolName).append("》");
                }

                String protocolTitleText = protocolTitle.toString();
                //设置点击事件
                SpannableStringBuilder builder = new SpannableStringBuilder(protocolTitleText);
                if (Constants.isSdkReady) {
                    builder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The protocol dialog is opened by reflection on
                                // com.ralsatec.RalsaTec with (activity, null). Any failure is
                                // swallowed so the link tap never crashes the dialog. isFloatShown
                                // is set only after the call returns.
                                Object instance = ReflectionUtil.invokeStaticMethod("com.ralsatec.RalsaTec", "getInstance", null);
                                Object[] objects = new Object[]{activity, null};
                                Class<?>[] classes = new Class<?>[]{Activity.class, Bundle.class};
                                ReflectionUtil.invokeDeclaredMethod(instance, "openProtocolDialog", objects, classes);
                                Constants.isFloatShown = true;
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // Removes the default link underline; the color comes from the
                            // ForegroundColorSpan on the same range.
                            ds.setUnderlineText(false);
                        }
                    }, protocolTitleText.indexOf("《"), protocolTitleText.indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                    builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_login_no_pwd_protocol_blue))), protocolTitleText.indexOf("《"), protocolTitleText.indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (isNoPwdProtocolValid) {
                    // Opens the named protocol in WebViewDialog with the URL from the prefetch
                    // JSON, as the no-password protocol text does in onClick.
                    builder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View v) {
                            DialogLauncher
                                    .show(activity, WebViewDialog.class, dialogParams()
                                            .put("key_show_back", true)
                                            .put("web_view_title", protocolName)
                                            .put("web_view_url", protocolUrl));

                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setUnderlineText(false);
                        }
                    }, protocolTitleText.lastIndexOf("《"), protocolTitleText.lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_login_no_pwd_protocol_blue))), protocolTitleText.lastIndexOf("《"), protocolTitleText.lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                protocolText.setText(builder);
                // ClickableSpan gets taps only when the TextView uses LinkMovementMethod. The
                // transparent highlight stops a pressed link from being tinted.
                protocolText.setMovementMethod(LinkMovementMethod.getInstance());
                protocolText.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));


                protocolLayout.setVisibility(View.VISIBLE);
                // The separate one-key protocol line shows only when this shared line is hidden.
                // It is touched only when phoneEnabled, which the grid layout skips.
                if (phoneEnabled) findViewById(R.id.ll_login_onekey_protocol).setVisibility(View.GONE);
            } else {
                protocolLayout.setVisibility(View.GONE);
                if (phoneEnabled) findViewById(R.id.ll_login_onekey_protocol).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onGoldPhoneFocusChanged(View v, boolean hasFocus) {
        // Same reset as onPhoneFocusChanged, for the gold layout's field.
        if (lastLoginUser != null) {
            phoneEdit.setText("");
            phoneLastLoginView.setVisibility(View.GONE);
            lastLoginUser = null;
        }
    }

    /**
     * 调整登录窗口的尺寸
     */
    private void resizeWindow() {
        // Reapplies getWidth and getHeight to the window attributes, so a change to goldLayoutFlag
        // shows only after this call. It does nothing while there is no window.
        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = getWidth();
            layoutParams.height = getHeight();
            getWindow().setAttributes(layoutParams);
        }
    }

    private void onPhoneCodeResponse(String phone, BaseResult result) {
        // Hops to the main thread before touching the spinner, toasts and dialogs.
        Utils.runOnMainThread(() -> handlePhoneCodeResult(result, phone));
    }

    /**
     * 处理获取验证码结果
     */
    private void handlePhoneCodeResult(BaseResult result, String phone) {
        // The spinner is hidden first in every case. A null or failed result goes to
        // ToastUtils.showResultError and stops there.
        hideLoading();
        if (result == null || !result.isSuccess()) {
            ToastUtils.showResultError(activity, result, null);
            return;
        }
        if (Utils.getIsGoldTheme()) {
            // 金色版本直接显示成功toast并启动60秒倒计时，无需跳转验证码页面
            showToast(R.string.zzsdk_get_code_succeed);
            startCountdown();
            // getCodeButton exists only in the gold layout, which is the only layout that reaches
            // this branch.
            getCodeButton.setEnabled(false);
        } else {
            // 跳转InputCodeDialog页面，action为phoneLogin
            DialogLauncher.DialogParams<String, Object> params = dialogParams();
            params.put("phone", phone);
            params.put("action", "phoneLogin");
            DialogLauncher.show(activity, InputCodeDialog.class, params);
        }
    }

    private void startCountdown() {
        // Cancels any running timer first; otherwise two tasks would decrement the same counter.
        // The task runs immediately, then every 1000 ms. Trace: the first tick turns 60 into 59
        // and shows 59; the 60th tick reaches 0, cancels the timer, shows the resend text,
        // re-enables the button and resets to 60.
        cancelCountdown();
        countdownTimer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                // The decrement runs on the Timer thread. Reading the value, updating the button
                // and resetting it happen on the main thread through handler.
                countdownSeconds--;
                //运行在主线程
                handler.post(new Runnable() {
                    public void run() {
                        getCodeButton.a(
                                activity.getString(ResourceIdResolver.resolveId(activity, R.string.zzsdk_count_down),
                                        String.valueOf(countdownSeconds)));
                        if (countdownSeconds == 0) {
                            cancelCountdown();
                            getCodeButton.a(getString(R.string.zzsdk_resend_code));
                            getCodeButton.setEnabled(true);
                            countdownSeconds = COUNTDOWN_TOTAL_SEC;
                        }
                    }
                });
            }
        };
        countdownTimer.schedule(task, 0, 1000);
    }

    private void cancelCountdown() {
        // Nulling the field lets startCountdown create a new Timer, because a cancelled
        // java.util.Timer rejects further scheduling. purge drops cancelled tasks from its queue
        // before the cancel.
        if (countdownTimer != null) {
            countdownTimer.purge();
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }
}
