package stubs.server;

import com.obrevo.utils.WLCGSignUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app backend that CloudApi reaches through com.ralsatec.official.httplibrary.HttpApi
 * (form POST to "&lt;cloudgame.host&gt;/sdksrv/c1/cloudgame/&lt;call&gt;.lg", flat JSON replies: "code" 0 is success,
 * the data fields sit beside it). Each account's balances, cards, pop-ups, read marks and records, kept in memory by
 * the sub-account id of the request's access token (a new account has no play time, no time records and is no test user
 * until a test sets them in {@link State#account} or marks one of its orders paid: free-time goods, gift type 3, credit
 * free time): server config (with a forced upgrade when the
 * client's version is below {@link State#minVersion}), time balances, welfare pop-ups, notices and their read
 * marks, time and activity goods (each names the reward popup its purchase answers, "popType"), orders (the
 * account's, unpaid until a test calls {@link #markPaid}), the notice page, the dispatcher (a queuing
 * answer while {@link State#playersAhead} &gt; 0, its token handed to {@link PaasRoutes}'s queue) and paged time
 * records.
 */
public final class AppBackendRoutes {
    public static final String BASE = "/sdksrv/c1/cloudgame/";
    static final int PAGE_SIZE = 20;

    /** One account's balances, cards and records. */
    public static final class Account {
        public int freeMinutes = 0;
        public int paidMinutes = 0;
        public int playCardEnable = 0;
        public int playCardEndSec = 0;
        public int testUser = 0;
        public final List<JSONObject> welfare = new ArrayList<>();
        public final Set<Integer> readNotices = new LinkedHashSet<>();
        public final List<JSONObject> freeRecords = new ArrayList<>();
        public final List<JSONObject> paidRecords = new ArrayList<>();
    }

    /** What the backend knows; tests change it between calls. */
    public static final class State {
        /** Clients whose version is below this get upgrade=1 ("" or null: no upgrade). */
        public String minVersion = "";
        /** Others waiting for a seat: a dispatcher call answers "queuing" while this is above 0. */
        public int playersAhead = 0;
        /** True: every call answers HTTP 503, as a backend that is down. */
        public boolean down;
        /** Set: the dispatcher refuses with code 30003 and these tips. */
        public String redirectTips;
        public final List<JSONObject> notices = new ArrayList<>();
        public final List<JSONObject> timeGoods = new ArrayList<>();
        public final List<JSONObject> propGoods = new ArrayList<>();
        /** Orders by number, each with its goods and the user id of the account that placed it. */
        public final Map<String, JSONObject> orders = new LinkedHashMap<>();
        private final Map<String, Account> accounts = new LinkedHashMap<>();
        /** Last dispatcher request's parameters, as sent. */
        public Map<String, String> lastDispatch;

        State() {
            try {
                timeGoods.add(new JSONObject().put("id", 1).put("goodsId", "t100").put("name", "100 minutes")
                        .put("amount", "6").put("giftType", 2).put("giftVal", 100).put("icon", "")
                        .put("tags", new JSONArray().put("hot")).put("valTips", "100 min").put("tips", "paid time").put("popType", 2));
                timeGoods.add(new JSONObject().put("id", 2).put("goodsId", "c30").put("name", "30-day play card")
                        .put("amount", "30").put("giftType", 1).put("giftVal", 30).put("icon", "")
                        .put("tags", new JSONArray()).put("valTips", "30 days").put("tips", "play card").put("popType", 1));
                propGoods.add(new JSONObject().put("id", 11).put("goodsId", "p1").put("name", "starter pack")
                        .put("amount", "1").put("giftType", 2).put("giftVal", 10).put("icon", "").put("tips", "activity")
                        .put("tag1", new JSONObject().put("icon", "").put("name", "new").put("type", 1)).put("popType", 0));
                propGoods.add(new JSONObject().put("id", 12).put("goodsId", "p2").put("name", "limit card")
                        .put("amount", "3").put("giftType", 2).put("giftVal", 30).put("icon", "").put("tips", "limit card")
                        .put("popType", 3));
                propGoods.add(new JSONObject().put("id", 13).put("goodsId", "p3").put("name", "limit card and gift")
                        .put("amount", "6").put("giftType", 2).put("giftVal", 60).put("icon", "").put("tips", "limit card")
                        .put("popType", 4));
                notices.add(new JSONObject().put("id", 1).put("title", "Welcome").put("content", "Notice one").put("pic", ""));
                notices.add(new JSONObject().put("id", 2).put("title", "Update").put("content", "Notice two").put("pic", ""));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        /** The account of this user id (the account server's id of the sub-account in use), made on first use. */
        public synchronized Account account(String userId) {
            return accounts.computeIfAbsent(userId, id -> new Account());
        }
    }

    private static State state = new State();
    private static final AtomicInteger serial = new AtomicInteger(1000);

    private AppBackendRoutes() {
    }

    public static synchronized State state() {
        return state;
    }

    /** Back to the first state (between tests). */
    public static synchronized void reset() {
        state = new State();
    }

    /** A test's own call: the order is paid, its goods credited to its account, and the order check answers with a popup. */
    public static synchronized void markPaid(String orderNo) {
        JSONObject order = state.orders.get(orderNo);
        if (order == null || order.optBoolean("paid")) {
            return;
        }
        try {
            order.put("paid", true);
            JSONObject goods = order.getJSONObject("goods");
            Account account = state.account(order.getString("account"));
            int val = goods.optInt("giftVal", 0);
            int type = goods.optInt("giftType"); // 1 play card, 2 paid time, 3 free time
            if (type == 1) {
                account.playCardEnable = 1;
                account.playCardEndSec += val * 86400;
            } else if (type == 3) {
                account.freeMinutes += val;
            } else {
                account.paidMinutes += val;
            }
            (type == 3 ? account.freeRecords : account.paidRecords).add(0, record(goods.optString("name"), type == 3 ? 1 : 2,
                    String.valueOf(val), type == 1 ? "天" : "分钟"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void install(StubServer s) {
        route(s, "init.lg", r -> ok(init(r)));
        route(s, "user/info.lg", AppBackendRoutes::abilities);
        route(s, "pop.lg", r -> withAccount(r, (u, a) -> ok(welfare(a))));
        route(s, "noticeList2.lg", r -> withAccount(r, (u, a) -> ok(notices(a))));
        route(s, "readNotice.lg", r -> withAccount(r, (u, a) -> readNotice(r, a)));
        route(s, "goodsList.lg", r -> ok(list(state().timeGoods)));
        route(s, "propList.lg", r -> ok(list(state().propGoods)));
        route(s, "genOrderNo.lg", r -> withAccount(r, (u, a) -> order(r, u, false)));
        route(s, "cpOrder.lg", r -> withAccount(r, (u, a) -> order(r, u, true)));
        route(s, "queryOrder.lg", r -> withAccount(r, (u, a) -> queryOrder(r, u, a)));
        route(s, "user/play.lg", r -> withAccount(r, (u, a) -> dispatch(r, a)));
        route(s, "freeStatList.lg", r -> withAccount(r, (u, a) -> ok(page(a.freeRecords, r))));
        route(s, "paidStatList.lg", r -> withAccount(r, (u, a) -> ok(page(a.paidRecords, r))));
        s.route("/app/notice.html", r -> new StubServer.Response(200, "text/html; charset=utf-8",
                "<html><body><h1>公告</h1><p>stand-in notice page</p></body></html>".getBytes(StandardCharsets.UTF_8)));
    }

    interface AccountCall {
        StubServer.Response handle(AccountLoginRoutes.User user, Account account) throws Exception;
    }

    /** The call for the account the request's access token names; none: the login has lapsed (30002). */
    private static StubServer.Response withAccount(StubServer.Request r, AccountCall call) throws Exception {
        AccountLoginRoutes.User user = AccountLoginRoutes.userOfToken(r.param("access_token"));
        if (user == null) {
            return fail(30002, "登录状态已失效，请重新登录", null);
        }
        synchronized (AppBackendRoutes.class) {
            return call.handle(user, state.account(user.subId));
        }
    }

    private static void route(StubServer s, String call, StubServer.Route route) {
        s.route(BASE + call, r -> state().down ? StubServer.Response.text(503, "backend down") : route.handle(r));
    }

    private static StubServer.Response ok(JSONObject data) throws JSONException {
        return StubServer.Response.json(data.put("code", 0).put("desc", "").toString());
    }

    private static StubServer.Response fail(int code, String desc, JSONObject extra) throws JSONException {
        JSONObject json = extra != null ? extra : new JSONObject();
        return StubServer.Response.json(json.put("code", code).put("desc", desc).toString());
    }

    private static synchronized JSONObject init(StubServer.Request r) throws JSONException {
        String version = r.param("version");
        boolean old = state.minVersion != null && !state.minVersion.isEmpty()
                && compareVersions(version == null ? "0" : version, state.minVersion) < 0;
        String base = System.getProperty(StubServer.HOST_PROPERTY, "");
        return new JSONObject()
                .put("noticeEnable", 1).put("noticeUrl", base + "/app/notice.html")
                .put("dwEnable", 1).put("dwIosUrl", "").put("dwAndroidUrl", base + "/app/download")
                .put("qrEnable", 1).put("profileEnable", 1).put("accSwitchEnable", 1)
                .put("icp", "ICP 0000").put("icpUrl", base + "/app/icp")
                .put("mainBgPic", "").put("mainGoodsPubPic", "").put("mainGoodsPubUrl", "")
                .put("cloudGoodsBgPic", "").put("gameGoodsBgPic", "").put("floatIcon", "")
                .put("nodeTips", "node tips").put("timeTips", "time tips").put("paidPopTips", "paid tips")
                .put("propActivity", new JSONObject().put("enable", 1).put("tips", "activity").put("giftVal", "10")
                        .put("giftType", 2).put("unit", "分钟"))
                .put("upgrade", new JSONObject().put("upgrade", old ? 1 : 0).put("version", old ? state.minVersion : version)
                        .put("tips", old ? "请升级到 " + state.minVersion : "").put("url", base + "/app/download"));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** weilinSdkStatus 1: free and paid time and play card are all used up; else 0. */
    private static int sdkStatus(Account a) {
        return a.freeMinutes <= 0 && a.paidMinutes <= 0 && a.playCardEnable != 1 ? 1 : 0;
    }

    /** The signed-in account's abilities: the account is the one the request's access token names. */
    private static StubServer.Response abilities(StubServer.Request r) throws Exception {
        return withAccount(r, (user, a) -> ok(new JSONObject().put("weilinSdkStatus", sdkStatus(a))
                .put("freeDuration", a.freeMinutes).put("paidDuration", a.paidMinutes)
                .put("playCardEnable", a.playCardEnable).put("playCardEndSec", a.playCardEndSec)
                // the days left and their unit: the app adds its own words around it ("后到期", "剩余时长：")
                .put("playCardEndText", a.playCardEnable == 1 ? a.playCardEndSec / 86400 + "天" : "")
                .put("loginName", user.subName()).put("propActivityTotal", "0")
                .put("dialogTips", "").put("dialogLink", "").put("testUser", a.testUser)));
    }

    /** The account's pending pop-ups are handed out once. */
    private static JSONObject welfare(Account a) throws JSONException {
        JSONArray pop = new JSONArray();
        for (JSONObject w : a.welfare) {
            pop.put(w);
        }
        a.welfare.clear();
        return new JSONObject().put("pop", pop);
    }

    private static JSONObject notices(Account a) throws JSONException {
        JSONArray list = new JSONArray();
        boolean allRead = true;
        for (JSONObject n : state.notices) {
            boolean read = a.readNotices.contains(n.optInt("id"));
            allRead &= read;
            list.put(new JSONObject(n.toString()).put("read", read ? 1 : 0));
        }
        int read = allRead ? 1 : 0;
        return new JSONObject().put("codes", 0).put("read", read).put("error_description", "")
                .put("gm", new JSONObject().put("read", read).put("list", list))
                .put("sdk", new JSONObject().put("read", 1).put("list", new JSONArray()));
    }

    private static StubServer.Response readNotice(StubServer.Request r, Account a) throws JSONException {
        int id = parse(String.valueOf(r.param("nid")));
        for (JSONObject n : state.notices) {
            if (n.optInt("id") == id) {
                a.readNotices.add(id);
                return ok(new JSONObject());
            }
        }
        return fail(404, "no such notice", null);
    }

    private static JSONObject list(List<JSONObject> items) throws JSONException {
        JSONArray list = new JSONArray();
        synchronized (AppBackendRoutes.class) {
            for (JSONObject item : items) {
                list.put(item);
            }
        }
        return new JSONObject().put("list", list);
    }

    private static StubServer.Response order(StubServer.Request r, AccountLoginRoutes.User user, boolean activity) throws JSONException {
        String goodsId = r.param("goodsId");
        JSONObject goods = null;
        for (JSONObject g : activity ? state.propGoods : state.timeGoods) {
            if (g.optString("goodsId").equals(goodsId)) {
                goods = g;
            }
        }
        if (goods == null) {
            return fail(1, "商品不存在", null);
        }
        String orderNo = (activity ? "CP" : "TO") + serial.incrementAndGet();
        state.orders.put(orderNo, new JSONObject().put("goods", goods).put("paid", false).put("account", user.subId));
        if (activity) { // the account's own role: the sub-account's id and name
            return ok(new JSONObject().put("cpOrderNo", orderNo).put("roleId", user.subId).put("roleName", user.subName())
                    .put("serverId", "1").put("cpNotifyUrl", System.getProperty(StubServer.HOST_PROPERTY, "") + "/app/notify"));
        }
        return ok(new JSONObject().put("orderNo", orderNo).put("amount", Double.parseDouble(goods.optString("amount", "0")))
                .put("goodsId", goodsId).put("status", 0).put("statusTips", "待支付"));
    }

    /** status 0 with the popup its goods name once paid; status 1 (unpaid, no popup) before. */
    private static StubServer.Response queryOrder(StubServer.Request r, AccountLoginRoutes.User user, Account a) throws JSONException {
        JSONObject order = state.orders.get(r.param("orderNo"));
        if (order == null || !user.subId.equals(order.optString("account"))) {
            return fail(1, "订单不存在", null);
        }
        if (!order.optBoolean("paid")) {
            return ok(new JSONObject().put("status", 1).put("statusTips", "未支付"));
        }
        JSONObject goods = order.getJSONObject("goods");
        boolean card = goods.optInt("giftType") == 1;
        JSONObject popup = new JSONObject().put("id", goods.optString("goodsId")).put("name", goods.optString("name"))
                .put("giftType", goods.optInt("giftType")).put("giftVal", goods.optString("giftVal"))
                .put("unit", card ? "天" : "分钟").put("limitTips", "").put("type", goods.optInt("popType"))
                .put("limitCard", new JSONObject().put("paid", a.paidMinutes).put("playCard", a.playCardEndSec / 86400)
                        .put("paidUnit", "分钟").put("playCardUnit", "天"));
        return ok(new JSONObject().put("status", 0).put("popup", popup));
    }

    /**
     * Parameters as HttpApi names them: pkgName ("-cloudgame"), uid (biz data), desc (node id), gameSubType
     * (resolution), gameId (codec), expand (bitrate), toUid (fps), toGpid (queue type 1 free, 2 paid), isGPAction
     * (test env).
     */
    private static StubServer.Response dispatch(StubServer.Request r, Account a) throws Exception {
        state.lastDispatch = new LinkedHashMap<>(r.params);
        if (state.redirectTips != null) {
            return fail(30003, state.redirectTips, new JSONObject().put("dialogTips", state.redirectTips)
                    .put("dialogLink", System.getProperty(StubServer.HOST_PROPERTY, "") + "/app/redirect"));
        }
        int status = sdkStatus(a);
        boolean paid = "2".equals(r.param("toGpid"));
        if (status == 0 && paid && a.paidMinutes <= 0 && a.playCardEnable != 1) {
            status = 1;
        }
        JSONObject reply = new JSONObject().put("resume", 0).put("weilinSdkStatus", status);
        if (status == 0) {
            String token = "S" + serial.incrementAndGet();
            JSONObject sdkMsg;
            if (state.playersAhead > 0) {
                // the PaaS queue stand-in takes the token over and hands out the game's sdkMsg at seat 0
                int seat = state.playersAhead + 1;
                PaasRoutes.enqueue(token, seat, r.param("desc"));
                sdkMsg = new JSONObject().put("identiType", "queuing").put("token", token)
                        .put("seatNo", seat).put("queuingSize", seat);
            } else {
                String auth = "r=record-" + token + "&n=" + r.param("desc") + "&u=" + r.param("uid")
                        + "&c=" + r.param("gameId") + "&schemeType=1";
                sdkMsg = new JSONObject().put("identiType", "direct")
                        .put("auth", WLCGSignUtils.encryptByAES(auth, null, 2, 0));
            }
            reply.put("sdkMsg", sdkMsg.toString());
        }
        return ok(reply);
    }

    private static JSONObject record(String name, int type, String amount, String unit) throws JSONException {
        return new JSONObject().put("name", name).put("createTime", "2026-01-01 00:00:00").put("type", type)
                .put("amount", amount).put("unit", unit);
    }

    /** The "excludeToday" value HttpApi sends is the page the list asks for (1 first), PAGE_SIZE a page. */
    private static JSONObject page(List<JSONObject> records, StubServer.Request r) throws JSONException {
        int page = Math.max(1, parse(String.valueOf(r.param("excludeToday"))));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(records.size(), page * PAGE_SIZE); i++) {
            list.put(records.get(i));
        }
        return new JSONObject().put("list", list).put("page", page).put("total", records.size());
    }
}
