package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the account/pay SDK server's pay and float-menu calls (paths below "/sdksrv/"): the pay list, charge
 * (places an order, in memory), the order polls, coin pay, the tourist heartbeat, gifts, vouchers and the
 * you-may-like cards. Replies are {"code": 0 | error, "desc": text, ...}. Billing: an order stays unpaid; only a
 * test's own {@link #markPaid(String)} call marks it paid (and the app backend's order it names). Coin pay always refuses (no coin balance).
 */
public final class AccountPayRoutes {
    /** One placed order. */
    public static final class Order {
        public final String orderNo;
        public final Map<String, String> params;
        volatile boolean paid;

        Order(String orderNo, Map<String, String> params) {
            this.orderNo = orderNo;
            this.params = params;
        }
    }

    private static final List<Order> ORDERS = new ArrayList<>();
    /** The one tourist clock: minutes played per account (the sub-account in use), fed by the heartbeats. */
    private static final Map<String, Long> ONLINE_MINUTES = new ConcurrentHashMap<>();
    private static final Map<String, String> RECEIVED_GIFTS = new ConcurrentHashMap<>();
    private static final AtomicInteger SEQ = new AtomicInteger(1000);
    /** Tourist play time allowed before the heartbeat asks for real-name (minutes). */
    static final long TOURIST_LIMIT_MINUTES = 60;

    private AccountPayRoutes() {
    }

    public static void install(StubServer s) {
        String base = "/sdksrv/";
        s.route(base + "v2/gpl.lg", r -> ok(payList()));
        s.route(base + "gpl.do", r -> ok(payList()));
        s.route(base + "gpro.do", AccountPayRoutes::charge);
        s.route(base + "subpay/payCount.lg", AccountPayRoutes::queryOrder);
        s.route(base + "qo.do", AccountPayRoutes::queryOrderState);
        s.route(base + "bspay.lg", r -> error(3001, "余额不足"));
        s.route(base + "v2/wechat/attention/link.ul", r -> ok(new JSONObject().put("amount", 0)
                .put("data", new JSONObject().put("link", s.baseUrl() + base + "page/" + r.param("key")))));
        s.route(base + "page/", r -> StubServer.Response.text(200, "stand-in page " + r.path));
        s.route(base + "c1/user/heartbeat/statusCheck.lg", AccountPayRoutes::heartbeat);
        s.route(base + "c1/user/heartbeat/switchStatus.lg", r -> AccountLoginRoutes.userOfToken(r.param("access_token")) == null
                ? error(30002, "登录状态已失效，请重新登录") : ok(new JSONObject()));
        s.route(base + "c1/product/giftpkg/list2.lg", r -> ok(new JSONObject().put("data", gifts(false))));
        s.route(base + "c1/product/giftpkg/receivedList.lg", r -> ok(new JSONObject().put("data", gifts(true))));
        s.route(base + "c1/product/giftpkg/receive.lg", r -> receiveGift(r.param("giftId")));
        s.route(base + "c1/buoy/rec/receive.lg", r -> receiveGift(r.param("giftId")));
        s.route(base + "c1/buoy/rec/list.lg", r -> ok(new JSONObject().put("data", new JSONArray()
                .put(game("g1").put("id", "g1")).put(game("g2").put("id", "g2")))));
        s.route(base + "c1/buoy/rec/detail.lg", r -> ok(new JSONObject().put("data", game(r.param("gameId")))));
        s.route(base + "c1/buoy/rec/recordDown.lg", r -> ok(new JSONObject()));
        s.route(base + "pb/benefitDialogOnce.lg", r -> ok(new JSONObject().put("benefitNotes", new JSONArray()
                .put(new JSONObject().put("id", "v1").put("name", "满10减1").put("type", 1).put("status", 0)
                        .put("reduceAmount", 1).put("maxAmount", 10)))));
    }

    /** A test's own call: the order is paid from now on. */
    public static void markPaid(String orderNo) {
        Order o = find(orderNo);
        if (o == null) {
            throw new IllegalArgumentException("no order " + orderNo);
        }
        o.paid = true;
        // the pay server tells the game's backend, which credits the goods of its order
        AppBackendRoutes.markPaid(o.params.get("cpOrder"));
    }

    /** The newest order placed, or null. */
    public static Order lastOrder() {
        synchronized (ORDERS) {
            return ORDERS.isEmpty() ? null : ORDERS.get(ORDERS.size() - 1);
        }
    }

    private static Order find(String orderNo) {
        synchronized (ORDERS) {
            for (Order o : ORDERS) {
                if (o.orderNo.equals(orderNo)) {
                    return o;
                }
            }
        }
        return null;
    }

    private static JSONObject payList() throws Exception {
        JSONArray channels = new JSONArray()
                .put(new JSONObject().put("id", "1").put("name", "支付宝").put("payType", 0))
                .put(new JSONObject().put("id", "2").put("name", "微信").put("payType", 15))
                .put(new JSONObject().put("id", "3").put("name", "扫码支付").put("payType", 85));
        return new JSONObject().put("channels", channels).put("enablePayConfirm", false)
                .put("benefits", new JSONArray()).put("activities", new JSONArray());
    }

    private static StubServer.Response charge(StubServer.Request r) throws Exception {
        String amount = r.param("amount");
        if (amount == null || r.param("cpOrder") == null) {
            return error(1001, "缺少订单参数");
        }
        synchronized (ORDERS) {
            for (Order o : ORDERS) {
                if (o.params.get("cpOrder").equals(r.param("cpOrder")) && o.paid) {
                    return error(1011, "cpOrder repeat");
                }
            }
        }
        Order order = new Order("SO" + SEQ.incrementAndGet(), new ConcurrentHashMap<>(r.params));
        synchronized (ORDERS) {
            ORDERS.add(order);
        }
        int payWay = Integer.parseInt(r.param("payWay"));
        String page = StubServer.start().baseUrl() + "/sdksrv/page/" + order.orderNo;
        JSONObject reply = new JSONObject().put("platformOrderNum", order.orderNo).put("orderAmount", Double.parseDouble(amount));
        switch (payWay) {
            case 0: case 84: case 88:
                reply.put("aliC", payWay == 88 ? page : "out_trade_no=" + order.orderNo + "&total_amount=" + amount)
                        .put("aliS", "stand-in").put("aliV", "1");
                break;
            case 15:
                reply.put("p_a", "wx-stand-in").put("p_b", "partner").put("p_c", "prepay-" + order.orderNo)
                        .put("p_d", "nonce").put("p_e", String.valueOf(System.currentTimeMillis() / 1000))
                        .put("p_f", "Sign=WXPay").put("p_g", "stand-in");
                break;
            case 85: case 86:
                reply.put("subPayUrl", page).put("shareMsg", "扫码支付").put("expireAt", System.currentTimeMillis() + 300_000);
                break;
            default:
                reply.put("orderUrl", page).put("payUrl", page).put("newUrl", page);
        }
        return ok(reply);
    }

    /** Newest order of the role and account: code 2 when paid, else 1 (unpaid). */
    private static StubServer.Response queryOrder(StubServer.Request r) throws Exception {
        Order found = null;
        synchronized (ORDERS) {
            for (Order o : ORDERS) {
                if (eq(o.params.get("gameRole"), r.param("gameRole")) && eq(o.params.get("loginName"), r.param("loginName"))) {
                    found = o;
                }
            }
        }
        if (found == null) {
            return error(404, "无订单");
        }
        return StubServer.Response.json(new JSONObject().put("code", found.paid ? 2 : 1)
                .put("desc", found.paid ? "已支付" : "未支付").put("platformOrderNum", found.orderNo).toString());
    }

    /** Order state by number: status "1" paid, "" still open. */
    private static StubServer.Response queryOrderState(StubServer.Request r) throws Exception {
        Order o = find(String.valueOf(r.param("orderNo")));
        if (o == null) {
            return error(404, "无订单");
        }
        return ok(new JSONObject().put("status", o.paid ? "1" : ""));
    }

    /** A test's own call: the tourist minutes this account (the sub-account's id) has played before (on another device, say). */
    public static void setOnlineMinutes(String userId, long minutes) {
        ONLINE_MINUTES.put(userId, minutes);
    }

    /** The minutes this sub-account of the user has left as a tourist; -1 once the user has a real name. */
    static long minutesLeft(AccountLoginRoutes.User user, String subId) {
        return user.idCard.isEmpty() ? Math.max(0, TOURIST_LIMIT_MINUTES - ONLINE_MINUTES.getOrDefault(subId, 0L)) : -1;
    }

    /** Adds the reported minutes to the token's account; a tourist (no real name) past the limit must pass real-name. */
    private static StubServer.Response heartbeat(StubServer.Request r) throws Exception {
        AccountLoginRoutes.User user = AccountLoginRoutes.userOfToken(r.param("access_token"));
        if (user == null) {
            return error(30002, "登录状态已失效，请重新登录");
        }
        long minutes = ONLINE_MINUTES.merge(user.subId, Long.parseLong(r.param("onlineDuration")), Long::sum);
        long left = Math.max(0, minutesLeft(user, user.subId)); // a user with a real name has no tourist time
        JSONObject data = new JSONObject().put("status", user.idCard.isEmpty() && left == 0 ? 1 : 0).put("sumTime", minutes)
                .put("surplusTime", left).put("offlineSurplusTime", left * 60)
                .put("offlineSurplusMsg", "游客体验时间已用完，请实名认证后继续").put("remind", new JSONObject().put("cs", 0));
        return ok(new JSONObject().put("data", data));
    }

    private static JSONArray gifts(boolean received) throws Exception {
        JSONArray a = new JSONArray();
        for (String id : new String[]{"gift1", "gift2"}) {
            boolean got = RECEIVED_GIFTS.containsKey(id);
            if (received && !got) {
                continue;
            }
            // status 1 = can be claimed, 0 = claimed (claimedCount reaches maxCount)
            a.put(new JSONObject().put("giftId", id).put("name", "礼包" + id).put("content", got ? RECEIVED_GIFTS.get(id) : "金币x100")
                    .put("status", got ? 0 : 1).put("kind", 0).put("progress", 50).put("goal", 100)
                    .put("claimedCount", got ? 1 : 0).put("maxCount", 1));
        }
        return a;
    }

    private static StubServer.Response receiveGift(String giftId) throws Exception {
        if (giftId == null) {
            return error(1001, "缺少礼包");
        }
        String code = RECEIVED_GIFTS.computeIfAbsent(giftId, id -> "CODE-" + id + "-" + SEQ.incrementAndGet());
        return ok(new JSONObject().put("giftPkgCode", code));
    }

    private static JSONObject game(String gameId) throws Exception {
        return new JSONObject().put("gid", gameId).put("gameName", "游戏" + gameId).put("descr1", "简介")
                .put("iconUrl", StubServer.start().baseUrl() + "/sdksrv/page/icon-" + gameId)
                .put("descr2", "说明").put("downUrl", StubServer.start().baseUrl() + "/sdksrv/page/down-" + gameId)
                .put("gift", new JSONObject().put("gpId", "gift-" + gameId).put("giftName", "新手礼包").put("receiveAble", 1));
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static StubServer.Response ok(JSONObject reply) throws Exception {
        return StubServer.Response.json(reply.put("code", 0).put("desc", "成功").toString());
    }

    private static StubServer.Response error(int code, String desc) throws Exception {
        return StubServer.Response.json(new JSONObject().put("code", code).put("desc", desc).toString());
    }
}
