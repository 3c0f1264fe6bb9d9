/*
 * Imitates the account SDK server's "/sdksrv/" calls, with all accounts, SMS codes and tokens kept
 * in static concurrent maps shared by every request until the process ends. install registers one
 * handler per path on a StubServer. A client normally fetches the configuration (which carries
 * SESSION_ID), asks for an SMS code, and logs in. Each login records the device and issues a fresh
 * auth code and phone token. auth/getToken.lg removes that auth code and, given the matching
 * session id, trades it for an access token; sending justToken=1 at login skips that step. Account
 * calls go through withUser, which resolves access_token to a User or answers code 30002. Ids,
 * codes and tokens draw on one counter, SEQ, so each value issued is distinct.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the account SDK server's login and account calls (paths below "/sdksrv/"): server
 * configuration, SMS codes (kept per phone; a test reads them with {@link #lastCode(String)}),
 * phone / password / guest / third-party login, auth code to token, user and pass-card info,
 * phone bind / change / unbind, forgotten password, login devices, sub-accounts and account
 * deletion, real name, appeal contacts and announcements. Users live in memory; replies are
 * {"code": 0 | error, "desc": text, ...}. An SMS login registers the phone under an account name of
 * its own ("u" + user id), as a server does. The logins answer the sub-account in use as the user id.
 */
public final class AccountLoginRoutes {
    /** One account. */
    public static final class User {
        public final String userId;
        public String loginName, password, phone, nickName, realName = "", idCard = "", thirdTag, thirdUid;
        public int loginType;
        /** When the account's deletion was asked for (-1: none); a login sees it and may revoke it. */
        public long deletedAt = -1;
        public final List<Device> devices = new ArrayList<>();
        /** The pass card's other sub-accounts (game accounts), id -> name; a test adds them with {@link #addSubAccount}. */
        public final Map<String, String> subAccounts = new LinkedHashMap<>();
        /** Sub-accounts (the user's own id or one of {@link #subAccounts}) whose deletion was asked for, id -> when. */
        public final Map<String, Long> subDeletedAt = new ConcurrentHashMap<>();
        /** The sub-account in use: the user's own id, or one of {@link #subAccounts}. */
        public String subId;

        /** The name of the sub-account in use. */
        public String subName() {
            return subAccounts.getOrDefault(subId, loginName);
        }

        User(String userId) {
            this.userId = subId = userId;
        }
    }

    /** A device the user logged in from: what its last login request sent, and when it came. */
    public static final class Device {
        public final String deviceNum;
        public String ip;
        public long lastLogin;

        Device(String deviceNum) {
            this.deviceNum = deviceNum;
        }
    }

    public static final String SESSION_ID = "stub-session";
    private static final Map<String, User> USERS = new ConcurrentHashMap<>();
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Map<String, User> AUTH_CODES = new ConcurrentHashMap<>();
    private static final Map<String, User> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, User> PHONE_TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, String> VERIFY_TOKENS = new ConcurrentHashMap<>();
    /** WeChat auth codes and the WeChat user (openid) each was issued for, as WeChat's OAuth answers a server. */
    private static final Map<String, String> WECHAT_CODES = new ConcurrentHashMap<>();
    private static final AtomicInteger SEQ = new AtomicInteger(10000);
    private static final Random RANDOM = new Random();

    private AccountLoginRoutes() {
    }

    /** The last SMS code sent to this phone (null when none). */
    public static String lastCode(String phone) {
        return CODES.get(phone);
    }

    /** The user an access token was issued to (null when none): the core server checks logins with it. */
    public static User userOfToken(String token) {
        return token == null ? null : TOKENS.get(token);
    }

    /** The auth code the WeChat app gets when this WeChat user agrees to a login (WeChat's OAuth, played here). */
    public static String weChatCode(String openId) {
        String code = "wxcode-" + SEQ.incrementAndGet();
        // WeChat's own auth codes can be used only once and lapse after a few minutes. The codes
        // made here never expire: thirdUser only reads them, and a code stays usable until
        // third/bind.lg or a login to a phone-bound account removes it.
        WECHAT_CODES.put(code, openId);
        return code;
    }

    /** Adds an account with a password (as the server would have after registration). */
    public static User addUser(String loginName, String password) {
        User u = new User(String.valueOf(SEQ.incrementAndGet()));
        u.loginName = loginName;
        u.password = password;
        USERS.put(u.userId, u);
        return u;
    }

    /** Adds a sub-account (game account) to the user's pass card; returns its id. */
    public static String addSubAccount(User u, String name) {
        String id = String.valueOf(SEQ.incrementAndGet());
        u.subAccounts.put(id, name);
        return id;
    }

    public static User findByName(String loginName) {
        for (User u : USERS.values()) if (loginName != null && loginName.equals(u.loginName)) return u;
        return null;
    }

    public static User findByPhone(String phone) {
        for (User u : USERS.values()) if (phone != null && phone.equals(u.phone)) return u;
        return null;
    }

    public static void install(StubServer s) {
        String b = "/sdksrv/";
        s.route(b + "c1/sys/conf.lg", r -> ok(new JSONObject().put("data", config(r.param("productId")))));
        s.route(b + "api/count.lg", r -> ok(new JSONObject()));
        // codes
        s.route(b + "c1/auth/login/getSmsCode.lg", r -> sendCode(r.param("phone")));
        s.route(b + "gfvc.bp", r -> findByPhone(r.param("phone")) == null ? error(1004, "该手机号未绑定账号") : sendCode(r.param("phone")));
        s.route(b + "account/v2/sendBindSms.lg", r -> sendCode(r.param("phone")));
        s.route(b + "account/v2/sendRebindPhoneSms.lg", r -> withUser(r, u -> sendCode(u.phone)));
        s.route(b + "account/v2/sendBindNewPhoneSms.lg", r -> VERIFY_TOKENS.containsKey(String.valueOf(r.param("verifyToken")))
                ? sendCode(r.param("phone")) : error(1005, "验证已失效"));
        s.route(b + "account/v2/sendUnbindSms.lg", r -> withUser(r, u -> sendCode(u.phone)));
        s.route(b + "c1/user/id/getSmsCode.lg", r -> sendCode(r.param("phone")));
        s.route(b + "c1/auth/type/sendUnbindSms.lg", r -> withUser(r, u -> u.phone == null ? error(1006, "未绑定手机") : sendCode(u.phone)));
        // logins
        s.route(b + "c1/auth/phone/login.lg", AccountLoginRoutes::phoneLogin);
        s.route(b + "c1/auth/lgn.lg", AccountLoginRoutes::passwordLogin);
        s.route(b + "c1/auth/guestLogin.lg", r -> {
            User u = addUser("guest" + SEQ.incrementAndGet(), null);
            u.loginType = 3;
            return loginReply(u, r);
        });
        s.route(b + "c1/auth/phone/qkLogin.lg", r -> error(1007, "一键登录不可用"));
        s.route(b + "c1/auth/third/login.lg", AccountLoginRoutes::thirdLogin);
        s.route(b + "c1/auth/third/token.lg", r -> {
            User u = thirdUser(r);
            if (u == null) return error(1008, "授权码无效");
            return ok(new JSONObject().put("userId", u.subId).put("userName", u.loginName)
                    .put("loginType", u.loginType).put("thirdNickName", u.nickName));
        });
        s.route(b + "c1/auth/", AccountLoginRoutes::thirdBindPhone);
        s.route(b + "auth/getToken.lg", r -> {
            User u = AUTH_CODES.remove(String.valueOf(r.param("authCode")));
            if (u == null || !SESSION_ID.equals(r.param("sessionId"))) return error(1008, "授权码无效");
            return ok(new JSONObject().put("access_token", token(u)).put("expires_in", 7200));
        });
        s.route(b + "auth/getUserInfo.lg", r -> withUser(r, u -> ok(new JSONObject().put("userId", u.subId)
                .put("userName", u.loginName).put("name", u.loginName).put("nickName", u.nickName)
                .put("status", 0).put("loginType", u.loginType).put("channelType", u.loginType)
                .put("realname", u.realName).put("idCard", u.idCard).put("age", age(u.idCard))
                .put("surplusOnlineTime", AccountPayRoutes.minutesLeft(u, u.subId)))));
        s.route(b + "account/info.lg", r -> withUser(r, u -> ok(new JSONObject().put("data", new JSONObject()
                .put("tel", mask(u.phone)).put("fullTel", u.phone == null ? "" : u.phone).put("no", u.loginName)
                .put("loginType", u.loginType).put("subId", u.subId).put("subName", u.subName())
                .put("maxSubCount", 5).put("curSubCount", 1 + u.subAccounts.size()).put("logoutSubCount", u.subDeletedAt.size())
                .put("logoutSubCreateTime", u.subDeletedAt.getOrDefault(u.subId, -1L)).put("logoutSubActionTime", actionTime(u.subDeletedAt.getOrDefault(u.subId, -1L)))
                .put("logoutCreateTime", u.deletedAt).put("logoutActionTime", actionTime(u.deletedAt)).toString()))));
        // account center
        s.route(b + "account/v2/info.lg", r -> withUser(r, u -> ok(new JSONObject()
                .put("bindType", bindType(u)).put("accountType", u.loginType).put("phone", u.phone == null ? "" : u.phone)
                .put("bindStatus", bindStatus(u)))));
        s.route(b + "account/v2/bindTel.lg", r -> withUser(r, u -> bindPhone(r, u)));
        s.route(b + "account/v2/bindTel2.lg", r -> withUser(r, u -> {
            StubServer.Response res = bindPhone(r, u);
            String unbind = "unbind-" + SEQ.incrementAndGet();
            VERIFY_TOKENS.put(unbind, u.userId);
            return u.phone != null && u.phone.equals(r.param("phone")) ? ok(bindAccount(u).put("unbindToken", unbind)) : res;
        }));
        s.route(b + "account/v2/verifyRebindPhoneSms.lg", r -> withUser(r, u -> {
            if (!checkCode(u.phone, r.param("code"))) return error(1002, "验证码错误");
            String vt = "verify-" + SEQ.incrementAndGet();
            VERIFY_TOKENS.put(vt, u.userId);
            return ok(new JSONObject().put("verifyToken", vt));
        }));
        s.route(b + "account/v2/bindNewPhone.lg", r -> withUser(r, u -> bindPhone(r, u)));
        s.route(b + "account/v2/unbind.lg", r -> withUser(r, u -> {
            if (!checkCode(u.phone, r.param("code"))) return error(1002, "验证码错误");
            u.phone = null;
            return ok(bindAccount(u).put("username", u.loginName));
        }));
        s.route(b + "fpv.bp", r -> {
            if (!checkCode(r.param("phone"), r.param("code"))) return error(1002, "验证码错误");
            String vt = "reset-" + SEQ.incrementAndGet();
            VERIFY_TOKENS.put(vt, findByPhone(r.param("phone")).userId);
            return ok(new JSONObject().put("token", vt));
        });
        s.route(b + "fpr.bp", r -> {
            String uid = VERIFY_TOKENS.remove(String.valueOf(r.param("verifyToken")));
            String pwd = r.param("password");
            if (uid == null) return error(1005, "验证已失效");
            if (pwd == null || pwd.length() < 6) return error(1009, "密码格式不正确");
            USERS.get(uid).password = pwd;
            return ok(new JSONObject());
        });
        s.route(b + "c1/user/recentDevice.lg", r -> withUser(r, u -> {
            JSONArray arr = new JSONArray();
            for (int i = 0; i < u.devices.size(); i++) { // the stand-in listens on loopback: every device is on this machine
                Device d = u.devices.get(i);
                arr.put(new JSONObject().put("id", i + 1).put("deviceNum", d.deviceNum).put("platform", "android")
                        .put("ip", d.ip).put("ipStr", "本机").put("lastLoginTime", d.lastLogin));
            }
            return ok(new JSONObject().put("data", arr));
        }));
        s.route(b + "c1/user/kickDevice.lg", r -> withUser(r, u -> {
            List<Device> keep = new ArrayList<>();
            List<String> ids = java.util.Arrays.asList(String.valueOf(r.param("ids")).split(","));
            for (int i = 0; i < u.devices.size(); i++) if (!ids.contains(String.valueOf(i + 1))) keep.add(u.devices.get(i));
            u.devices.clear();
            u.devices.addAll(keep);
            return ok(new JSONObject());
        }));
        s.route(b + "c1/user/third/bind.lg", r -> withUser(r, u -> {
            // WeChat's reply names no user: its auth code (thirdToken) does, once
            String uid = r.param("uid") != null ? r.param("uid") : WECHAT_CODES.remove(String.valueOf(r.param("thirdToken")));
            if (uid == null) return error(1008, "授权码无效");
            u.thirdTag = r.param("plat");
            u.thirdUid = uid;
            return ok(new JSONObject().put("account", u.loginName));
        }));
        s.route(b + "c1/auth/wegame/unBind.lg", r -> withUser(r, u -> {
            boolean byCode = checkCode(u.phone, r.param("code"));
            boolean byToken = r.param("unbindToken") != null && VERIFY_TOKENS.remove(r.param("unbindToken")) != null;
            if (!byCode && !byToken) return error(1002, "验证码错误");
            u.thirdTag = null;
            return ok(new JSONObject().put("username", u.loginName));
        }));
        // real name
        s.route(b + "c1/cert/myStatus.lg", r -> withUser(r, u -> ok(new JSONObject()
                .put("icStat", !u.idCard.isEmpty()).put("isAdult", age(u.idCard) >= 18))));
        s.route(b + "c1/user/id/verify.lg", r -> withUser(r, u -> {
            String name = r.param("name"), idCard = r.param("idCard");
            if (name == null || name.isEmpty() || idCard == null || !idCard.matches("\\d{17}[\\dXx]")) return error(1010, "实名信息有误");
            if (r.param("phone") != null && !r.param("phone").isEmpty() && !checkCode(r.param("phone"), r.param("code"))) {
                return error(1002, "验证码错误");
            }
            u.realName = name;
            u.idCard = idCard;
            return ok(new JSONObject().put("isAdult", age(idCard) >= 18 ? 1 : 0).put("showTips", 0).put("hasFixIdcard", 0));
        }));
        // sub-accounts and deletion
        s.route(b + "account/logout/sublist.lg", r -> withUser(r, u -> ok(new JSONObject().put("data", subList(u, r.param("kind"))))));
        s.route(b + "account/sublist.lg", r -> withUser(r, u -> ok(new JSONObject().put("data", subList(u, "-1")))));
        s.route(b + "account/logout/actionSub.lg", r -> withUser(r, u -> {
            String sub = r.param("subUid");
            if (!u.userId.equals(sub) && !u.subAccounts.containsKey(sub)) return error(1011, "子账号不存在");
            if ("0".equals(r.param("op"))) u.subDeletedAt.put(sub, System.currentTimeMillis());
            else u.subDeletedAt.remove(sub);
            return ok(new JSONObject().put("data", new JSONArray().put(subRow(u, sub, 1))));
        }));
        s.route(b + "account/logout/actionAccount.lg", r -> withUser(r, u -> {
            u.deletedAt = "0".equals(r.param("op")) ? System.currentTimeMillis() : -1;
            return ok(new JSONObject().put("data", new JSONArray()));
        }));
        s.route(b + "v2/account/logout/actionLoginName.lg", r -> withUser(r, u -> {
            u.deletedAt = -1;
            return loginReply(u, r);
        }));
        s.route(b + "account/selectSub.lg", r -> withUser(r, u -> {
            String sub = r.param("subId");
            if (!u.userId.equals(sub) && !u.subAccounts.containsKey(sub)) return error(1011, "子账号不存在");
            u.subId = sub;
            return ok(new JSONObject());
        }));
        // help and announcements
        s.route(b + "hd.lg", r -> ok(new JSONObject().put("data", new JSONObject().put("wechatPublic", "stub-wechat")
                .put("contacts", new JSONArray().put(new JSONObject().put("title", "客服电话 400-000-0000")
                        .put("link", s.baseUrl() + b + "page/appeal"))))));
        s.route(b + "c1/product/notice/list.lg", r -> ok(new JSONObject().put("data", new JSONObject()
                .put("loginNotice", new JSONArray().put(new JSONObject().put("title", "公告").put("content", "stand-in notice")
                        .put("url", s.baseUrl() + b + "page/notice"))))));
        s.route(b + "bind_email/sendBindEmail.lg", r -> r.param("email") != null && r.param("email").contains("@")
                ? ok(new JSONObject()) : error(1011, "邮箱格式不正确"));
        s.route(b + "c1/auth/email/sendCode.lg", r -> {
            if (r.param("email") == null || !r.param("email").contains("@")) return error(1011, "邮箱格式不正确");
            CODES.put(r.param("email"), String.format("%06d", RANDOM.nextInt(1000000)));
            return ok(new JSONObject());
        });
        s.route(b + "c1/auth/email/verifyCode.lg", r -> checkCode(r.param("email"), r.param("code")) ? ok(new JSONObject()) : error(1002, "验证码错误"));
        s.route(b + "c1/douyin/auth.lg", r -> withUser(r, u -> ok(new JSONObject())));
        s.route(b + "c1/douyin/report.lg", r -> withUser(r, u -> ok(new JSONObject().put("bind", u.thirdTag != null && u.thirdTag.equals("douyin") ? 1 : 0))));
        s.route(b + "c1/phone/bind.lg", r -> withUser(r, u -> sendCode(r.param("phone"))));
    }

    // ---- handlers ----

    private static StubServer.Response phoneLogin(StubServer.Request r) throws Exception {
        String phone = r.param("phone");
        if (phone == null || !phone.matches("1\\d{10}")) return error(1001, "手机号码格式不正确");
        if (!checkCode(phone, r.param("code"))) return error(1002, "验证码错误");
        User u = findByPhone(phone);
        if (u == null) {
            u = addUser(null, null);
            u.loginName = "u" + u.userId;
            u.phone = phone;
            u.loginType = 1;
        }
        return loginReply(u, r);
    }

    private static StubServer.Response passwordLogin(StubServer.Request r) throws Exception {
        User u = findByName(r.param("loginName"));
        if (u == null) u = findByPhone(r.param("loginName")); // a phone user logs in again by phone and its phone token
        String pwd = r.param("password");
        boolean ok = u != null && pwd != null && (pwd.equals(u.password) || PHONE_TOKENS.get(pwd) == u);
        if (!ok) return error(1003, "账号或密码错误");
        return loginReply(u, r);
    }

    /** The request's third-party user id: its uid, or the WeChat user its auth code (accessToken) was issued for. */
    private static String thirdUid(StubServer.Request r) {
        return r.param("uid") != null ? r.param("uid") : WECHAT_CODES.get(String.valueOf(r.param("accessToken")));
    }

    /** The account of the request's third-party user, made on its first login; null when the user is unknown. */
    private static User thirdUser(StubServer.Request r) {
        String tag = r.param("type"), uid = thirdUid(r);
        if (uid == null) return null;
        for (User u : USERS.values()) if (tag != null && tag.equals(u.thirdTag) && uid != null && uid.equals(u.thirdUid)) return u;
        User u = addUser(tag + "_" + uid, null);
        u.thirdTag = tag;
        u.thirdUid = uid;
        u.nickName = tag + "用户";
        u.loginType = 2;
        return u;
    }

    private static StubServer.Response thirdLogin(StubServer.Request r) throws Exception {
        User u = thirdUser(r);
        if (u == null) return error(1008, "授权码无效");
        JSONObject reply = login(u, r);
        if (u.phone == null) { // the login waits for a phone: the bind and the login after it bring the same auth code
            reply.put("bindPhone", 1).put("data", new JSONObject().put("tag", u.thirdTag).put("uid", u.thirdUid).toString());
        } else if (r.param("uid") == null) {
            WECHAT_CODES.remove(String.valueOf(r.param("accessToken"))); // a WeChat auth code signs in once
        }
        return ok(reply.put("thirdNickName", u.nickName));
    }

    /** c1/auth/{type}/sendBindSms.lg and c1/auth/{type}/bindPhone.lg: a third-party account binds a phone. */
    private static StubServer.Response thirdBindPhone(StubServer.Request r) throws Exception {
        String tag = r.path.replaceAll(".*/c1/auth/([^/]+)/.*", "$1");
        if (r.path.endsWith("/sendBindSms.lg")) return sendCode(r.param("phone"));
        if (!r.path.endsWith("/bindPhone.lg")) return StubServer.Response.text(404, "no route " + r.path);
        if (!checkCode(r.param("phone"), r.param("code"))) return error(1002, "验证码错误");
        for (User u : USERS.values()) {
            if (tag.equals(u.thirdTag) && String.valueOf(thirdUid(r)).equals(u.thirdUid)) {
                u.phone = r.param("phone");
                return ok(new JSONObject());
            }
        }
        return error(1012, "账号不存在");
    }

    private static StubServer.Response bindPhone(StubServer.Request r, User u) throws Exception {
        String phone = r.param("phone");
        if (!checkCode(phone, r.param("code"))) return error(1002, "验证码错误");
        User other = findByPhone(phone);
        if (other != null && other != u) return error(1013, "该手机号已绑定其他账号");
        u.phone = phone;
        return ok(bindAccount(u));
    }

    // ---- helpers ----

    interface UserAction {
        StubServer.Response apply(User u) throws Exception;
    }

    private static StubServer.Response withUser(StubServer.Request r, UserAction action) throws Exception {
        User u = TOKENS.get(String.valueOf(r.param("access_token")));
        if (u == null) return error(30002, "登录状态已失效，请重新登录");
        return action.apply(u);
    }

    private static StubServer.Response sendCode(String phone) throws Exception {
        if (phone == null || !phone.matches("1\\d{10}")) return error(1001, "手机号码格式不正确");
        CODES.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
        return ok(new JSONObject());
    }

    private static boolean checkCode(String phone, String code) {
        return phone != null && code != null && code.equals(CODES.get(phone));
    }

    private static String token(User u) {
        String t = "tok-" + u.userId + "-" + SEQ.incrementAndGet();
        TOKENS.put(t, u);
        return t;
    }

    private static JSONObject login(User u, StubServer.Request r) throws Exception {
        String deviceNum = r.param("deviceNo");
        if (deviceNum != null) {
            Device device = u.devices.stream().filter(d -> d.deviceNum.equals(deviceNum)).findFirst().orElse(null);
            if (device == null) u.devices.add(device = new Device(deviceNum));
            device.ip = r.address;
            device.lastLogin = System.currentTimeMillis();
        }
        String authCode = "auth-" + SEQ.incrementAndGet();
        AUTH_CODES.put(authCode, u);
        String phoneToken = "pt-" + SEQ.incrementAndGet();
        PHONE_TOKENS.put(phoneToken, u);
        return new JSONObject().put("userId", u.subId).put("uid", u.subId).put("userName", u.loginName)
                .put("nickName", u.nickName).put("loginType", u.loginType).put("authCode", authCode)
                .put("phoneToken", phoneToken).put("phone", mask(u.phone));
    }

    private static StubServer.Response loginReply(User u, StubServer.Request r) throws Exception {
        if ("1".equals(r.param("justToken"))) return ok(new JSONObject().put("access_token", token(u)).put("expires_in", 7200));
        return ok(login(u, r));
    }

    private static JSONObject bindAccount(User u) throws Exception {
        return new JSONObject().put("bindType", bindType(u)).put("accountType", u.loginType)
                .put("phone", u.phone == null ? "" : u.phone).put("loginName", u.loginName).put("userId", u.subId);
    }

    /** When a deletion asked for at this time (-1: none) is carried out. */
    private static long actionTime(long deletedAt) {
        return deletedAt < 0 ? -1 : deletedAt + 15 * 86400000L;
    }

    /** The pass card's sub-accounts, its own id first: kind "0" those in use, "1" those marked for deletion, else all. */
    private static JSONArray subList(User u, String kind) throws Exception {
        JSONArray subs = new JSONArray();
        List<String> ids = new ArrayList<>(u.subAccounts.keySet());
        ids.add(0, u.userId);
        for (String id : ids) {
            boolean deleted = u.subDeletedAt.containsKey(id);
            if (!("0".equals(kind) && deleted || "1".equals(kind) && !deleted)) subs.put(subRow(u, id, subs.length() + 1));
        }
        return subs;
    }

    private static JSONObject subRow(User u, String id, int row) throws Exception {
        long deletedAt = u.subDeletedAt.getOrDefault(id, -1L);
        return new JSONObject().put("id", row).put("name", u.subAccounts.getOrDefault(id, u.loginName)).put("uid", id)
                .put("sdkUserId", id).put("loginName", u.loginName).put("sub", u.loginType)
                .put("logoutCreateTime", deletedAt).put("logoutActionTime", actionTime(deletedAt));
    }

    /** 0 no phone; 1 the phone is the account (an SMS login made it); 2 a phone bound to another account, which may unbind it. */
    private static int bindType(User u) {
        return u.phone == null ? 0 : u.loginType == 1 ? 1 : 2;
    }

    private static JSONObject bindStatus(User u) throws Exception {
        JSONObject o = new JSONObject().put("unbindNum", 3);
        for (String p : new String[]{"wegame", "taptap", "kuaibao", "qq", "wechat", "apple", "douyin", "gamecenter"}) {
            boolean bound = p.equals(u.thirdTag);
            o.put(p + "Bind", bound ? 1 : 0).put(p + "Nick", bound ? u.nickName : "").put(p + "Plat", p).put(p + "UnBindEnable", 1);
        }
        return o;
    }

    /** The configuration of the product asked for: its game is the product's ("g" + product id); the problem rows are on. */
    private static JSONObject config(String productId) throws Exception {
        JSONObject third = new JSONObject();
        for (String t : new String[]{"phone", "accSwitch", "wechat"}) third.put(t, new JSONObject().put("enabled", "1"));
        third.put("phoneQK", new JSONObject().put("enabled", "1").put("appId", "stand-in-one-key"));
        String page = StubServer.start().baseUrl() + "/sdksrv/page/";
        return new JSONObject().put("sessionId", SESSION_ID).put("thirdLogin", third)
                .put("deviceManageSwitch", 1).put("accountLinkSwitch", 1).put("showKickOffDialog", 1)
                .put("conf", new JSONObject().put("problemSmsVerify", 1))
                .put("gameId", productId == null || productId.isEmpty() ? "" : "g" + productId)
                .put("problemConf", new JSONObject().put("problemSwitch", 1).put("firstItemSwitch", 1).put("nonBusinessItemSwitch", 1))
                .put("helpConf", new JSONObject().put("phoneVerificationSwitch", 1).put("peopleAppealSwitch", 1).put("accountCenterSwitch", 1))
                .put("url", page + "delete").put("floatConf", new JSONObject().put("voucherUrl", page + "voucher"))
                .put("clubInfo", new JSONObject().put("clubUrl", page + "club"))
                .put("announcementConf", new JSONObject().put("showAnnouncement", 1))
                .put("accountCenterConf", new JSONObject().put("logoutSwitch", 1).put("realNameSwitch", 1).put("bindPhoneExchange", 1));
    }

    private static int age(String idCard) {
        if (idCard == null || idCard.length() != 18) return 0;
        return java.time.Year.now().getValue() - Integer.parseInt(idCard.substring(6, 10));
    }

    private static String mask(String phone) {
        return phone == null ? "" : phone.substring(0, 3) + "****" + phone.substring(7);
    }

    private static StubServer.Response ok(JSONObject o) throws Exception {
        return StubServer.Response.json(o.put("code", 0).put("desc", "success").toString());
    }

    private static StubServer.Response error(int code, String desc) throws Exception {
        return StubServer.Response.json(new JSONObject().put("code", code).put("desc", desc).toString());
    }
}
