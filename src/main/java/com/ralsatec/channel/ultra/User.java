package com.ralsatec.channel.ultra;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralsatec.base.IUserBase;
import com.ralsatec.base.NotifierTemplate;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.official.LoginCallbackInfo;
import com.ralsatec.official.RalsaTecManager;
import com.ralsatec.official.data.RoleInfo3;
import com.ralsatec.official.util.ActivityHolder;
import com.ralsatec.official.util.Constants;

/**
 * Login opens the official login screen. Its result message (arg2 = status 0 logged in, 1 failed,
 * 2 cancelled, 3 nothing; obj = LoginCallbackInfo) becomes a channel login result; a login while
 * a user is already logged in (switch account inside the SDK) is a switch-account result. A login
 * shows the SDK's float button, a logout hides it.
 */
public class User implements IUserBase {
    /** The message code of login results. */
    public static final int MSG_LOGIN = 1001;
    private static final User INSTANCE = new User();
    private Activity loginActivity;
    private boolean loggedIn;

    private final Handler loginHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onLoginResult(msg.arg2, msg.obj);
        }
    };

    public static User getInstance() {
        return INSTANCE;
    }

    @Override
    public void login(Activity activity) {
        loginActivity = activity;
        RalsaTecManager.getInstance(activity).showLoginView(loginHandler, MSG_LOGIN, false, false);
    }

    void onLoginResult(int status, Object obj) {
        if (status == 3) return;
        boolean switching = loggedIn;
        if (status == 0 && obj instanceof LoginCallbackInfo) {
            LoginCallbackInfo info = (LoginCallbackInfo) obj;
            UserInfo user = new UserInfo();
            user.setUid(info.sdkuserid);
            user.setUsername(info.loginName);
            user.setToken(info.accessToken);
            loggedIn = true;
            Activity a = ActivityHolder.getInstance().getCurrentActivity();
            if (a == null) a = loginActivity;
            RalsaTecManager.tryShowFloat(a, null);
            if (switching) NotifierTemplate.switchAccountSuccess(a, user);
            else NotifierTemplate.loginSuccess(a, user);
        } else if (status == 1) {
            if (switching) NotifierTemplate.switchAccountFailed("登录失败");
            else NotifierTemplate.loginFailed("登录失败");
        } else {
            if (switching) NotifierTemplate.switchAccountCancel();
            else NotifierTemplate.loginCancel();
        }
    }

    @Override
    public void logout(Activity activity) {
        RalsaTecManager.tryHideFloat(activity);
        RalsaTecManager.getInstance(activity).logout();
        logoutSuccess();
    }

    /** The user is logged out (logout call, deleted account): the channel is told. */
    public void logoutSuccess() {
        loggedIn = false;
        NotifierTemplate.logoutSuccess();
    }

    /** The account center saw its deletion page delete the account: the channel is told, and the next login is a new one. */
    void accountDeleted() {
        loggedIn = false;
        NotifierTemplate.onDeleteAccountSuccess();
    }

    @Override
    public String getChannelLoginParams() {
        return null;
    }

    /** Keeps the role the game reports (1 enter game, 2 new role, 3 level up) for the SDK's pages. */
    @Override
    public void submitRoleInfo(Activity activity, RoleInfo roleInfo, int kind) {
        if (roleInfo == null) return;
        RoleInfo3 role = new RoleInfo3();
        role.setRoleId(roleInfo.getRoleId());
        role.setRoleName(roleInfo.getRoleName());
        role.setServerId(roleInfo.getServerId());
        role.setServerName(roleInfo.getServerName());
        Constants.userInfoHolder = role;
    }
}
