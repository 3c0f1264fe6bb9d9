package com.ralsatec.official.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Pair;

import com.ralsatec.official.data.AccountInfo;
import com.ralsatec.official.data.AccountStore;
import com.ralsatec.official.data.CurrentAccount;
import com.ralsatec.official.dialog.BaseViewDialog;
import com.ralsatec.official.dialog.DialogLauncher;
import com.ralsatec.official.dialog.LGameAnnouncementDialog;
import com.ralsatec.official.dialog.UnLogoutNoticeDialog;
import com.ralsatec.official.dialog.UnLogoutRetDialog;
import com.ralsatec.official.entity.result.AccountBindResult;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.entity.result.BindInfoResult;
import com.ralsatec.official.entity.result.NoticeResult;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.login.LoginFlowManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The logged-in session of the official SDK: the account, its tokens and the account-center
 * information. handleLoginResult takes every login result of the dialogs: on success it records
 * the session and the login history, tells LoginFlowManager and closes the login dialogs, which
 * reports the login to the channel; on failure it shows the error and the dialog stays.
 */
public class SessionManager {
    /** Told when the account-center information changes (bind, unbind, refresh). */
    public interface AccountInfoListener {
        void onAccountInfoChanged();
    }

    private static volatile SessionManager instance;
    private Context appContext;
    /** The logged-in account (accountInfo and currentUser are the same record); userInfo too. */
    public AccountInfo accountInfo, currentUser, userInfo;
    public String sessionInfo;
    private String accessToken, authCode, loginName, sdkUserId, antiAddiction = "0";
    /** LoginManager's token when the session was taken or cleared: another one is a later login's. */
    private String takenLoginToken;
    private String realNameInfo, bindEmail;
    private int authStat, subAuthStat, idStatus, userType, idCheckStatus, idCheckType;
    private BindInfoResult bindInfo;
    private final List<AccountInfoListener> listeners = new ArrayList<>();

    private SessionManager(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The session; it follows the running application (the context of the latest caller). */
    public static SessionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) instance = new SessionManager(context);
            }
        }
        Context app = context == null ? null : context.getApplicationContext();
        if (app != null) instance.appContext = app;
        return instance;
    }

    public Context getContext() {
        return appContext;
    }

    public static SessionManager getSession(Context context) { return getInstance(context); }
    public static SessionManager getDeviceId(Context context) { return getInstance(context); }

    // ---- input checks: first = valid, second = the message when not ----

    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dXx]$");
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5·]{2,20}$");

    public static Pair<Boolean, String> checkAccount(String account) {
        if (TextUtils.isEmpty(account)) return new Pair<>(false, "请输入账号");
        if (account.length() < 4 || account.length() > 20) return new Pair<>(false, "账号长度为4-20位");
        return new Pair<>(true, "");
    }

    public static Pair<Boolean, String> checkPassword(String password) {
        if (TextUtils.isEmpty(password)) return new Pair<>(false, "请输入密码");
        if (password.length() < 6 || password.length() > 16) return new Pair<>(false, "密码长度为6-16位");
        return new Pair<>(true, "");
    }

    public static Pair<Boolean, String> checkName(String name) {
        if (TextUtils.isEmpty(name)) return new Pair<>(false, "请输入真实姓名");
        if (!NAME.matcher(name).matches()) return new Pair<>(false, "姓名格式不正确");
        return new Pair<>(true, "");
    }

    public static Pair<Boolean, String> checkIdCard(String idCard) {
        if (TextUtils.isEmpty(idCard)) return new Pair<>(false, "请输入身份证号");
        if (!ID_CARD.matcher(idCard).matches() || Utils.getAgeFromIdCard(idCard) < 0) return new Pair<>(false, "身份证号格式不正确");
        return new Pair<>(true, "");
    }

    public static Pair<Boolean, String> checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) return new Pair<>(false, "请输入手机号码");
        if (!ToastUtils.isPhoneNumber(phone)) return new Pair<>(false, "手机号码格式不正确");
        return new Pair<>(true, "");
    }

    // ---- login results ----

    /**
     * A login result of a dialog. Success records the session from LoginManager (which fetched
     * token and user info), stores the account in the history, marks the login done and closes the
     * dialogs (the host activity finishing reports it). Failure shows the error; the dialog stays.
     */
    public static void handleLoginResult(Activity activity, BaseResult result, Object callback,
                                         DialogInterface.OnClickListener loginAgainListener,
                                         boolean showTips, boolean needRealName, boolean closeUi, boolean switchAccount) {
        if (callback instanceof BaseViewDialog) ((BaseViewDialog) callback).hideLoading();
        if (result == null || !result.isSuccess()) {
            Utils.showLoginFailDialog(activity, result, false, false, callback, loginAgainListener);
            return;
        }
        SessionManager session = getInstance(activity);
        session.takeLogin(LoginManager.getInstance(activity), result);
        // An account waiting for its deletion: the notice offers to revoke it (or another account) before the login goes on.
        CurrentAccount pass = Constants.sdkConfig;
        if (pass != null && (pass.getLogoutCreateTime() != -1 || pass.getLogoutSubCreateTime() != -1)) {
            DialogLauncher.show(activity, UnLogoutNoticeDialog.class, DialogLauncher.params().put("result_auth_login", result)
                    .put("key_show_back", false).put("key_show_close", false));
            return;
        }
        LoginFlowManager flow = LoginFlowManager.getInstance();
        flow.saveLoginInfo(session);
        flow.setLoginStatus(0);
        // The login notices: LGameAnnouncementDialog pages through them once the login dialogs close
        // (and after real-name checks); the login ends when it is confirmed.
        if (Utils.getResultConf() != null && Utils.getResultConf().getAnnouncementConf().showAnnouncement == 1) {
            HttpApi.getInstance().getAnnouncementData(activity, r -> Utils.runOnMainThread(() -> {
                NoticeResult notices = r instanceof NoticeResult && r.isSuccess() ? (NoticeResult) r : null;
                if (notices != null) Constants.loginResult = notices;
                if (closeUi) DialogLauncher.closeAll(activity);
                List<?> login = notices != null ? notices.notices.get("loginNotice") : null;
                if (login != null && !login.isEmpty()) {
                    DialogLauncher.show(activity, LGameAnnouncementDialog.class,
                            DialogLauncher.params().put("key_show_back", false).put("key_show_close", true));
                }
            }));
        } else if (closeUi) {
            DialogLauncher.closeAll(activity);
        }
    }

    public static void handleLoginSuccess(Activity a, BaseResult r, Object c, DialogInterface.OnClickListener l,
                                          boolean b1, boolean b2, boolean b3, boolean b4) {
        handleLoginResult(a, r, c, l, b1, b2, b3, b4);
    }

    /** A revoked deletion: the login goes on with the session taken; the revoke notice closes the dialogs, which ends it. */
    public static void saveSession(Activity activity, AccountBindResult result, boolean fastMode, boolean phoneLogin) {
        Constants.sdkConfig.setLogoutCreateTime(-1);
        Constants.sdkConfig.setLogoutSubCreateTime(-1);
        LoginFlowManager.getInstance().saveLoginInfo(getInstance(activity));
        LoginFlowManager.getInstance().setLoginStatus(0);
        DialogLauncher.show(activity, UnLogoutRetDialog.class, DialogLauncher.params().put("key_show_back", false));
    }

    private void takeLogin(LoginManager login, BaseResult result) {
        AccountInfo state = login.getLoginState() != null ? login.getLoginState() : new AccountInfo();
        AccountBindResult bind = result instanceof AccountBindResult ? (AccountBindResult) result : null;
        accessToken = takenLoginToken = login.getAccessToken();
        ConnectionUtil.setAccessToken(accessToken);
        authCode = bind != null ? bind.getAuthCode() : null;
        sdkUserId = login.getUid() != null ? login.getUid() : bind != null ? bind.getUid() : null;
        loginName = state.userName != null ? state.userName : bind != null ? bind.userName : null;
        state.userName = state.username = loginName;
        state.userId = state.uid = sdkUserId;
        if (state.account == null) state.account = login.getAccount() != null ? login.getAccount() : loginName;
        state.accountName = state.account;
        state.loginType = login.getLoginType();
        state.phone = login.getSessionKey();
        accountInfo = currentUser = userInfo = state;
        Constants.isLoggedIn = true;
        Constants.uid = sdkUserId;
        AccountStore.getInstance(appContext).addAccount(state);
        notifyChanged();
    }

    /** A guest account upgraded (bound a phone or third account): it is known by its new name. */
    public void updateAccount(boolean upgraded, String account, String password, String nickName) {
        if (accountInfo == null || account == null) return;
        if (upgraded) AccountStore.getInstance(appContext).removeAccount(accountInfo.account);
        accountInfo.account = accountInfo.accountName = account;
        if (password != null) accountInfo.password = password;
        if (nickName != null) accountInfo.nickName = nickName;
        AccountStore.getInstance(appContext).addAccount(accountInfo);
        notifyChanged();
    }

    /** Forgets the session (logout, deleted account, token expired). */
    public void clear() {
        accountInfo = currentUser = userInfo = null;
        accessToken = authCode = loginName = sdkUserId = null;
        takenLoginToken = LoginManager.getInstance(appContext).getAccessToken();
        bindInfo = null;
        ConnectionUtil.setAccessToken(null);
        Constants.isLoggedIn = false;
    }

    // ---- tokens and ids ----

    /**
     * The token of the latest login: the session's, or that of a login made after it which only authorized an
     * account (the deletion path's UnrealLoginDialog), whose token LoginManager holds.
     */
    public String getAccessToken() {
        String latest = LoginManager.getInstance(appContext).getAccessToken();
        return latest != null && !latest.equals(takenLoginToken) ? latest : accessToken;
    }
    public String getToken() { return accessToken; }
    public String getCurrentToken() { return accessToken; }
    public String getDefaultToken() { return accessToken; }
    public String getSessionToken() { return accessToken; }
    public String getLoginToken() { return accessToken; }
    public String getTokenNo() { return accessToken; }
    public String getAuthCode() { return authCode; }
    public String getLoginName() { return loginName; }
    public String getUserName() { return loginName; }
    public String getSdkUserId() { return sdkUserId; }
    public String getUid() { return sdkUserId; }
    public String getUserId() { return sdkUserId; }
    public String getOpenId() { return sdkUserId; }
    public String getActId() { return sdkUserId; }
    public String getLoginActId() { return sdkUserId; }
    public String getDeviceCode() { return Utils.getDeviceNum(appContext); }
    public String getAntiAddiction() { return antiAddiction; }
    public String getAccount() { return accountInfo == null ? null : accountInfo.account; }
    public String getCacheNickName() { return accountInfo == null ? null : accountInfo.nickName != null ? accountInfo.nickName : accountInfo.account; }

    public String getPhone() {
        if (bindInfo != null && !TextUtils.isEmpty(bindInfo.phone)) return bindInfo.phone;
        return accountInfo == null ? null : accountInfo.phone;
    }

    public void setPhone(String phone) {
        if (accountInfo != null) accountInfo.phone = phone;
    }

    public String getBindEmail() { return bindEmail; }
    public String getRealNameInfo() { return realNameInfo; }

    // ---- account center ----

    public void addAccountInfoListener(AccountInfoListener l) {
        if (!listeners.contains(l)) listeners.add(l);
    }

    private void notifyChanged() {
        for (AccountInfoListener l : new ArrayList<>(listeners)) l.onAccountInfoChanged();
    }

    public BindInfoResult getBindInfo() { return bindInfo; }
    public BindInfoResult getBindInfoResult() { return bindInfo; }
    public BindInfoResult getAccountCenterInfo() { return bindInfo; }

    public void saveBindInfo(BindInfoResult info) {
        bindInfo = info;
        if (info != null && accountInfo != null) accountInfo.bindType = info.bindType;
        notifyChanged();
    }

    public void setBoundPhone(String phone) {
        if (bindInfo != null) bindInfo.phone = phone;
        setPhone(phone);
        notifyChanged();
    }

    /** A changed phone: the account known by the old phone (its history row, a later login) is known by the new one. */
    public void replaceBoundPhone(String oldPhone, String newPhone) {
        setBoundPhone(newPhone);
        if (TextUtils.equals(loginName, oldPhone)) loginName = newPhone;
        if (accountInfo != null && TextUtils.equals(accountInfo.account, oldPhone)) updateAccount(true, newPhone, null, null);
    }

    public int getAuthStat() { return authStat; }
    public int getSubAuthStat() { return subAuthStat; }
    public int getIdStatus() { return idStatus; }
    public int getUserType() { return userType; }
    public int getIdCheckStatus() { return idCheckStatus; }
    public int getIdCheckType() { return idCheckType; }
}
