package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the account SDK server's core endpoints (com.ralsatec.http.HttpRequest:
 * POST {host}/usdk/{name}): init (config, agreements, a fresh protocol key), login verification,
 * role report, online report with the anti-addiction answers, pay order and its result check,
 * activation code, real name, web info with a web page for the browser, the goods list, test accounts and
 * sample-channel pay notices, plugin info and scanned pay codes (each from test-set state below).
 * <p>
 * Requests are checked as the SDK signs them (MD5 of the sorted fields plus the secret); once a
 * key was handed out the fields arrive AES-encrypted in "data". Answers are computed from the
 * request and the in-memory state below; orders stay unpaid unless a test calls {@link #markPaid}.
 */
public final class AccountCoreRoutes {
    /** Sessions: sdk uid -> token. */
    public static final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Role reports per sdk uid, as "type:serverId:roleId". */
    public static final Map<String, List<String>> roles = new ConcurrentHashMap<>();
    /** Online reports per sdk uid. */
    public static final Map<String, Integer> onlineReports = new ConcurrentHashMap<>();
    /** Customer-service role bindings, as "action:backupId:serverId:roleId". */
    public static final List<String> roleBindings = new CopyOnWriteArrayList<>();
    /** Orders: sdk order id -> paid. */
    public static final Map<String, Boolean> orders = new ConcurrentHashMap<>();
    /** Activation codes the server accepts (each once). */
    public static final Set<String> activationCodes = ConcurrentHashMap.newKeySet();
    /** Users (sdk uid) the server has signed in elsewhere: their next online report is kicked. */
    public static final Set<String> kicked = ConcurrentHashMap.newKeySet();
    /** What the server asks of one account at login and in its online reports; a test sets it for its account. */
    public static final class Account {
        /** When set, the next online report asks for the real-name check again (code 103). */
        public volatile boolean idPopup;
        /** When set, login asks for an activation code first (until the account has given one). */
        public volatile boolean requireActivation;
        /** When 1 or 2 (the id status), login asks for the real-name step first (until the account has passed it). */
        public volatile int loginIdStat;
    }

    /** Accounts by the channel's user id (for the official channel the sub-account in use). */
    private static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Sessions' accounts: sdk uid -> the channel's user id, and the official account server's user where there is one. */
    private static final Map<String, String> channelUids = new ConcurrentHashMap<>();
    private static final Map<String, AccountLoginRoutes.User> officialUsers = new ConcurrentHashMap<>();
    /** When set, init offers this file as the app update (served at /usdk/files/update.apk). */
    public static volatile byte[] updateApk;
    /** Accounts (user names) the server knows as test accounts: only they may pay in the sample channel. */
    public static final Set<String> testAccounts = ConcurrentHashMap.newKeySet();
    /** Sample-channel pay notices (sdk order ids) the server took. */
    public static final List<String> sampleNotices = new CopyOnWriteArrayList<>();
    /** Pay QR codes the server issued: the scanned text -> the order it names (cpOrder, goodsId, amount in fen, role). */
    public static final Map<String, JSONObject> qrOrders = new ConcurrentHashMap<>();
    /** Plugins the server publishes: name -> its info. */
    public static final Map<String, JSONObject> plugins = new ConcurrentHashMap<>();
    /** Logins waiting for their activation code or real name: device id -> sdk uid (the SDK has no session before). */
    private static final Map<String, String> awaitingActivation = new ConcurrentHashMap<>();
    private static final List<String> issuedKeys = new CopyOnWriteArrayList<>();

    private AccountCoreRoutes() {
    }

    public static void install(StubServer server) {
        server.route("/usdk/init", r -> handle(r, AccountCoreRoutes::init))
                .route("/usdk/login", r -> handle(r, AccountCoreRoutes::login))
                .route("/usdk/role", r -> handle(r, AccountCoreRoutes::role))
                .route("/usdk/online", r -> handle(r, AccountCoreRoutes::online))
                .route("/usdk/pay", r -> handle(r, AccountCoreRoutes::pay))
                .route("/usdk/payResult", r -> handle(r, AccountCoreRoutes::payResult))
                .route("/usdk/activeCode", r -> handle(r, AccountCoreRoutes::activeCode))
                .route("/usdk/identify", r -> handle(r, AccountCoreRoutes::identify))
                .route("/usdk/webInfo", r -> handle(r, AccountCoreRoutes::webInfo))
                .route("/usdk/bindRoleCode", r -> handle(r, AccountCoreRoutes::bindRoleCode))
                .route("/usdk/kfEvent", r -> handle(r, AccountCoreRoutes::kfEvent))
                .route("/usdk/kickCount", r -> handle(r, AccountCoreRoutes::kickCount))
                .route("/usdk/orderList", r -> handle(r, AccountCoreRoutes::orderList))
                .route("/usdk/testAccount", r -> handle(r, (f, base) -> new JSONObject().put("code", 0)
                        .put("test", testAccounts.contains(f.getOrDefault("account", "")))))
                .route("/usdk/sampleNotify", AccountCoreRoutes::sampleNotify)
                .route("/usdk/pluginInfo", r -> handle(r, AccountCoreRoutes::pluginInfo))
                .route("/usdk/qrPay", r -> handle(r, AccountCoreRoutes::qrPay))
                .route("/usdk/page/", r -> page(server, r))
                .route("/usdk/files/update.apk", r -> new StubServer.Response(200, "application/vnd.android.package-archive", updateApk));
    }

    /** The account of this channel user id (the official channel's: the sub-account in use), made on first use. */
    public static Account account(String channelUid) {
        return accounts.computeIfAbsent(channelUid, k -> new Account());
    }

    /** A test's own call: the order counts as paid from now on. */
    public static void markPaid(String sdkOrderId) {
        orders.put(sdkOrderId, Boolean.TRUE);
    }

    private interface Handler {
        JSONObject handle(Map<String, String> fields, String baseUrl) throws Exception;
    }

    private static StubServer.Response handle(StubServer.Request request, Handler handler) throws Exception {
        Map<String, String> fields = open(request.params);
        if (fields == null) {
            return StubServer.Response.json(new JSONObject().put("code", 1).put("msg", "bad sign").toString());
        }
        String host = request.headers.getOrDefault("host", "127.0.0.1");
        return StubServer.Response.json(handler.handle(fields, "http://" + host).toString());
    }

    /** The request's fields when the signature holds (and the data decrypts), else null. */
    static Map<String, String> open(Map<String, String> wire) throws Exception {
        String sign = wire.get("sign");
        TreeMap<String, String> signed = new TreeMap<>(wire);
        signed.remove("sign");
        if (wire.containsKey("data")) {
            for (String key : issuedKeys) {
                if (sign(signed, key).equals(sign)) {
                    JSONObject json = new JSONObject(aesDecrypt(wire.get("data"), key));
                    TreeMap<String, String> fields = new TreeMap<>();
                    for (String k : (Iterable<String>) json::keys) {
                        fields.put(k, json.optString(k));
                    }
                    return fields;
                }
            }
            return null;
        }
        return sign(signed, "").equals(sign) ? signed : null;
    }

    static String sign(TreeMap<String, String> fields, String secret) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append(secret);
        return md5(sb.toString());
    }

    private static JSONObject init(Map<String, String> f, String base) throws Exception {
        String key = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        issuedKeys.add(key);
        JSONObject agreements = new JSONObject()
                .put("version", "v1-" + f.get("productId"))
                .put("userAgrName", "User Agreement").put("userAgrUrl", base + "/usdk/page/user")
                .put("priAgrName", "Privacy Policy").put("priAgrUrl", base + "/usdk/page/privacy")
                .put("sdkAgrName", "SDK List").put("sdkAgrUrl", base + "/usdk/page/sdk")
                .put("permissions", new JSONArray()
                        .put(new JSONObject().put("name", "Storage").put("icon", "").put("des", "Saves game pictures"))
                        .put(new JSONObject().put("name", "Phone state").put("icon", "").put("des", "Keeps the account safe")));
        JSONObject control = new JSONObject()
                .put("login", new JSONObject().put("swStatus", 1))
                .put("pay", new JSONObject().put("swStatus", 1))
                .put("check_order_status", 1)
                .put("sw_kf_role_bind", 1);
        byte[] apk = updateApk;
        JSONObject update = apk == null ? null : new JSONObject().put("type", 0).put("msg", "A new version")
                .put("url", base + "/usdk/files/update.apk").put("dtype", 0).put("", md5(apk));
        // The SDK reads the protocol key and secret under the key "" of the reply.
        return new JSONObject().put("code", 0).put("", key).putOpt("update", update)
                .put("web", base + "/usdk/page/")
                .put("orderListUrl", base + "/usdk/page/orders")
                .put("control", control)
                .put("newAgreements", agreements);
    }

    private static JSONObject login(Map<String, String> f, String base) throws Exception {
        JSONObject proof = new JSONObject(f.getOrDefault("proof", "{}"));
        String channelUid = proof.optString("uid");
        String username = proof.optString("username");
        // The test channel's uid is the URL-safe Base64 of the account name; its token must be there.
        String expected = Base64.getUrlEncoder().withoutPadding().encodeToString(username.getBytes(StandardCharsets.UTF_8));
        // The official channel's proof is its account server's access token for that user.
        AccountLoginRoutes.User official = AccountLoginRoutes.userOfToken(proof.optString("token"));
        boolean officialOk = official != null && official.subId.equals(channelUid); // the sub-account in use
        if (!officialOk && (username.isEmpty() || proof.optString("token").isEmpty() || !expected.equals(channelUid))) {
            return new JSONObject().put("code", 1).put("msg", "login verification failed");
        }
        String uid = "u" + md5(channelUid).substring(0, 10);
        String token = UUID.randomUUID().toString().replace("-", "");
        boolean first = tokens.put(uid, token) == null; // the account's first login to this server
        channelUids.put(uid, channelUid);
        if (officialOk) {
            officialUsers.put(uid, official);
        }
        Account account = account(channelUid);
        if (account.requireActivation || account.loginIdStat != 0) {
            awaitingActivation.put(f.getOrDefault("deviceId", ""), uid);
        }
        return new JSONObject().put("code", 0).put("uid", uid).put("token", token).put("first_login", first)
                .put("idStat", account.loginIdStat).put("needActive", account.requireActivation ? 1 : 0);
    }

    /** The sdk uid of the request: its session's, or that of the login waiting on the request's device. */
    private static String uidOf(Map<String, String> f) {
        return session(f) ? f.get("uid") : awaitingActivation.get(f.getOrDefault("deviceId", ""));
    }

    private static boolean session(Map<String, String> f) {
        String token = tokens.get(f.getOrDefault("uid", ""));
        return token != null && token.equals(f.get("token"));
    }

    private static JSONObject relogin() throws Exception {
        return new JSONObject().put("code", 1002).put("msg", "token expired");
    }

    private static JSONObject role(Map<String, String> f, String base) throws Exception {
        if (!session(f)) {
            return relogin();
        }
        roles.computeIfAbsent(f.get("uid"), k -> Collections.synchronizedList(new ArrayList<>()))
                .add(f.get("type") + ":" + f.get("serverId") + ":" + f.get("roleId"));
        return new JSONObject().put("code", 0);
    }

    private static JSONObject online(Map<String, String> f, String base) throws Exception {
        if (!session(f)) {
            return relogin();
        }
        String uid = f.get("uid");
        onlineReports.merge(uid, 1, Integer::sum);
        if (kicked.remove(uid)) {
            return new JSONObject().put("code", 1004).put("juvenilesOffline", 0).put("msg", "signed in on another device");
        }
        Account account = account(channelUids.get(uid));
        if (account.idPopup) {
            account.idPopup = false;
            return new JSONObject().put("code", 103).put("msg", "real-name check required");
        }
        JSONObject reply = new JSONObject().put("code", 1003);
        // a tourist (an official user without a real name): the minutes left on the account's clock
        AccountLoginRoutes.User user = officialUsers.get(uid);
        long left = user == null ? -1 : AccountPayRoutes.minutesLeft(user, channelUids.get(uid));
        if (left >= 0) {
            reply.put("tourists", 1).put("touristsAlert", 1).put("remainingTime", left).put("idStat", 1);
        }
        return reply;
    }

    private static JSONObject pay(Map<String, String> f, String base) throws Exception {
        if (!session(f)) {
            return relogin();
        }
        String soid = "so" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        orders.put(soid, Boolean.FALSE);
        return new JSONObject().put("code", 0).put("soid", soid).put("cpOrder", f.get("cpOrderId")).put("sdRn", 0);
    }

    private static JSONObject payResult(Map<String, String> f, String base) throws Exception {
        Boolean paid = orders.get(f.getOrDefault("orderId", ""));
        if (paid == null) {
            return new JSONObject().put("code", 1).put("msg", "no such order");
        }
        return paid ? new JSONObject().put("code", 0).put("key", f.get("orderId"))
                : new JSONObject().put("code", 2).put("msg", "unpaid");
    }

    private static JSONObject activeCode(Map<String, String> f, String base) throws Exception {
        String uid = uidOf(f);
        if (uid == null) {
            return relogin();
        }
        if (activationCodes.remove(f.getOrDefault("code", ""))) {
            account(channelUids.get(uid)).requireActivation = false;
            awaitingActivation.remove(f.getOrDefault("deviceId", ""));
            return new JSONObject().put("code", 0);
        }
        return new JSONObject().put("code", 1).put("msg", "invalid activation code");
    }

    /** Real name: a name and an 18-character ID card number (17 digits, then a digit or X). */
    private static JSONObject identify(Map<String, String> f, String base) throws Exception {
        String uid = uidOf(f);
        if (uid == null) {
            return relogin();
        }
        if (f.getOrDefault("name", "").trim().isEmpty() || !f.getOrDefault("idCard", "").matches("\\d{17}[\\dXx]")) {
            return new JSONObject().put("code", 1).put("msg", "name and ID card do not match");
        }
        account(channelUids.get(uid)).loginIdStat = 0;
        AccountLoginRoutes.User user = officialUsers.get(uid);
        if (user != null) { // the official user's real name, as the account server's own check records it
            user.realName = f.get("name");
            user.idCard = f.get("idCard");
        }
        return new JSONObject().put("code", 0).put("msg", "real name verified");
    }

    private static JSONObject webInfo(Map<String, String> f, String base) throws Exception {
        String webId = f.getOrDefault("webId", "");
        if (webId.isEmpty()) {
            return new JSONObject().put("code", 1).put("msg", "no web id");
        }
        return new JSONObject().put("code", 0).put("wId", webId).put("name", "page " + webId)
                .put("url", base + "/usdk/page/" + webId).put("orientation", 0).put("uStat", 0)
                .put("bts", new JSONArray());
    }

    /** The goods the product sells (the app backend's goods): id "g" and price in yuan "a". */
    private static JSONObject orderList(Map<String, String> f, String base) throws Exception {
        JSONArray data = new JSONArray();
        AppBackendRoutes.State state = AppBackendRoutes.state();
        synchronized (AppBackendRoutes.class) {
            for (List<JSONObject> goods : Arrays.asList(state.timeGoods, state.propGoods)) {
                for (JSONObject g : goods) {
                    data.put(new JSONObject().put("g", g.optString("goodsId")).put("a", g.optDouble("amount")));
                }
            }
        }
        return new JSONObject().put("code", 0).put("data", data);
    }

    /** The SDK only looks at the HTTP status: a signed-in user's notice for an order is taken (it pays nothing). */
    private static StubServer.Response sampleNotify(StubServer.Request request) throws Exception {
        Map<String, String> f = open(request.params);
        if (f == null || !session(f) || f.getOrDefault("orderId", "").isEmpty()) {
            return StubServer.Response.text(403, "not signed in or no order");
        }
        sampleNotices.add(f.get("orderId"));
        return StubServer.Response.json(new JSONObject().put("code", 0).toString());
    }

    private static JSONObject pluginInfo(Map<String, String> f, String base) throws Exception {
        JSONObject info = plugins.get(f.getOrDefault("pluginName", ""));
        return info == null ? new JSONObject().put("code", 1).put("msg", "no such plugin")
                : new JSONObject().put("code", 0).put("data", info);
    }

    /** A scanned pay code: the order it names, for the signed-in user. */
    private static JSONObject qrPay(Map<String, String> f, String base) throws Exception {
        if (!session(f)) {
            return relogin();
        }
        JSONObject order = qrOrders.get(f.getOrDefault("qrCode", ""));
        return order == null ? new JSONObject().put("code", 1).put("msg", "invalid or expired pay code")
                : new JSONObject(order.toString()).put("code", 0);
    }

    /** A copied customer-service link: role binding pages (path "rolebind") get a token to bind with. */
    private static JSONObject bindRoleCode(Map<String, String> f, String base) throws Exception {
        String link = f.getOrDefault("link", "");
        if (!session(f) || !link.contains("rolebind")) {
            return new JSONObject().put("code", 1).put("msg", "not a role binding link");
        }
        return new JSONObject().put("code", 0).put("roleBindCodeParse", new JSONObject().put("title", "Bind a role")
                .put("content", "Bind a role to customer service").put("kfToken", "kf-" + f.get("uid"))
                .put("event", "kf_bind").put("limitCount", 0));
    }

    private static JSONObject kfEvent(Map<String, String> f, String base) throws Exception {
        if (!session(f)) {
            return relogin();
        }
        roleBindings.add(f.get("action") + ":" + f.get("backupId") + ":" + f.get("serverId") + ":" + f.get("roleId"));
        return new JSONObject().put("code", 0);
    }

    /** The game's answer to a kick notice: taken for a session the server knows. */
    private static JSONObject kickCount(Map<String, String> f, String base) throws Exception {
        return session(f) ? new JSONObject().put("code", 0) : relogin();
    }

    /** A page that calls the browser's JS bridge (HeroJs) when it loads. */
    private static StubServer.Response page(StubServer server, StubServer.Request request) {
        String id = request.path.substring("/usdk/page/".length());
        String html = "<html><head><title>" + id + "</title></head><body><h1>" + id + "</h1>"
                + "<script>if (window.HeroJs) { HeroJs.get_d(); }</script></body></html>";
        return new StubServer.Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(String text) throws Exception {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] data) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(data);
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** The SDK's AES: CBC, the key's bytes as key and (first 16) as IV, PKCS#7 padding to 32 bytes. */
    static String aesDecrypt(String base64, String key) throws Exception {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes, 0, 16));
        byte[] plain = cipher.doFinal(Base64.getDecoder().decode(base64));
        int pad = plain[plain.length - 1];
        if (pad >= 1 && pad <= 32) {
            plain = Arrays.copyOf(plain, plain.length - pad);
        }
        return new String(plain, StandardCharsets.UTF_8);
    }
}
