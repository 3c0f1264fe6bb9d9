package com.ralsatec.http;

import android.content.Context;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.utils.AesCipher;
import com.ralsatec.utils.ConfigManager;
import com.ralsatec.utils.DeviceIdProvider;
import com.ralsatec.utils.SdkContext;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK server calls. Each is a form POST to {host}/usdk/{name} on the hosts DomainHandle
 * gives (ConfigManager.getCustomHost(), i.e. the setting "cloudgame.host", when set).
 * <p>
 * Body: the common fields (productId, channelId, cid, packageName, deviceId, ts) and the call's
 * own fields. Once the server has handed out a protocol key (16/24/32 chars), those fields travel
 * AES-encrypted as one JSON value "data" (AesCipher); before that they are sent as they are.
 * Either way "sign" = HttpParamUtils.sign(fields, secret).
 */
public class HttpRequest {
    private static final String PATH = "/usdk/";
    private final DomainHandle domainHandle = new DomainHandle();

    public List<String> getHuServerList() {
        return domainHandle.getHuServerList();
    }

    private HttpResponse post(Context context, String name, Map<String, String> fields) throws Exception {
        final HttpParam param = buildParam(context, fields);
        final HttpResponse[] result = new HttpResponse[1];
        final Exception[] error = new Exception[1];
        domainHandle.loopServerList(new DomainHandle.IDomainCallback() {
            @Override
            public boolean request(String url, Map<String, List<String>> headers) {
                try {
                    String base = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
                    result[0] = new HttpHandler().newCall(new Request("POST", base + PATH + name, param)).request();
                    error[0] = null;
                    return result[0] != null && result[0].getResponseCode() < 500;
                } catch (Exception e) {
                    error[0] = e;
                    return false;
                }
            }
        }, false);
        if (result[0] == null && error[0] != null) {
            throw error[0];
        }
        if (result[0] == null) {
            throw new IllegalStateException("no SDK server");
        }
        return result[0];
    }

    HttpParam buildParam(Context context, Map<String, String> fields) throws Exception {
        HashMap<String, String> all = new HashMap<>();
        ConfigManager config = ConfigManager.getInstance();
        all.put("productId", config.getProductId());
        all.put("channelId", String.valueOf(config.getChannelId()));
        all.put("cid", String.valueOf(config.getCid()));
        all.put("packageName", context.getPackageName());
        all.put("deviceId", DeviceIdProvider.getInstance(context).getDeviceId());
        all.put("ts", String.valueOf(System.currentTimeMillis()));
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            all.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        String key = SdkContext.getInstance().getCryptoKey();
        String secret = SdkContext.getInstance().getCryptoSecret();
        HttpParam.Builder builder = new HttpParam.Builder();
        if (isAesKey(key)) {
            String data = new String(AesCipher.encrypt(new JSONObject(all).toString(), key), "UTF-8");
            HashMap<String, String> wire = new HashMap<>();
            wire.put("data", data);
            builder.addParameter("data", data);
            builder.addParameter("sign", HttpParamUtils.sign(wire, secret));
        } else {
            for (Map.Entry<String, String> entry : all.entrySet()) {
                builder.addParameter(entry.getKey(), entry.getValue());
            }
            builder.addParameter("sign", HttpParamUtils.sign(all, secret));
        }
        return builder.build();
    }

    static boolean isAesKey(String key) {
        return key != null && (key.length() == 16 || key.length() == 24 || key.length() == 32);
    }

    private static Map<String, String> fields(String... pairs) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static Map<String, String> role(Map<String, String> map, RoleInfo roleInfo) {
        if (roleInfo != null) {
            map.put("roleId", roleInfo.getRoleId());
            map.put("roleName", roleInfo.getRoleName());
            map.put("serverId", roleInfo.getServerId());
            map.put("serverName", roleInfo.getServerName());
            map.put("roleLevel", roleInfo.getRoleLevel());
            map.put("vipLevel", roleInfo.getVipLevel());
        }
        return map;
    }

    private static Map<String, String> user(Map<String, String> map) {
        com.ralsatec.bean.UserInfo user = SdkContext.getInstance().getUserInfo();
        if (user != null) {
            map.put("uid", user.getUid());
            map.put("token", user.getToken());
        }
        return map;
    }

    public HttpResponse init(Context context) throws Exception {
        return post(context, "init", fields());
    }

    /** Login verification; the reply's "needActive" = 1 asks for an activation code. */
    public HttpResponse login(Context context, String proofData) throws Exception {
        HttpResponse response = post(context, "login", fields("proof", proofData));
        try {
            SdkContext.getInstance().setNeedActiveCode(response.asJsonObject().optInt("needActive", 0) == 1);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return response;
    }

    public HttpResponse reportOnlineMsg(Context context, String uid, String username, String token, RoleInfo roleInfo) throws Exception {
        return post(context, "online", role(fields("uid", uid, "username", username, "token", token), roleInfo));
    }

    public HttpResponse pay(Context context, OrderInfo orderInfo, RoleInfo roleInfo, String channelParams) throws Exception {
        Map<String, String> map = user(role(fields("cpOrderId", orderInfo.getCpOrderId(), "goodsId", orderInfo.getGoodsId(),
                "goodsName", orderInfo.getGoodsName(), "amount", String.valueOf(orderInfo.getAmount()),
                "extra", orderInfo.getExtraParams(), "channelParams", channelParams), roleInfo));
        return post(context, "pay", map);
    }

    public HttpResponse refreshAesKey(Context context) throws Exception {
        return post(context, "refreshKey", fields());
    }

    public HttpResponse checkPayResult(Context context, String orderId) throws Exception {
        return post(context, "payResult", user(fields("orderId", orderId)));
    }

    public HttpResponse submitRoleInfo(Context context, String uid, String username, String token, RoleInfo roleInfo, int type) throws Exception {
        return post(context, "role", role(fields("uid", uid, "username", username, "token", token, "type", String.valueOf(type)), roleInfo));
    }

    /** A code the server accepts ends the activation step for this login. */
    public HttpResponse activeCode(Context context, String code) throws Exception {
        HttpResponse response = post(context, "activeCode", user(fields("code", code)));
        if (response.isSuccess() && response.code == 0) {
            SdkContext.getInstance().setNeedActiveCode(false);
        }
        return response;
    }

    public HttpResponse identifyStatus(Context context, String name, String idCard) throws Exception {
        return post(context, "identify", user(fields("name", name, "idCard", idCard)));
    }

    public HttpResponse reportCount(Context context, String type, String value) throws Exception {
        return post(context, "count", fields("type", type, "value", value));
    }

    public HttpResponse reportError(Context context, String msg) throws Exception {
        return post(context, "error", fields("msg", msg));
    }

    public HttpResponse reportLoginErrorMsg(Context context, String msg) throws Exception {
        return post(context, "loginError", fields("msg", msg));
    }

    public HttpResponse uploadAppInfo(Context context, Object info) throws Exception {
        return post(context, "appInfo", fields("info", String.valueOf(info)));
    }

    public HttpResponse checkBindRoleCode(Context context, String bindLink) throws Exception {
        return post(context, "bindRoleCode", user(fields("link", bindLink)));
    }

    public HttpResponse webInfo(Context context, String webId) throws Exception {
        return post(context, "webInfo", user(fields("webId", webId)));
    }

    public HttpResponse getPluginInfo(Context context, HashMap<String, Object> params) throws Exception {
        Map<String, String> map = fields();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return post(context, "pluginInfo", map);
    }

    public HttpResponse reportNotFoundServer(Context context, String info) throws Exception {
        return post(context, "notFoundServer", fields("info", info));
    }

    public HttpResponse getOrderList(Context context) throws Exception {
        return post(context, "orderList", fields());
    }

    public HttpResponse reportSplashEndEvent(Context context) throws Exception {
        return post(context, "splashEnd", fields());
    }

    public HttpResponse sampleNotifyPaySuccess(Context context, String sdkOrderId) throws Exception {
        return post(context, "sampleNotify", user(fields("orderId", sdkOrderId)));
    }

    public HttpResponse notifyPaySuccess(Context context, String orderId, String cpOrderId) throws Exception {
        return post(context, "notifyPay", user(fields("orderId", orderId, "cpOrderId", cpOrderId)));
    }

    public HttpResponse checkYsdkBalance(Context context, String orderId) throws Exception {
        return post(context, "ysdkBalance", user(fields("orderId", orderId)));
    }

    public HttpResponse ysdkPay(Context context, String orderId, String uid, String token) throws Exception {
        return post(context, "ysdkPay", fields("orderId", orderId, "uid", uid, "token", token));
    }

    public HttpResponse cIdCard(Context context, String orderId) throws Exception {
        return post(context, "cIdCard", user(fields("orderId", orderId)));
    }

    public HttpResponse kfDealEvent(Context context, String action, String backupId, RoleInfo roleInfo) throws Exception {
        return post(context, "kfEvent", user(role(fields("action", action, "backupId", backupId), roleInfo)));
    }

    public HttpResponse kickCount(Context context, String status) throws Exception {
        return post(context, "kickCount", user(fields("status", status)));
    }

    public HttpResponse getQrPayMessage(Context context, HashMap<String, String> params) throws Exception {
        return post(context, "qrPay", params);
    }

    public HttpResponse checkIsTestAccount(Context context, String account) throws Exception {
        return post(context, "testAccount", fields("account", account));
    }
}
