/*
 * Drives the login flows and keeps the resulting session in one shared instance. Each public login
 * call wraps its server request in runTask, which runs it on the shared thread pool and waits at
 * most 30 seconds. A successful response goes through handleLoginResult, which rebuilds loginState
 * from it. When a session id and an auth code exist, it also chains token, user-info and
 * phone-info requests to fill accessToken, uid, sessionKey and the type fields. Static check
 * methods validate form input and return a success flag with a tip message.
 */
package com.ralsatec.official.util;

import android.content.Context;
import android.util.Pair;

import com.ralsatec.official.error.ErrorCode2;
import com.ralsatec.official.entity.result.AccountBindResult;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.entity.result.ErrDescResult;
import com.ralsatec.official.entity.result.PasswordResult;
import com.ralsatec.official.entity.result.PhoneInfoResult;
import com.ralsatec.official.entity.result.PhoneTokenResult;
import com.ralsatec.official.entity.result.ThirdNickNameResult;
import com.ralsatec.official.entity.result.TokenResult2;
import com.ralsatec.official.entity.result.UserInfoResult;
import com.ralsatec.official.login.ChannelUiHelper;
import com.ralsatec.official.data.AccountInfo;
import com.ralsatec.official.third.ThirdChannel;
import com.ralsatec.official.third.domain.LoginResult;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

public class LoginManager {
    private static volatile LoginManager instance = null;
    private ConnectionUtil connection;
    /**
     * Set from loginState.userName by the account-bind branch and again after the full token chain
     * succeeds.
     */
    private String account;
    private String accessToken;
    private String uid;
    private String sessionKey;
    /**
     * Holds -1 after resetLoginState and is only set from user info that carries a name.
     */
    private int status;
    /**
     * Instance channel type taken from user info; handleLoginResult's parameter of the same name
     * is a different value and is stored on loginState.
     */
    private int channelType;
    /**
     * Static, so every instance shares it; getSessionId falls back to Constants.sessionId while it
     * is null.
     */
    private static String sessionId;
    private int loginType;
    private boolean realNameModified;

    public LoginManager(Context context) {
        connection = ConnectionUtil.getInstance(context);
    }

    /**
     * 超时取消标志
     * */
    public static class CancelToken {
        /**
         * Set by the waiting thread on timeout and read on the pool thread at handleLoginResult's
         * checkpoints.
         */
        private boolean cancelled = false;

        // 设置超时标志
        public void cancel() {
            cancelled = true;
        }

        // 检查是否已超时取消
        public boolean isCancelled() {
            return cancelled;
        }
    }

    /**
     * Unit of work handed to runTask; implementations pass the token on to handleLoginResult.
     */
    public interface Task<T> {
        T run(CancelToken token);
    }

    public BaseResult loginPhone(final String phone, final String code) {
        final LoginManager manager = this; 
        return runTask("loginPhone", new Task<BaseResult>() {
            @Override
            public BaseResult run(CancelToken cancelToken) {
                PhoneTokenResult phoneTokenResult = manager.connection.loginPhone(phone, code);
                if (phoneTokenResult != null && phoneTokenResult.isSuccess()) {
                    phoneTokenResult.loginChannel = 1;
                    // The phone token goes into the password slot. Channel 1 makes
                    // handleLoginResult take the user name from the response rather than the typed
                    // phone number.
                    return manager.handleLoginResult(phone, phoneTokenResult.phoneToken, phoneTokenResult, 1, cancelToken);
                }
                return phoneTokenResult;
            }
        });
    }

    public BaseResult login(final String userName, final String password) {
        final LoginManager manager = this; 
        return runTask("login", new Task<BaseResult>() {
            @Override
            public BaseResult run(CancelToken cancelToken) {
                BaseResult baseResult = manager.connection.login(userName, password, new String[0]);
                if (baseResult != null && baseResult.isSuccess()) {
                    // The typed name and password are kept in loginState under the account channel
                    // value.
                    return manager.handleLoginResult(userName, password, baseResult, ThirdChannel.ACCOUNT.getValueInt(), cancelToken);
                }
                return baseResult;
            }
        });
    }

    /** One-key login: the carrier token is exchanged like a phone login, then token and user info. */
    public BaseResult loginNoPwd(final String carrierToken) {
        final LoginManager manager = this;
        return runTask("loginNoPwd", new Task<BaseResult>() {
            @Override
            public BaseResult run(CancelToken cancelToken) {
                PhoneTokenResult result = manager.connection.loginNoPwd(carrierToken);
                if (result != null && result.isSuccess()) {
                    result.loginChannel = 1;
                    // With no typed name and channel 1, loginState.userName ends up as the
                    // response's userName.
                    return manager.handleLoginResult(null, result.phoneToken, result, 1, cancelToken);
                }
                return result;
            }
        });
    }

    public BaseResult quickLogin(final String quickToken) {
        final LoginManager manager = this;
        return runTask("quickLogin", new Task<BaseResult>() {
            @Override
            public BaseResult run(CancelToken cancelToken) {
                BaseResult baseResult = manager.connection.quickLogin(quickToken);
                if (baseResult != null && baseResult.isSuccess()) {
                    // The chain's result is discarded: the caller always gets the quick-login
                    // response, and channel 5 is recorded on loginState.
                    manager.handleLoginResult(null, null, baseResult, 5, cancelToken);
                    // Set after handleLoginResult because its reset replaces loginState with a new
                    // AccountInfo, which would drop the flag.
                    manager.loginState.quickLoginFlag = 1;
                }
                return baseResult;
            }
        });
    }

    public BaseResult loginThird(final LoginResult loginResult)  {
        final LoginManager manager = this;
        return runTask("loginThird", new Task<BaseResult>() {
            @Override
            public BaseResult run(CancelToken cancelToken) {
                ThirdNickNameResult nickresult = manager.connection.loginThird(loginResult, 1, false);
                if (nickresult != null && nickresult.isSuccess()) {
                    loginResult.setNickName(nickresult.getThirdNickName());
                    try {
                        nickresult.loginChannel =loginResult.getTypeInt();
                        // The serialized third-party result is stored in loginState's password
                        // slot, and the channel is the third-party type.
                        return manager.handleLoginResult(nickresult.userName, loginResult.buildJson().toString(), nickresult, loginResult.getTypeInt(), cancelToken);
                    } catch (Exception e) {
                        // If buildJson or the chain throws, the stack trace is printed and the raw
                        // nickname result is returned instead.
                        e.printStackTrace();
                    }
                }
                return nickresult;
            }
        });
    }


    /**
     * Runs the task on the shared pool and blocks the calling thread for up to 30 seconds. A
     * rejected submission (null future), a timeout, an interruption or an exception inside the
     * task each return a plain new BaseResult instead of throwing. Every caller here uses T =
     * BaseResult, which that result fits.
     */
    private <T extends BaseResult> T runTask(final String tag, final Task<T> task) {
        CancelToken cancelToken = new CancelToken();
        // 创建一个Callable任务，使用CancelToken
        Callable<T> callableTask = new Callable<T>() {
            @Override
            public T call() throws Exception {
                Logger.d(tag + ",temp..task..Callable...call");
                return task.run(cancelToken);
            }
        };
        // 提交任务到线程池
        Future<T> future = ThreadPoolManager.getInstance().submit(callableTask);
        if (future == null) {
            Logger.d(tag + ",temp..task..Callable...future is null");
            return (T) new BaseResult();
        }
        try {
            T result = future.get(30, TimeUnit.SECONDS); 
            Logger.d(tag + ",temp..task..Callable...ended successfully");            
            return result;
        } catch (TimeoutException e) {
            future.cancel(true); // 尝试中断任务
            // Interrupting may not stop blocking network code, so the token is also set.
            // handleLoginResult checks it between requests and returns before writing more state.
            cancelToken.cancel();
            Logger.d(tag + ",temp..task..Callable...ended TimeoutException");            
            return (T) new BaseResult();
        } catch (Throwable e) {
            Logger.d(tag + ",temp..task..Callable...ended Throwable..e=" + e);            
            return (T) new BaseResult();
        }
    }

    /**
     * Rebuilds login state from a successful response. For account-bind results that have an auth
     * code and a session id, it runs fetchToken, getUserInfo and getPhoneInfo in that order, each
     * only after the previous one succeeds. It returns the original response only when the whole
     * chain succeeds. Otherwise it returns the first failing step's result, or a plain BaseResult
     * for a null phone-info reply or a cancel. When the chain is skipped, it returns the response
     * unchanged.
     */
    private BaseResult handleLoginResult(String needSaveUserName, String password, final BaseResult baseResult, int channelType, CancelToken cancelToken) {
        // Checked before resetLoginState, so a timed-out task leaves the previous state in place.
        if (cancelToken != null && cancelToken.isCancelled()) {
            Logger.d("temp任务已被超时取消1，结束 onSuccess 方法的执行");
            return new BaseResult();
        }
        resetLoginState();
        loginState.channelType = channelType;
        // ErrDescResult and PasswordResult are tested before the general AccountBindResult branch,
        // and both of those branches also read the response as an AccountBindResult.
        if (baseResult instanceof ErrDescResult) {
            loginState.password = password;
            AccountBindResult rst = (AccountBindResult) baseResult;
            loginState.ticket = rst.ticket;
            loginState.displayName = rst.nickName;
            loginState.nickName = loginState.displayName;
            // A non-empty typed name wins over the name in the response.
            if (needSaveUserName != null && needSaveUserName.length() > 0) {
                loginState.userName = needSaveUserName;
            } else if (((ErrDescResult) baseResult).userName != null) {
                loginState.userName = rst.userName;
            }
            // For channel 1 the response's name overrides even a typed name, so a phone login
            // keeps the server user name rather than the phone number.
            if (channelType == 1) {
                loginState.userName = rst.userName; 
            }
        } else if (baseResult instanceof PasswordResult) {
            PasswordResult pwdResult = (PasswordResult) baseResult;
            // Unlike the other branches, the password here comes from the response, not from the
            // argument.
            loginState.password = pwdResult.password;
            AccountBindResult rst = ((AccountBindResult) baseResult);
            loginState.ticket = rst.ticket;
            loginState.displayName = rst.nickName;
            loginState.nickName = loginState.displayName;
            if (needSaveUserName != null && needSaveUserName.length() > 0) {
                loginState.userName = needSaveUserName;
            } else if (pwdResult.userName != null) {
                loginState.userName = rst.userName;
            }

            if (channelType == 1) {
                loginState.userName = rst.userName; 
            }
        } else if (baseResult instanceof AccountBindResult) {
            loginState.password = password;
            AccountBindResult rst = (AccountBindResult) baseResult;
            loginState.ticket = rst.ticket;
            loginState.displayName = rst.nickName;
            loginState.nickName = loginState.displayName;
            if (needSaveUserName != null && needSaveUserName.length() > 0) {
                loginState.userName = needSaveUserName;
            } else if (rst.userName != null) {
                loginState.userName = rst.userName;
            }
            // Only this branch sets account before the token chain runs.
            account = loginState.userName;

            if (channelType == 1) {
                loginState.userName = rst.userName; 
            }
        }

        BaseResult result = baseResult;
        if (result instanceof AccountBindResult) {
            uid = ((AccountBindResult) result).getUid();
            // 使用全局sessionId获取token
            final String sessionId = getSessionId();
            // Without a session id or an auth code, the chain is skipped and the response is
            // returned unchanged.
            if (sessionId != null && sessionId.length() > 0 && ((AccountBindResult) result).getAuthCode() != null) {
                Logger.d("try fetch token");
                TokenResult2 t = connection.fetchToken(((AccountBindResult) result).getAuthCode(), sessionId);
                // result is reassigned at each step, so a failure returns that step's response.
                result = t;
                if (cancelToken != null && cancelToken.isCancelled()) {
                    Logger.d("temp任务已被超时取消2，结束 onSuccess 方法的执行");
                    return new BaseResult();
                }
                if (result.isSuccess()) {                    
                    accessToken = t.getAccessToken();
                    UserInfoResult infoResult = connection.getUserInfo(accessToken);
                    result = infoResult;
                    if (cancelToken != null && cancelToken.isCancelled()) {
                        Logger.d("temp任务已被超时取消3，结束 onSuccess 方法的执行");
                        return new BaseResult();
                    }
                    if (result.isSuccess()) {                        
                        PhoneInfoResult phoneInfoResult = connection.getPhoneInfo(accessToken);
                        if (cancelToken != null && cancelToken.isCancelled()) {
                            Logger.d("temp任务已被超时取消4，结束 onSuccess 方法的执行");
                            return new BaseResult();
                        }
                        if (phoneInfoResult == null || !phoneInfoResult.isSuccess()) {
                            // A null phone-info reply becomes a plain BaseResult.
                            return phoneInfoResult != null ? phoneInfoResult : new BaseResult();
                        }
                        sessionKey = phoneInfoResult.getPhoneInfo().getSessionKey();
                        Constants.sdkConfig = phoneInfoResult.getPhoneInfo();
                        // this.channelType is the instance field from user info; the parameter
                        // channelType stays on loginState.
                        this.channelType = infoResult.channelType;
                        loginType = infoResult.loginType;
                        // status stays at -1 from the reset when user info has no name.
                        if (infoResult.name != null) {
                            status = infoResult.status;
                        }
                        // The typed name is reapplied after the chain, but channel 1 below still
                        // overrides it.
                        if (needSaveUserName != null && needSaveUserName.length() > 0) {
                            loginState.userName = needSaveUserName;
                        }
                        account = loginState.userName;

                        if (channelType == 1) {
                            loginState.userName = ((AccountBindResult) baseResult).userName; 
                        }
                        // On full success the caller gets the original login response, not the
                        // last chained result.
                        return baseResult;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Runs at the start of each handled login. It replaces loginState with a fresh AccountInfo and
     * puts the session fields back to their logged-out values, with status and channelType at -1.
     * account, sessionId and realNameModified are left as they are.
     */
    private void resetLoginState() {
        loginState = new AccountInfo();
        loginState.userName = null;
        loginState.password = null;
        loginState.status = 0;
        accessToken = null;
        uid = null;
        sessionKey = null;
        status = -1;
        channelType = -1;
        loginType = 0;
    }

    /**
     * Double-checked locking on a volatile field; only the first call, which creates the instance,
     * uses the context.
     */
    public static LoginManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager(context);
                }
            }
        }
        return instance;
    }

    private AccountInfo loginState;
    /**
     * The checks read entries by fixed index (0 and 3 here), so reordering the entries changes
     * which tip is shown.
     */
    public static final String[] verifiedMessages = new String[] {
            ErrorCode2.VERIFIED_NAME_ERROR.getTip(),
            ErrorCode2.VERIFIED_NUMBER_ERROR.getTip(),
            ErrorCode2.VERIFIED_CHILD_ERROR.getTip(),
            ErrorCode2.VERIFIED_NUMBER_NULL.getTip()
    };
    /**
     * checkRegisterAccount reads indices 0 and 5.
     */
    static final String[] registerMessages = new String[] {
            
            ErrorCode2.REGISTER_LOGIN_NULL.getTip(),
            ErrorCode2.REGISTER_ACCOUNT_TIP.getTip(), 
            ErrorCode2.REGISTER_ACCOUNT_NULL.getTip(), 
            ErrorCode2.REGISTER_ACCOUNT_LENGTH_NULL.getTip(), 
            ErrorCode2.REGISTER_LOGIN_FORMAT_ERROR.getTip(), 
            ErrorCode2.REGISTER_LOGIN_ACCOUNT_FORMAT_ERROR.getTip(),
            ErrorCode2.REGISTER_ACCOUNT_FORMAT_ERROR.getTip()
    };
    /**
     * checkPassword reads indices 0 and 10.
     */
    public static final String[] passwordMessages = new String[] {
            ErrorCode2.PASSWORD_IS_NULL.getTip(),
            ErrorCode2.PASSWORD_LENGTH.getTip(),
            ErrorCode2.PASSWORD_FORMAT.getTip(),
            ErrorCode2.PASSWORD_LOGIN_SET.getTip(),
            ErrorCode2.PASSWORD_LOGIN_SET_ORIGINAL.getTip(),
            ErrorCode2.PASSWORD_LOGIN_ORIGINAL_LENGTH.getTip(),
            ErrorCode2.PASSWORD_LOGIN_ORIGINAL_FORMAT_ERROR.getTip(),
            ErrorCode2.PASSWORD_LOGIN_SET_NEW.getTip(),
            ErrorCode2.PASSWORD_LOGIN_NEW_LENGTH.getTip(),
            ErrorCode2.PASSWORD_LOGIN_NEW_FORMAT.getTip(),
            ErrorCode2.PASSWORD_FORMAT_ERROR.getTip(),
            ErrorCode2.PASSWORD_ORIGINAL_FORMAT_ERROR.getTip(),
            ErrorCode2.PASSWORD_NEW_FORMAT_ERROR.getTip()
    };
    /**         密码输入校验,非空且长度不小于6                           */
    public static Pair<Boolean, String> checkPassword(String password) {
        String msg = null;
        boolean success = true;
        // Trimmed first, so surrounding spaces don't count: "  abc12 " becomes "abc12", length 5,
        // and fails with passwordMessages[10]. Success returns (true, null).
        if (password != null) {
            password = password.trim();
        }
        if (password == null || password.length() == 0) {
            msg = LoginManager.passwordMessages[0];
            success = false;
        } else if (password.length() < 6) {
            msg = LoginManager.passwordMessages[10];
            success = false;
        }
        return new Pair<Boolean, String>(success, msg);
    }

    /**                   检查字符串是否包含汉字，且长度在2到25之间                */
    public static Pair<Boolean, String> checkNickname(String nickname) {
        String msg = null;
        boolean success = true;
        if (nickname != null) {
            nickname = nickname.trim();
        }
        // Every failure gives verifiedMessages[0]. One character in the range is enough: "Li张"
        // (length 3) passes, while "Li" fails.
        if (nickname == null || nickname.length() < 2 || nickname.length() > 25 || !containsChinese(nickname)) {
            msg = LoginManager.verifiedMessages[0];
            success = false;
        }
        return new Pair<Boolean, String>(success, msg);
    }

    /**      验证是否为手机号                          */
    public static Pair<Boolean, String> checkPhoneNumber(String phoneNumber) {
        String msg = null;
        boolean success = true;
        if (phoneNumber != null) {
            phoneNumber = phoneNumber.trim();
        }
        // The empty case and a bad format both return phoneMessages[1]; the pattern wants exactly
        // 11 digits starting with 1.
        if (phoneNumber == null || phoneNumber.length() == 0) {
            msg = LoginManager.phoneMessages[1];
            success = false;
        } else if (!phoneNumber.matches("^1[0-9]{10}$")) {
            msg = LoginManager.phoneMessages[1];
            success = false;
        }
        return new Pair<Boolean, String>(success, msg);
    }
    /**
     * Declared after the methods that read it, but static fields are initialized when the class
     * loads, before those methods can run.
     */
    static final String[] phoneMessages = new String[] {
            ErrorCode2.VERIFIED_CODE_NULL.getMessage(),
            ErrorCode2.VERIFIED_PHONE_NUMBER_ERROR.getMessage()
    };

    /**
     * 验证是否包含汉字
     *
     * @param str 待验证的字符串
     * @return 如果包含汉字返回true，否则返回false
     */
    private static boolean containsChinese(String str) {
        if (str == null || "".equals(str.trim())) {
            return false;
        }
        // Tests one char at a time against U+4E00–U+9FA5, so characters stored as surrogate pairs
        // never match.
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            String word = String.valueOf(chars[i]);
            if (Pattern.matches("[\u4E00-\u9FA5]", word)) {
                return true;
            }
        }
        return false;
    }

    public static Pair<Boolean, String> checkNotEmpty(String realName) {
        String msg = null;
        boolean success = true;
        if (realName != null) {
            realName = realName.trim();
        }
        // Failure after trimming gives verifiedMessages[3].
        if (realName == null || realName.length() == 0) {
            msg = LoginManager.verifiedMessages[3];
            success = false;
        }
        return new Pair<Boolean, String>(success, msg);        
    }

    /**             验证注册账号                           */
    public static Pair<Boolean, String> checkRegisterAccount(String registerAccount) {
        String msg = null;
        boolean success = true;

        if (registerAccount != null) {
            registerAccount = registerAccount.trim();
        }
        // Null or empty fails with registerMessages[0], and a trimmed length under 6 fails with
        // registerMessages[5].
        if (registerAccount == null || registerAccount.length() == 0) {
            msg = LoginManager.registerMessages[0];
            success = false;
        } else if (registerAccount.length() < 6) {
            msg = LoginManager.registerMessages[5];
            success = false;
        }
        return new Pair<Boolean, String>(success, msg);        
    }
    public String serializeLoginState() {
        // loginState is null until the first handled login creates it; after that, ChannelUiHelper
        // builds a display name from it.
        if (loginState == null) {
            return null;
        }
        return ChannelUiHelper.getInstance().getUserDisplayName(loginState);
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public int getChannelType() {
        return channelType;
    }
    public AccountInfo getLoginState() {
        return loginState;
    }
    public String getUserName() {
        return loginState == null ? null : loginState.userName;
    }
    public String getAccount() {
        return account;
    }
    public String getAccessToken() {
        return accessToken;
    }
    public String getSessionKey() {
        return sessionKey;
    }
    public String getUid() {
        return uid;
    }
    public static String getSessionId() {
        // A value set through setSessionId takes precedence; otherwise Constants.sessionId is
        // used. handleLoginResult needs this value non-empty to fetch a token.
        return sessionId != null ? sessionId : Constants.sessionId;
    }
    public static void setSessionId(String sessionId) {
        LoginManager.sessionId = sessionId;
    }
    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }
    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
    public int getLoginType() {
        return loginType;
    }
    /** The real-name info was changed once already (the server allows one change). */
    public boolean isRealNameModified() {
        return realNameModified;
    }

    public void setRealNameModified(boolean modified) {
        realNameModified = modified;
    }

    /**
     * True only when user info or setLoginType gave 1; the reset puts it back to 0.
     */
    public boolean isLoginType1() {
        return loginType == 1;
    }
}
