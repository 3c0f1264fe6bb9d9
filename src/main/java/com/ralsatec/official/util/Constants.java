/*
 * Holds process-wide SDK state in mutable static fields and builds every request URL from two
 * stored hosts. setUrlConfig stores the login and pay hosts; ServiceType.getUrl resolves a host
 * through getUrlByService. ApiPathGroup chains relative paths up to a ServiceType root, and
 * ApiEndpoint appends its own path to a group. Full paths are rebuilt on each call, so
 * setUrlConfig must run before any getFullPath call. Otherwise the host part is null and string
 * concatenation puts the literal text "null" at the start of the URL. PayResult2 maps numeric
 * result codes, sent as strings, back to enum constants.
 */
package com.ralsatec.official.util;

import android.os.Handler;

import com.ralsatec.official.compat.ConstantsUtils;
import com.ralsatec.official.data.CurrentAccount;
import com.ralsatec.official.data.RoleInfo3;
import com.ralsatec.official.entity.result.NoticeResult;
import com.ralsatec.official.listener.IAccountDeleteListener;
import com.ralsatec.official.listener.IAutoAccountDeleteListener;
import com.ralsatec.official.listener.IKickOffListener;
import com.ralsatec.official.listener.IResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class Constants {
    /**
     * These statics have no volatile or locking, so a write from one thread carries no visibility
     * guarantee for another; isRunning is the only atomic flag here.
     */
    public static boolean isInGame = false;
    public static String sessionId = "";
    public static int errorCode = 0;
    public static String uid;
    public static boolean isFirstLaunch;
    public static String sysConfigKey = "key_sys_config";
    public static boolean isTestMode = false;
    public static boolean isLogEnabled;
    public static boolean isSdkReady = false;
    public static boolean isDebugMode = false;
    public static String channelId;
    public static String platformTag;
    public static String appKey;
    public static int retryCount = 0;
    public static boolean isLoggedIn;
    public static JSONObject sysConfigJson;
    public static Handler mainHandler;
    public static int loginState;
    public static AtomicBoolean isRunning = new AtomicBoolean(false);
    public static CurrentAccount sdkConfig;
    public static String gameId;
    public static boolean isPaying;

    public static boolean isGuest;
    public static boolean isBound;
    public static String lastToken;
    public static String lastMessage = "";
    public static int lastResultCode;
    public static RoleInfo3 userInfoHolder;
    public static ArrayList<String> accountList;
    public static int currentLoginType;
    public static boolean isAutoLogin;
    public static boolean isSwitchingAccount;
    public static HashMap<String, String> configMap;
    public static String advanceGetPhoneResult = "";
    public static String advanceGetPhoneResultDesc = "";
    public static boolean isAdvanceGetPhoneSuccess = false;
    /**
     * Written only by setUrlConfig and read only by getUrlByService; payUrl may stay null, and PAY
     * then falls back to loginUrl.
     */
    private static String loginUrl, payUrl;
    /**
     * Written only by setBaseUrl and read only by getFullBaseUrl; it is separate from loginUrl and
     * payUrl and plays no part in endpoint paths.
     */
    private static String baseUrl;
    public static IResultListener resultListener;
    public static IKickOffListener kickOffListener;
    public static IAutoAccountDeleteListener autoAccountDeleteListener;
    public static IAccountDeleteListener accountDeleteListener;
    public static NoticeResult loginResult;
    public static boolean isInitSuccess;
    public static boolean isFloatShown;
    public static boolean isRealNameRequired;
    public static boolean isExitDialogShown;
    /** The real-name dialog is on screen. */
    public static boolean isRealNameShowing;
    /** The player lets friends see him (float settings). */
    public static boolean displayToFriend;
    /**
     * Names the hosts that ApiPathGroup roots resolve through; __MAX__ has no host, and its getUrl
     * yields null.
     */
    public enum ServiceType {
        LOGIN,
        PAY,

        __MAX__
        ;

        public String getUrl() {
            return Constants.getUrlByService(this);
        }
    }
    /**
     * Two entries set login to [0] and pay to [1]. Any other length keeps only [0] and clears pay,
     * e.g. {"a","b","c"} gives login "a" and pay null. An empty array throws
     * ArrayIndexOutOfBoundsException at [0]. The method returns true whenever it does not throw.
     */
    public static boolean setUrlConfig(String[] arrStr ) {
        int length = arrStr.length;
        if (length == 2) {
            loginUrl = arrStr[0];
            payUrl = arrStr[1];
        } else {
            loginUrl = arrStr[0];
            payUrl = null;
        }
        return true;
    }
    /**
     * The opposite pick from setUrlConfig: with two entries the second one wins, e.g. {"x","y"}
     * stores "y". Any other length stores [0], and an empty array throws.
     */
    public static boolean setBaseUrl(String[] arrStr) {
        int length = arrStr.length;
        if (length == 2) {
            baseUrl = arrStr[1];
        } else {
            baseUrl = arrStr[0];
        }
        return true;
    }
    public static String getFullBaseUrl() {
        // If setBaseUrl was never called, baseUrl is null and the result starts with the text
        // "null".
        return baseUrl + ConstantsUtils.STR_SHORT_URL;
    }
    public static void setConfigMap(HashMap<String, String> map) {
        // Stores the caller's map reference itself, so later changes the caller makes to that map
        // show through configMap.
        configMap = map;
    }
    /**
     * The setting "cloudgame.host" (system property), when set, replaces every service URL but
     * __MAX__'s. Otherwise returns null when the matching URL has not been set, and for __MAX__.
     */
    public static String getUrlByService(ServiceType serviceType) {
        String host = System.getProperty("cloudgame.host");
        // The override applies to LOGIN and PAY alike, so both services then share one host; an
        // empty property counts as unset.
        if (host != null && !host.isEmpty() && serviceType != ServiceType.__MAX__) {
            return host.endsWith("/") ? host : host + "/";
        }
        // This initial value is overwritten by every branch of the switch below.
        String serviceUrl = loginUrl;
        switch (serviceType) {
            case LOGIN: {
                serviceUrl = loginUrl;
            } break;
            case PAY: {
                // With only one host configured, pay requests go to the login host.
                serviceUrl = payUrl != null ? payUrl : loginUrl;
            } break;
            default: {
                // Reached only for __MAX__, which yields a null host.
                serviceUrl = null;
            } break;
        }
        return serviceUrl;
    }

    /**
     * Forms a tree of URL prefixes. LOGIN and PAY are roots tied to a ServiceType, and the other
     * groups hang off LOGIN with an extra relative segment. __MAX__ has no service, parent or
     * path.
     */
    public enum ApiPathGroup {
        LOGIN(ServiceType.LOGIN, ConstantsUtils.STR_SHORT_URL),
        LOGIN_AUTH(LOGIN, "auth/"),
        PAY(ServiceType.PAY, ConstantsUtils.STR_SHORT_URL),
        LOGIN_AUTH_PHONE(LOGIN, "c1/auth/"),
        LOGIN_C(LOGIN, "c1/"),
        LOGIN_AUTH_EMAIL(LOGIN, "c1/auth/email/"),
        LOGIN_GIFT(LOGIN, "c1/product/giftpkg/"),
        TOURIST_STATUS(LOGIN, "c1/user/heartbeat/"),
        __MAX__
        ;

        private ServiceType service;
        private ApiPathGroup parent;
        private String     path;

        /**
         * Used only by __MAX__; its getFullPath returns null.
         */
        ApiPathGroup() {this(null, null, null);}
        ApiPathGroup(ServiceType service, String path) {this(service, null, path);}
        ApiPathGroup(ApiPathGroup parent, String path) {this(null, parent, path);}
        ApiPathGroup(ServiceType service, ApiPathGroup parent, String path) {
            this.service = service;
            this.parent = parent;
            this.path = path;
        }

        /**
         * Recurses up the parent chain and then prepends the service host. For example,
         * LOGIN_AUTH_EMAIL gives LOGIN.getFullPath() + "c1/auth/email/", which is loginUrl +
         * STR_SHORT_URL + "c1/auth/email/". Parent is checked before service, so a group with both
         * set would ignore its service.
         */
        public String getFullPath() {
            String pathRet = null;
            if (parent != null) {
                pathRet = parent.getFullPath() + path;
            } else if (service != null) {
                pathRet = service.getUrl() + path;
            } else {
                // Reached only when parent and service are both null, which is __MAX__; path is
                // then null, so the result is null.
                pathRet = path;
            }
            return pathRet;
        }
    }

    /**
     * Each endpoint is a group prefix plus a file-like path. Entries under LOGIN that start with
     * "c1/" reach the same prefix as LOGIN_C children, e.g. BIND_THIRD equals LOGIN_C +
     * "user/third/bind.lg".
     */
    public enum ApiEndpoint {
        SYS_CONF(ApiPathGroup.LOGIN_C, "sys/conf.lg"),
        LOGIN_REQ(ApiPathGroup.LOGIN_AUTH_PHONE, "lgn.lg"),
        GETTOKEN_REQ(ApiPathGroup.LOGIN_AUTH, "getToken.lg"),
        ACCOUNT_AUTO_LOGIN(ApiPathGroup.LOGIN_AUTH_PHONE, "autoLogin.lg"),
        GETUSERINFO_REQ(ApiPathGroup.LOGIN_AUTH, "getUserInfo.lg"),
        GPRO_DREG(ApiPathGroup.LOGIN, "dreg.lg"),
        VCM_REQ(ApiPathGroup.LOGIN, "vcm.lg"),
        REG_CODE(ApiPathGroup.LOGIN_AUTH_PHONE, "reg/code.lg"),
        REG_REQ(ApiPathGroup.LOGIN_AUTH_PHONE, "reg2.lg"),
        QUICK_LOGIN_REQ(ApiPathGroup.LOGIN_AUTH_PHONE, "guestLogin.lg"),
        MODIFY_PWD(ApiPathGroup.LOGIN, "cpd.do"),
        LOGIN_THIRD(ApiPathGroup.LOGIN_AUTH_PHONE, "third/login.lg"),
        /**
         * This path and the two %s entries below keep the %s placeholder in the string that
         * getFullPath returns.
         */
        LOGIN_THIRD_V2(ApiPathGroup.LOGIN_AUTH_PHONE, "%s/login.lg"),
        LOGIN_PHONE_REGC(ApiPathGroup.LOGIN_AUTH_PHONE, "login/getSmsCode.lg"),
        LOGIN_BIND_PHONE_REGC(ApiPathGroup.LOGIN_AUTH_PHONE, "%s/sendBindSms.lg"),
        BIND_PHONE(ApiPathGroup.LOGIN_AUTH_PHONE, "%s/bindPhone.lg"),
        LOGIN_PHONE(ApiPathGroup.LOGIN_AUTH_PHONE, "phone/login.lg"),
        LOGIN_NO_PWD(ApiPathGroup.LOGIN_AUTH_PHONE, "phone/qkLogin.lg"),
        AUTO_LOGIN_PHONE(ApiPathGroup.LOGIN_AUTH_PHONE, "phone/autoLogin.lg"),
        BINDPHONE_REGC(ApiPathGroup.LOGIN_AUTH_PHONE, "reg/tel.lg"),
        REG_REQ_PHONE(ApiPathGroup.LOGIN_AUTH_PHONE, "reg/tel/verify.lg"),
        SET_ALIAS(ApiPathGroup.LOGIN_C, "user/alias.lg"),
        REAL_NAME_REGISTER_GET_CODE(ApiPathGroup.LOGIN_C, "user/id/getSmsCode.lg"),
        NEW_REAL_NAME_REGISTER(ApiPathGroup.LOGIN_C, "user/id/verify.lg"),
        GET_REAL_NAME_STATUS(ApiPathGroup.LOGIN_C, "cert/myStatus.lg"),
        GET_FLOAT_INIT_STATUS(ApiPathGroup.LOGIN_C, "buoy/getStatus.lg"),
        GET_FLOAT_YOU_MAY_LIKE(ApiPathGroup.LOGIN_C, "buoy/rec/list.lg"),
        GET_FLOAT_YOU_MAY_LIKE_DETAIL(ApiPathGroup.LOGIN_C, "buoy/rec/detail.lg"),
        UPLOAD_IS_FINISHED_RECEIVING_CONDITION(ApiPathGroup.LOGIN_C, "buoy/rec/recordDown.lg"),
        GET_FLOAT_YOU_MAY_LIKE_GIFT(ApiPathGroup.LOGIN_C, "buoy/rec/receive.lg"),
        GET_VOICE_REGC(ApiPathGroup.LOGIN_C, "/phone/voiceCode.lg"),
        SET_REALNAME(ApiPathGroup.LOGIN_C, "user/id/verify.lg"),
        BINDPHONE_GETCODE_NEW(ApiPathGroup.LOGIN_C, "phone/bind.lg"),
        BINDPHONE_GETCODE_ACCOUNT_NEW(ApiPathGroup.LOGIN, "account/v2/sendBindSms.lg"),
        CHANGEPHONE_GETCODE_ACCOUNT_NEW(ApiPathGroup.LOGIN, "account/v2/sendRebindPhoneSms.lg"),
        CHANGEPHONE_GETCODE_AGAIN(ApiPathGroup.LOGIN, "account/v2/sendBindNewPhoneSms.lg"),
        BINDPHONE_NEW(ApiPathGroup.LOGIN_C, "phone/bind/verify.lg"),
        UN_BINDPHONE_GETCODE_NEW(ApiPathGroup.LOGIN, "account/v2/sendUnbindSms.lg"),
        BINDPHONE_ACCOUNT_NEW(ApiPathGroup.LOGIN, "account/v2/bindTel.lg"),
        BINDPHONE_ACCOUNT_NEW2(ApiPathGroup.LOGIN, "account/v2/bindTel2.lg"),
        BINDPHONE_OTHER_NEW(ApiPathGroup.LOGIN, "account/v2/bindNewPhone.lg"),
        UN_BINDPHONE_NEW(ApiPathGroup.LOGIN, "account/v2/unbind.lg"),
        ROLE_POST(ApiPathGroup.LOGIN_C, "user/role.lg"),
        BINDPHONE_GVC(ApiPathGroup.LOGIN, "gbvc.bp"),
        BINDPHONE_BP(ApiPathGroup.LOGIN, "bp.bp"),
        BIND_THIRD(ApiPathGroup.LOGIN, "c1/user/third/bind.lg"),
        FINDPWDGFVC(ApiPathGroup.LOGIN, "gfvc.bp"),
        FINDPWDFPV(ApiPathGroup.LOGIN, "fpv.bp"),
        UPDATEPWD(ApiPathGroup.LOGIN, "fpr.bp"),
        UNBIND_WEGAME_CODE(ApiPathGroup.LOGIN, "c1/auth/type/sendUnbindSms.lg"),
        UNBIND_WEGAME(ApiPathGroup.LOGIN, "c1/auth/wegame/unBind.lg"),
        GETHELPINFO(ApiPathGroup.LOGIN, "hd.lg"),
        BIND_EMAIL(ApiPathGroup.LOGIN, "bind_email/sendBindEmail.lg"),
        RECENT_GAME(ApiPathGroup.LOGIN, "center/recentGame.lg"),
        GET_PHONE_CODE(ApiPathGroup.LOGIN, "gainc.lg"),
        VERIFY_PHONE_CODE(ApiPathGroup.LOGIN, "verifyOldC.lg"),
        VERIFY_ACCOUNT_CENTER_PHONE_CODE(ApiPathGroup.LOGIN, "account/v2/verifyRebindPhoneSms.lg"),
        CHANGE_PHONE(ApiPathGroup.LOGIN, "rebindP.lg"),
        EMAIL_SEND_CODE(ApiPathGroup.LOGIN_AUTH_EMAIL, "sendCode.lg"),
        EMAIL_VERIFY_CODE(ApiPathGroup.LOGIN_AUTH_EMAIL, "verifyCode.lg"),
        EMAIL_MODIFY_PWD(ApiPathGroup.LOGIN_AUTH_EMAIL, "modifyPwd.lg"),
        GIFT_LIST(ApiPathGroup.LOGIN_GIFT, "list2.lg"),
        GIFT_RECEIVED_LIST(ApiPathGroup.LOGIN_GIFT, "receivedList.lg"),
        GIFT_RECEIVE(ApiPathGroup.LOGIN_GIFT, "receive.lg"),
        UPLOAD_CONTACT(ApiPathGroup.LOGIN_C, "user/contacts.lg"),
        UPDATE_IS_SHOW_CONTACT(ApiPathGroup.LOGIN_C, "user/updateShowInContact.lg"),
        GET_CONTACT(ApiPathGroup.LOGIN_C, "user/contactsUserRoles.lg"),
        GET_AVAILABLE_GIFT_COUNT(ApiPathGroup.LOGIN_GIFT, "count.lg"),
        GET_VOUCHER(ApiPathGroup.LOGIN, "pb/benefitDialogOnce.lg"),
        IS_GET_GIFT(ApiPathGroup.LOGIN_GIFT, "status.lg"),
        TOURIST_STATUS_CHECK(ApiPathGroup.TOURIST_STATUS, "statusCheck.lg"),
        KICK_OFF_RPT(ApiPathGroup.TOURIST_STATUS, "kickOffRpt.lg"),
        FOB_STATUS_SWITCH(ApiPathGroup.TOURIST_STATUS, "switchStatus.lg"),
        ANNOUNCEMENT_DATA(ApiPathGroup.LOGIN_C, "product/notice/list.lg"),
        RECOMMEND_GAME_DATA(ApiPathGroup.LOGIN_C, "product/rec/list.lg"),
        /**
         * Endpoints under the PAY group resolve through payUrl, or through loginUrl when no pay
         * host was set.
         */
        GPL_REQ(ApiPathGroup.PAY, "gpl.do"),
        GPL_REQ_V2(ApiPathGroup.PAY, "v2/gpl.lg"),
        ZY_COIN_PAY(ApiPathGroup.PAY, "bspay.lg"),
        GPRO_REQ(ApiPathGroup.PAY, "gpro.do"),
        GPM_QO(ApiPathGroup.PAY, "qo.do"),
        QUERY_ORDER(ApiPathGroup.PAY, "subpay/payCount.lg"),
        NPM_REQ(ApiPathGroup.PAY, "npm.do"),
        ZYCOIN_NT(ApiPathGroup.PAY, "nzy.lg"),
        LOG_REQ(ApiPathGroup.LOGIN, "log.lg"),
        GPM_REQ(ApiPathGroup.LOGIN, "gpm.do"),
        DSYN_REQ(ApiPathGroup.LOGIN, "dsyn.do"),
        GBL_REQ(ApiPathGroup.PAY, "gbl.do"),
        RETENTION_PACKAGE(ApiPathGroup.PAY, "v2/wechat/attention/link.ul"),
        BURIAL_POINT(ApiPathGroup.LOGIN, "api/count.lg"),
        GET_SUB_LIST(ApiPathGroup.LOGIN, "account/logout/sublist.lg"),
        ACTION_SUB(ApiPathGroup.LOGIN, "account/logout/actionSub.lg"),
        ACTION_ACCOUNT(ApiPathGroup.LOGIN, "account/logout/actionAccount.lg"),
        PASS_CARD_INFO(ApiPathGroup.LOGIN, "account/info.lg"),
        ACCOUNT_CENTER_INFO(ApiPathGroup.LOGIN, "account/v2/info.lg"),
        SUB_ACCOUNT_LIST(ApiPathGroup.LOGIN, "account/sublist.lg"),
        SELECT_SUB_ACCOUNT(ApiPathGroup.LOGIN, "account/selectSub.lg"),
        QUERY_USER_BINDING(ApiPathGroup.LOGIN, "c1/douyin/report.lg"),
        HANDLE_AUTHRESULT_TOSERVER(ApiPathGroup.LOGIN, "c1/douyin/auth.lg"),
        ACTIVATE_ACCOUNT(ApiPathGroup.LOGIN, "v2/account/logout/actionLoginName.lg"),
        GET_LOGIN_DEVICES(ApiPathGroup.LOGIN, "c1/user/recentDevice.lg"),
        DEL_LOGIN_DEVICES(ApiPathGroup.LOGIN, "c1/user/kickDevice.lg"),
        THIRD_CODE_2_TOKEN(ApiPathGroup.LOGIN, "c1/auth/third/token.lg"),
        GET_CLOUD_MINI_INIT_CONFIG(ApiPathGroup.LOGIN, "c1/cloudgame/init.lg"),
        GET_CLOUD_MINI_USER_INFO(ApiPathGroup.LOGIN, "c1/cloudgame/user/info.lg"),
        GET_CLOUD_MINI_USER_PLAY(ApiPathGroup.LOGIN, "c1/cloudgame/user/play.lg"),
        GET_CLOUD_MINI_TIME_PRODUCTS(ApiPathGroup.LOGIN, "c1/cloudgame/goodsList.lg"),
        GET_CLOUD_MINI_ACTIVE_PRODUCTS(ApiPathGroup.LOGIN, "c1/cloudgame/propList.lg"),
        GET_CLOUD_MINI_TIME_ORDER(ApiPathGroup.LOGIN, "c1/cloudgame/genOrderNo.lg"),
        GET_CLOUD_MINI_ACT_ORDER(ApiPathGroup.LOGIN, "c1/cloudgame/cpOrder.lg"),
        GET_CLOUD_MINI_FREE_TIME_RECORD(ApiPathGroup.LOGIN, "c1/cloudgame/freeStatList.lg"),
        GET_CLOUD_MINI_PAID_TIME_RECORD(ApiPathGroup.LOGIN, "c1/cloudgame/paidStatList.lg"),
        GET_CLOUD_MINI_WELFARE(ApiPathGroup.LOGIN, "c1/cloudgame/pop.lg"),
        GET_CLOUD_QUERY_ORDER(ApiPathGroup.LOGIN, "c1/cloudgame/queryOrder.lg"),
        GET_CLOUD_NOTICE_LIST2(ApiPathGroup.LOGIN, "c1/cloudgame/noticeList2.lg"),
        GET_CLOUD_READ_NOTICE(ApiPathGroup.LOGIN, "c1/cloudgame/readNotice.lg"),
        /**
         * Has neither group nor path, so its getFullPath returns null.
         */
        __MAX__;


        private ApiPathGroup group;
        private String path;

        ApiEndpoint() {this(null, null);}
        ApiEndpoint(ApiPathGroup group, String path) {
            this.group = group;
            this.path = path;
        }

        /**
         * Rebuilt on every call, so changes to the host take effect right away. Example: SYS_CONF
         * gives loginUrl + STR_SHORT_URL + "c1/" + "sys/conf.lg".
         */
        public String getFullPath() {
            return (group != null ? (group.getFullPath() + path) : path);
        }
    }

    /**
     * value holds the decimal string of the code, e.g. 19 gives "19". UNKNOWN and ORDER_SUCCESS
     * have a null value, so fromValue never finds them by matching.
     */
    public enum PayResult2 {
        UNKNOWN,
        ORDER_SUCCESS,
        SYN_SUCCESS(0),
        PAY_SUCCESS(1),
        PAY_SUCCESS_TO_COIN(19),
        ORDER_FAILED(20),
        PAY_FAILED(21),
        ;

        private String value;

        PayResult2() {
            this(null);
        }
        PayResult2(Integer code) {
            String strValue = null;
            if (code != null) {
                strValue = code.toString();
            }
            this.value = strValue;
        }
        public String getValue() {
            return value;
        }

        /**
         * Null or empty input gives ORDER_SUCCESS. Input that exactly equals a code string gives
         * that constant, e.g. "21" gives PAY_FAILED. Anything else, such as "5" or " 1", gives
         * UNKNOWN.
         */
        public static PayResult2 fromValue(String value) {
            PayResult2 pr = ORDER_SUCCESS;
            if (value != null && value.length() > 0) {
                pr = UNKNOWN;
                // Scans in declaration order and stops at the first match; the codes are distinct,
                // so at most one constant matches.
                for (PayResult2 item : PayResult2.values()) {
                    if (item.getValue() != null && item.getValue().equals(value)) {
                        pr = item;
                        break;
                    }
                }
            }
            return pr;
        }
    }
}
