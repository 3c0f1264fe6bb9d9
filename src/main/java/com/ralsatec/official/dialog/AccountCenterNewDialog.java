/*
 * Shows the account center as a fullscreen dialog anchored to the bottom of the screen, with the
 * login-method icon, UID and nickname, the phone-binding row, and entries for switching account,
 * customer service, account deletion, privacy policy, the private-domain member link, account
 * linking and device management. applyParams registers the dialog as a SessionManager listener,
 * captures the current user and asks HttpApi to refresh account-center data. onResume and
 * onAccountInfoChanged then reread the cached data through refreshAccountInfo and redraw. The
 * redraw reads userUtil, so applyParams must run before either of them. Phone switch and unbind
 * requests fetch a verification code, and their callbacks are posted to the main thread before the
 * SMS dialog opens.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.activity.CustomWebAct;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.data.AccountInfo;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.entity.result.BindInfoResult;
import com.ralsatec.official.entity.result.LoginDeviceResult;
import com.ralsatec.official.floatdlg.KFActivity;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.login.ChannelUiHelper;
import com.ralsatec.official.login.LoginFlowManager;
import com.ralsatec.official.util.Constants;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.ResourceLookup;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.ThrottleUtils;
import com.ralsatec.official.util.ThrottleUtils.ThrottleKey;
import com.ralsatec.official.util.ToastUtils;
import com.ralsatec.official.util.Utils;

import java.util.Map;

public class AccountCenterNewDialog extends BaseFullscreenDialog implements View.OnClickListener, SessionManager.AccountInfoListener {
    ImageView loginMethodIcon, uidCopyIcon;
    TextView loginMethodText, uidText;
    private TextView phoneNumView, switchBindPhoneView, unBindPhoneView, bindPhoneView;
    private ViewGroup switchBindPhoneContainer;
    private RelativeLayout phoneContainer;
    private RelativeLayout bigMemberLayout, linkLayout, deviceManagerLayout;
    private TextView privateDomainText, bigMemberText;
    /**
     * Set by handleLoginDevicesResult when the request succeeds and handed to the device manager
     * dialog as is; it stays null until then or if the request fails.
     */
    private LoginDeviceResult loginDeviceResult;
    private LinearLayout uidLayout;
    private SessionManager userUtil;
    private AccountInfo currentUser;
    /**
     * Reloaded from SessionManager on each refreshAccountInfo; null means the bind button shows
     * and the link row is hidden. Its phone feeds the code requests and SMS dialogs, and its
     * printLink is the member link.
     */
    private BindInfoResult accountCenterInfo;
    /**
     * Taken from the should_callback param; when true, a confirmed account deletion sets login
     * status 2 before all dialogs are dismissed.
     */
    private boolean shouldCallback = false;
    /**
     * Set when the member link is opened, so the next onResume starts a VIP url refresh.
     */
    private boolean pendingVipRefresh = false;
    /**
     * False only while a refresh from refreshVipUrlIfNeeded is in flight; a member click in that
     * window fetches again and waits for it before opening the browser.
     */
    private boolean vipUrlCached = true;
    /**
     * Read from the open_from_float param and passed on to the link and device manager dialogs.
     */
    private boolean openFromFloat = false;

    public AccountCenterNewDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_account_center_new;
    }

    @Override
    public String toString() {
        return null;
    }

    @Override
    public void initView() {
        setTitle("用户中心");
        containerLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);// 靠底部显示
        loginMethodIcon = findViewById(R.id.zzsdk_img_account_center_login_method);
        loginMethodText = findViewById(R.id.zzsdk_tv_account_center_login_method);
        uidText = findViewById(R.id.zzsdk_tv_account_center_uid);
        uidCopyIcon = findViewById(R.id.img_uid_copy);
        uidLayout = findViewById(R.id.uid_layout);
        TextView logoutView = findViewById(R.id.zzsdk_tv_switch_account);
        logoutView.setOnClickListener(this);
        uidLayout.setOnClickListener(this);
        phoneContainer = findViewById(R.id.rl_acn_phone_container);
        bindPhoneView = findViewById(R.id.zzsdk_tv_bind_phone);
        switchBindPhoneView = findViewById(R.id.zzsdk_tv_switch_bind_phone);
        unBindPhoneView = findViewById(R.id.zzsdk_tv_un_bind_phone);
        phoneNumView = findViewById(R.id.zzsdk_tv_phone_num);
        switchBindPhoneContainer = findViewById(R.id.zzsdk_ll_switch_bind_phone);
        bindPhoneView.setOnClickListener(this);
        switchBindPhoneView.setOnClickListener(this);
        unBindPhoneView.setOnClickListener(this);
        uidCopyIcon.setOnClickListener(this);
        //注销
        findViewById(R.id.zzsdk_rl_logout).setOnClickListener(this);
        //客服
        findViewById(R.id.zzsdk_rl_kefu).setOnClickListener(this);
        ViewGroup privacy = findViewById(R.id.zzsdk_rl_privacy);
        privacy.setOnClickListener(this);
        //隐私政策
        if (TextUtils.isEmpty(Constants.gameId)) {
            // The privacy row is hidden when no game id is configured.
            privacy.setVisibility(View.GONE);
        }
        bigMemberLayout = findViewById(R.id.zzsdk_rl_big_member);
        bigMemberLayout.setOnClickListener(this);
        privateDomainText = findViewById(R.id.tv_more_fl);
        bigMemberText = findViewById(R.id.zzsdk_tv_bind_big_member);

        linkLayout = findViewById(R.id.zzsdk_rl_link);
        linkLayout.setOnClickListener(this);

        deviceManagerLayout = findViewById(R.id.zzsdk_rl_dm);
        deviceManagerLayout.setOnClickListener(this);
        // Device management shows only when the remote config switch equals 1. The device list is
        // requested at once, so its result can be ready by the time the row is clicked.
        deviceManagerLayout.setVisibility(Utils.getResultConf().getDeviceManageSwitch() == 1 ? View.VISIBLE : View.GONE);
        loadLoginDevices();

        LinearLayout root = findViewById(R.id.ui_layout_root);
        // Portrait gets 8dp padding on every side; landscape keeps the layout's own padding.
        if (!Utils.isLandscapeOrientation(activity)) {
            root.setPadding(dp2px(8f), dp2px(8f), dp2px(8f), dp2px(8f));
        }
    }

    /**
     * Picks the phone row state from bindType. With 2, the masked phone shows with only the unbind
     * action; with 1, it shows with only the switch action; any other value, like a null info
     * object, clears the number and shows the bind button. For bindType 1 the whole phone
     * container is hidden when bindPhoneExchange is 0. Other branches leave phoneContainer at
     * whatever visibility it last had. The link row shows only when info exists and account
     * linking is enabled in the config.
     */
    private void refreshAccountView() {
        Logger.d("enter ShowPhoneView ....");
        Logger.d("userUtil.getUserName():" + userUtil.getUserName());
        Logger.d("userUtil.getCacheNickName():" + userUtil.getCacheNickName());
        ChannelUiHelper.getInstance().setAccountIcon(activity, loginMethodIcon, currentUser);
        uidText.setText(userUtil.getUserName());
        loginMethodText.setText(userUtil.getCacheNickName());
        if (accountCenterInfo != null) {
            Logger.d("accountCenterInfo =" + accountCenterInfo.bindType);
            if (accountCenterInfo.bindType != 1 && accountCenterInfo.bindType != 2) {
                //未绑定手机 (显示绑定手机号布局)
                phoneNumView.setText(null);
                switchBindPhoneContainer.setVisibility(View.GONE);
                bindPhoneView.setVisibility(View.VISIBLE);
            } else if (accountCenterInfo.bindType == 2) {
                //绑定的手机
                phoneNumView.setText(Utils.replaceTouristAccount(accountCenterInfo.phone));
                switchBindPhoneContainer.setVisibility(View.VISIBLE);
                unBindPhoneView.setVisibility(View.VISIBLE);
                bindPhoneView.setVisibility(View.GONE);
                switchBindPhoneView.setVisibility(View.GONE);
            } else if (accountCenterInfo.bindType == 1) {
                phoneNumView.setText(Utils.replaceTouristAccount(accountCenterInfo.phone));
                switchBindPhoneContainer.setVisibility(View.VISIBLE);
                bindPhoneView.setVisibility(View.GONE);
                unBindPhoneView.setVisibility(View.GONE);
                switchBindPhoneView.setVisibility(View.VISIBLE);
                Logger.d("bindPhoneExchange开关状态:" + Utils.getResultConf().getAccountCenterConf().bindPhoneExchange);
                if (Utils.getResultConf() == null || Utils.getResultConf().getAccountCenterConf().bindPhoneExchange == 0) {
                    phoneContainer.setVisibility(View.GONE);
                } else {
                    phoneContainer.setVisibility(View.VISIBLE);
                }
            }

            if (Utils.getResultConf() != null && Utils.getResultConf().isAccountLinkEnabled()) {
                linkLayout.setVisibility(View.VISIBLE);
            } else {
                linkLayout.setVisibility(View.GONE);
            }
        } else {
            Logger.d("accountInfo == null");
            phoneNumView.setText(null);
            switchBindPhoneContainer.setVisibility(View.GONE);
            bindPhoneView.setVisibility(View.VISIBLE);
            linkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Thin alias for refreshAccountView, used by refreshView when a user is present.
     */
    private void ShowPhoneView() {
        refreshAccountView();
    }

    /**
     * Used when there is no current user: clears the UID, nickname and phone, shows the bind
     * button and falls back to the platform logo. linkLayout and phoneContainer keep their
     * previous visibility.
     */
    private void resetAccountView() {
        uidText.setText(null);
        loginMethodText.setText(null);
        phoneNumView.setText(null);
        switchBindPhoneContainer.setVisibility(View.GONE);
        bindPhoneView.setVisibility(View.VISIBLE);
        loginMethodIcon.setImageResource(ResourceIdResolver.resolveId(activity, R.drawable.zzsdk_logo_platform_account));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every click is dropped while the accountCenter throttle is active. The switch-account
        // and privacy branches check their own throttle keys as well.
        if (ThrottleUtils.isThrottled(ThrottleKey.accountCenter)) {
            Logger.d("AccountCenter.click..is..in...invalid..time");
            return;// 时间限制没有到
        }
        int id = getClickId(v);
        if(id == bindPhoneView.getId()){//绑定
            DialogLauncher.show(activity,AccountCenterBindPhoneDialog.class, createParams().put("key_show_close", false).put("action", "bindPhone").put("key_show_back", true));
        }else if(id == switchBindPhoneView.getId()){//切换绑定
            switchBindPhone();
        }else if(id == unBindPhoneView.getId()){//解绑
            unbindPhone();
        }else if(id == R.id.zzsdk_tv_switch_account){
            if (ThrottleUtils.isThrottled(ThrottleKey.changeAccount)) {
                return;
            }
            if (Utils.isDepartment(activity)) {
                openLoginHistory();
            } else {
                // Opens the sub-account switcher only when the config's total count minus excluded
                // count is above 1 and a user exists. For example, a total of 3 with 1 excluded
                // gives 2 and opens the switcher, while 2 with 1 excluded gives 1 and falls back
                // to the login history.
                if (Constants.sdkConfig != null && currentUser != null && Constants.sdkConfig.getTotalCount() - Constants.sdkConfig.getExcludedCount() > 1) {
                    DialogLauncher.show(activity, SwitchSubAccountDialog.class, DialogLauncher.params().put("key_show_back", true).put("key_show_close", false).put("sdk_user", currentUser));
                } else {
                    openLoginHistory();
                }
            }
        }else if(id == R.id.zzsdk_rl_kefu){
            Intent webIntent = new Intent(activity, KFActivity.class);
            // Request code 1 is not handled in onActivityResult below.
            activity.startActivityForResult(webIntent, 1);
        }else if(id == R.id.zzsdk_rl_logout){
            Intent intent = new Intent(activity, CustomWebAct.class);
            intent.putExtra("access_token", SessionManager.getInstance(activity).getAccessToken());
            // Request code 1001 is what onActivityResult matches to detect a completed account
            // deletion; the access token is passed so the page can act for this session.
            activity.startActivityForResult(intent, 1001);
        }else if(id == R.id.zzsdk_rl_privacy){
            if (ThrottleUtils.isThrottled(ThrottleKey.protocolClick)) {
                return;// 时间限制没有到
            }
            DialogLauncher.show(activity, ProtocolWebDialog.class, DialogLauncher
                    .params()
                    .put("key_show_close", false)
                    .put("key_show_back", true)
                    .put("protocol_title", "隐私政策")
                    .put("protocol_url", Constants.channelId)
            );
        }else if(id == R.id.img_uid_copy || id == R.id.uid_layout){
            // The copy icon and the whole UID row both copy the UID text currently shown.
            ToastUtils.copyText(activity, uidText.getText().toString());
        }else if(id == R.id.zzsdk_rl_big_member){
            if (!ToastUtils.isWeChatInstalled(activity)) {
                showTip("微信未安装");
                return;
            }
            // Marks the link as opened, so returning to the dialog triggers a VIP url refresh in
            // onResume.
            pendingVipRefresh = true;
            if (vipUrlCached) {
                TrackEvent.T("cn_center_privatedomain_click");
                Utils.openBroswer(activity, accountCenterInfo.printLink);
            } else {
                showLoading();
                // The link opens once this refresh returns, whatever its result is.
                HttpApi.getInstance().refreshVipUrl(activity, new IBaseResultListener() {
                    @Override
                    public void onResult(BaseResult result) {
                        hideLoading();
                        TrackEvent.T("cn_center_privatedomain_click");
                        Utils.openBroswer(activity, accountCenterInfo.printLink);
                    }
                });
            }
        }else if(id == R.id.zzsdk_rl_link){
            Logger.d("点击关联账号:" + accountCenterInfo.bindStatus);
            DialogLauncher.show(activity, AccountCenterLinkDialog.class, DialogLauncher.params().put("key_show_back", true).put("key_show_close", false).put("open_from_float", openFromFloat));
        }else if(id == R.id.zzsdk_rl_dm){
            DialogLauncher.show(activity, AccountCenterDeviceManagerDialog.class, DialogLauncher.params().put("device_data", loginDeviceResult).put("open_from_float", openFromFloat));
        }
    }

    private void switchBindPhone() {
        // The login token is used when present, else the access token, as the user name for the
        // code request. Type 2 marks a switch; the result goes through postSwitchCodeResult to the
        // main thread.
        String token = SessionManager.getInstance(activity).getLoginToken();
        String userName = TextUtils.isEmpty(token) ? SessionManager.getInstance(activity).getAccessToken() : token;
        showLoading();
        TrackEvent.clickAuthCode(accountCenterInfo.phone, 11);
        HttpApi.getInstance().getAccountCode(activity, userName, "", accountCenterInfo.phone, 2/*切换绑定*/, this::postSwitchCodeResult);
    }

    private void openLoginHistory() {
        DialogLauncher.show(activity,LoginHistoryNewDialog.class, createParams()
                .put("key_show_close",false)
                .put("key_do_not_callback", true)
                .put("key_open_login", false)
                .put("key_switch_dialog", true)
                .put("key_show_back", true),false);
    }

    /**
     * Called from onResume and from the account-change listener; it rereads the cached info and
     * then redraws everything.
     */
    private void refreshAccountInfo() {
        accountCenterInfo = userUtil.getAccountCenterInfo();
        refreshView();
    }

    private void refreshView() {
        Logger.d("refresh View ....");
        // currentUser is assigned only in applyParams, so this branch reflects the user at the
        // time the dialog was opened.
        if (currentUser != null) {
            ShowPhoneView();
        } else {
            resetAccountView();
        }
        refreshPrivateDomainView();
    }

    /**
     * The member row shows only when printLink is non-empty and the config's privateDomainSwitch
     * is not set to a value other than 1. The configured title and description replace the layout
     * text only when non-empty. The show event is tracked on every refresh that makes the row
     * visible.
     */
    private void refreshPrivateDomainView() {
        if (Utils.getResultConf() != null && Utils.getResultConf().getAccountCenterConf().privateDomainSwitch != 1) {
            bigMemberLayout.setVisibility(View.GONE);
            return;
        }
        if (accountCenterInfo == null || TextUtils.isEmpty(accountCenterInfo.printLink)) {
            bigMemberLayout.setVisibility(View.GONE);
        } else {
            bigMemberLayout.setVisibility(View.VISIBLE);
            final String t = Utils.getResultConf().getAccountCenterConf().privateDomainTitle;
            if (!TextUtils.isEmpty(t)) {
                privateDomainText.setText(t);
            }
            TrackEvent.T("cn_center_privatedomain_show");
            final String describe = Utils.getResultConf().getAccountCenterConf().privateDomainDesc;
            if (!TextUtils.isEmpty(describe)) {
                bigMemberText.setText(describe);
            }
        }
    }

    /**
     * Starts a refresh only once per member click. pendingVipRefresh is cleared before the
     * request, and vipUrlCached marks the request as in flight until its callback sets it back to
     * true.
     */
    private void refreshVipUrlIfNeeded() {
        if (pendingVipRefresh) {
            vipUrlCached = false;
            pendingVipRefresh = false;
            HttpApi.getInstance().refreshVipUrl(activity, new IBaseResultListener() {
                @Override
                public void onResult(BaseResult result) {
                    vipUrlCached = true;
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("AccountCenterNewDialog onResume ...");
        // Account info is redrawn first, then a pending VIP url refresh is started.
        refreshAccountInfo();
        refreshVipUrlIfNeeded();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("onActivityResult..requestCode:" + requestCode);
        // Only a successful deletion page return with delete_result true counts. It dismisses all
        // dialogs and then notifies the optional auto-delete listener.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            if (data.getBooleanExtra("delete_result", false)) {
                if (shouldCallback) {
                    LoginFlowManager.getInstance().setLoginStatus(2);
                }
                DialogLauncher.dismissAll(activity,true);
                if (Constants.autoAccountDeleteListener != null) {
                    Constants.autoAccountDeleteListener.onDelete();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is consumed silently when canBack returns false.
        if (canBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void applyParams(Map<String, Object> p) {
        super.applyParams(p);
        // Without should_callback, login status 3 is set at once; with it, the status change is
        // put off to a later account deletion.
        if (!getParam("should_callback", false)) {
            LoginFlowManager.getInstance().setLoginStatus(3);
        }else{
            shouldCallback = true;
        }
        openFromFloat = getParam("open_from_float", false);
        SessionManager.getInstance(activity).addAccountInfoListener(this);
        userUtil = SessionManager.getInstance(activity);
        currentUser = userUtil.currentUser;
        // Only asks the server for fresh data; the view is redrawn later from the SessionManager
        // cache in onResume or onAccountInfoChanged.
        HttpApi.getInstance().refreshAccountCenterInfo(activity);
    }

    @Override
    public void onAccountInfoChanged() {
        // The redraw touches views, so it is posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.d("AccountCenterNewDialog#accountInfoRefresh ...");
                refreshAccountInfo();
            }
        });
    }

    /**
     * On success it shows a toast, opens the SMS dialog in verifyOldPhone mode for the bound phone
     * and tracks result 1. On failure it tracks 0 with the server's error text, or an empty string
     * when result is null, and shows the error. Exceptions are swallowed, so a failure here leaves
     * the dialog as it is.
     */
    private void handleSwitchCodeResult(BaseResult result) {
        try {
            hideLoading();
            if (result != null && result.isSuccess()) {
                Utils.showToast(ResourceLookup.getString(activity, "zzsdk_get_code_succeed"));
                DialogLauncher.show(activity, AccountCenterSMSDialog.class, createParams().put("key_show_close", false).put("key_show_back", true).put("phone", accountCenterInfo.phone).put("action", "verifyOldPhone"));
                TrackEvent.authCodeResult(accountCenterInfo.phone, 11, 1, "");
            } else {
                TrackEvent.authCodeResult(accountCenterInfo.phone, 11, 0, result !=null ? result.getErrDesc() :"");
                ToastUtils.showError(activity, result, null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Callback target for the switch code request; it moves handling to the main thread.
     */
    private void postSwitchCodeResult(final BaseResult result) {
        Utils.runOnMainThread(() -> {
            AccountCenterNewDialog.this.handleSwitchCodeResult(result);
        });
    }


    /**
     * Same flow as handleSwitchCodeResult but opens the SMS dialog in unBindPhone mode and records
     * no tracking event.
     */
    private void handleUnbindCodeResult(BaseResult result) {
        try {
            hideLoading();
            if (result != null && result.isSuccess()) {
                Utils.showToast(ResourceLookup.getString(activity, "zzsdk_get_code_succeed"));
                DialogLauncher.show(activity, AccountCenterSMSDialog.class, createParams().put("key_show_close", false).put("key_show_back", true).put("phone", accountCenterInfo.phone).put("action", "unBindPhone"));
            } else {
                ToastUtils.showError(activity, result, null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Callback target for the unbind code request; it moves handling to the main thread.
     */
    private void postUnbindCodeResult(final BaseResult result) {
        Utils.runOnMainThread(() -> {
            AccountCenterNewDialog.this.handleUnbindCodeResult(result);
        });
    }

    /**
     * Casts to LoginDeviceResult only on success; a failure only logs, so the previous value of
     * loginDeviceResult is kept.
     */
    private void handleLoginDevicesResult(BaseResult result) {

        try {
            Logger.d("get login devices list success");
            hideLoading();
            if (result != null && result.isSuccess()) {
                loginDeviceResult = (LoginDeviceResult) result;
            } else {
                Logger.d("get login device list err.");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Callback target for the device list request; the result is stored on the main thread.
     */
    private void postLoginDevicesResult(final BaseResult result) {
        Utils.runOnMainThread(() -> {
            AccountCenterNewDialog.this.handleLoginDevicesResult(result);
        });
    }

    private void unbindPhone() {
        String token = SessionManager.getInstance(activity).getLoginToken();
        // Same token choice as switchBindPhone; type 4 marks an unbind request for the bound
        // phone.
        String userName = TextUtils.isEmpty(token) ? SessionManager.getInstance(activity).getAccessToken() : token;
        showLoading();
        HttpApi.getInstance().getAccountCode(activity, userName, "", accountCenterInfo.phone, 4/*解绑*/, this::postUnbindCodeResult);
    }

    private void loadLoginDevices() {
        // Called once from initView with the current access token; the result is stored for the
        // device manager row.
        HttpApi.getInstance().getLoginDeviceList(activity, SessionManager.getInstance(activity).getAccessToken(), this::postLoginDevicesResult);
    }
}
