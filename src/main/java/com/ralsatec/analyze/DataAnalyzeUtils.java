/*
 * Turns SDK events into named analytics events with JSON properties: user actions, login and
 * payment steps, role changes, permission and protocol prompts, and network checks. The events go
 * to a separately loaded data SDK object, reached only by reflection. startDataAnalyze must run
 * first: it keeps the application context, gets the data API instance and registers proxies that
 * supply game and public properties when asked. Until sDataApi is set, the track overloads only
 * write a log line and drop the event. Shared static state pairs call events with result events:
 * two flags for the channel login and pay flows, and sOrderInfo for the last order the player
 * clicked to buy.
 */
package com.ralsatec.analyze;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralsatec.RalsaTec;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.compat.CompatHelper;
import com.ralsatec.http.HttpResponse;
import com.ralsatec.listener.IDataEventListener;
import com.ralsatec.utils.DeviceIdProvider;
import com.ralsatec.utils.GameConfig;
import com.ralsatec.utils.PublicParamsUtils;
import com.ralsatec.utils.SdkContext;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONException;
import org.json.JSONObject;

public class DataAnalyzeUtils {

    /**
     * Log tag used by log(), by the null-context branches of track and by the init failure
     * message.
     */
    private static final String TAG = "ralsatec.dau";

    /**
     * Passed as the token argument of the data SDK's initialDataApi, and as the first argument of
     * both property registrations.
     */
    public static final String SDK_TYPE = "usdk";

    /**
     * Filled by startDataAnalyze from CompatHelper, then passed to initialDataApi; it stays null
     * until then.
     */
    public static String SERVER_URL = null;
    /**
     * Last order passed to payClickBuy; getJsonOrder uses it whenever a caller passes a null
     * order, so later pay events can reuse the clicked goods.
     */
    private static OrderInfo sOrderInfo;

    /**
     * Data SDK instance returned by initialDataApi; every forwarding method returns early while it
     * is null, so a failed init silently disables reporting.
     */
    private static Object sDataApi;
    /**
     * Application context kept by startDataAnalyze; used by the methods that take no Context
     * (exceptionUpload, netApi, netApiError, netDomainStatus) and by getPublicProperties for
     * device-bound fields.
     */
    private static Context sContext;
    /**
     * Set by channelLogin and cleared by loginChannelResult or loginResult; while set, loginResult
     * first emits the channel result event that never came.
     */
    private static boolean sTrackThirdLoginResult;
    /**
     * Set by generateUSDKOrderResult and consumed once by cpPayResult, which then emits the
     * matching u_p_getpaymsg before its own event.
     */
    private static boolean sTrackThirdPayResult;


    /**
     * 点击官网按钮
     */
    public static void browserButtonClick(Context context, String webId, String enterUrl, String buttonType) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("web_id", webId);
            jsonObject.put("enter_url", enterUrl);
            jsonObject.put("button_type", buttonType);
            // Sent as button_click; all three values go through unchanged, and a null value leaves
            // its key out of the JSON.
            track(context, "button_click", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 充值进入官网
     */
    public static void browserClickEnter(Context context, String webId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("web_id", webId);
            track(context, "click_enter_browser", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 官网弹出结果
     */
    public static void browserOpenResult(Context context, String webId, String isSuccess, String reason) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("web_id", webId);
            jsonObject.put("is_success", isSuccess);
            jsonObject.put("reason", reason);
            track(context, "enter_browser_success", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用渠道登录
     */
    public static void channelLogin(Context context) {
        // The flag is armed before tracking, so a loginResult that arrives without a
        // loginChannelResult can still produce the channel-side event.
        sTrackThirdLoginResult = true;
        track(context, "u_l_call");

    }

    /**
     * CP初始化事件
     */
    public static void cpInit(Context context, String eventName, String msg) {
        try {
            // A null or empty msg sends the bare event name; otherwise msg is attached. For
            // example, ("sdk_init", "") sends no properties, while ("sdk_init", "timeout") sends
            // {"msg":"timeout"}.
            if (TextUtils.isEmpty(msg)) {
                track(context, eventName);
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msg", msg);
                track(context, eventName, jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 业务(CP)用户点击登录按钮
     */
    public static void cpLoginClick(Context context) {
        track(context, "u_l_strike");
    }

    /**
     * 业务CP收到支付结果
     */
    public static void cpPayResult(Context context, OrderInfo orderInfo, String result, String reason) {
        // The flag is read and cleared in one step, so only the first cpPayResult after
        // generateUSDKOrderResult emits u_p_getpaymsg; a second cpPayResult emits only
        // u_p_backpaymsg_tocp.
        if (sTrackThirdPayResult) {
            sTrackThirdPayResult = false;
            thirdPayResult(context, orderInfo, result, reason);
        }
        try {
            // A null orderInfo falls back to sOrderInfo; if both are null, only the channel,
            // result and reason keys are sent.
            JSONObject jsonObject = getJsonOrder(orderInfo);
            jsonObject.put("sdkchannel", RalsaTec.getInstance().getChannelName());
            jsonObject.put("result", result);
            jsonObject.put("reason", reason);
            track(context, "u_p_backpaymsg_tocp", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 玩家创建角色
     */
    public static void createRole(Context context, RoleInfo roleInfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            // With a null role, the same five keys are still sent as empty strings, so the event
            // keeps one shape either way; createRole, roleEnterGame and roleLevelUp all follow
            // this pattern.
            if (roleInfo != null) {
                jsonObject.put("role_id", roleInfo.getRoleId());
                jsonObject.put("role_name", roleInfo.getRoleName());
                jsonObject.put("role_level", roleInfo.getRoleLevel());
                jsonObject.put("server_id", roleInfo.getServerId());
                jsonObject.put("server_name", roleInfo.getServerName());
            } else {
                jsonObject.put("role_id", "");
                jsonObject.put("role_name", "");
                jsonObject.put("role_level", "");
                jsonObject.put("server_id", "");
                jsonObject.put("server_name", "");
            }
            track(context, "u_create_role_success", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 游戏被踢下线
     */
    public static void doKickOff(Context context, int type) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The kick-off type is stored as a JSON number, not a string.
            jsonObject.put("type", type);
            track(context, "u_anti_kickoff_do_exit", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 公共异常上报
     */
    public static void exceptionUpload(String msg) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msg", msg);
            // Uses the stored sContext, so before startDataAnalyze the event is only logged and
            // dropped.
            track(sContext, "u_app_error", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 玩家点击退出游戏按钮
     */
    public static void exit(Context context) {
        track(context, "u_user_login_out");
    }

    /**
     * 生成USDK订单号
     */
    public static void generateUSDKOrder(Context context, OrderInfo orderInfo) {
        try {
            // Order fields come from getJsonOrder, including the sOrderInfo fallback when
            // orderInfo is null.
            track(context, "u_p_call", getJsonOrder(orderInfo));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用服务端生成USDK订单回调
     */
    public static void generateUSDKOrderResult(Context context, OrderInfo orderInfo, String result, String reason) {
        try {
            // The pay flag is armed whatever result says, so even a failed order request makes the
            // next cpPayResult also emit u_p_getpaymsg.
            sTrackThirdPayResult = true;
            JSONObject jsonObject = getJsonOrder(orderInfo);
            jsonObject.put("sdkchannel", RalsaTec.getInstance().getChannelName());
            jsonObject.put("result", result);
            jsonObject.put("reason", reason);
            track(context, "u_p_getorder", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh user-and-role snapshot on every call; the proxy from registerGameProperties
     * calls it each time the data SDK asks, so the values follow the current login and role. Any
     * exception is printed and the partly filled object is still returned.
     */
    private static JSONObject getGameProperties() {
        JSONObject bundle = new JSONObject();
        try {
            // 游戏用户id
            UserInfo userInfo = RalsaTec.getInstance().getUserInfo();
            if (userInfo != null) {
                // user_id comes from the current RalsaTec user, or an empty string before login.
                bundle.put("user_id", userInfo.getUid());
            } else {
                bundle.put("user_id", "");
            }

            // The role is read from SdkContext, not from any argument, so it reflects whatever
            // role was last stored there.
            RoleInfo roleInfo = SdkContext.getInstance().getRoleInfo();
            if (roleInfo != null) {
                // 游戏角色id
                bundle.put("role_id", roleInfo.getRoleId());
                // 游戏角色名
                bundle.put("role_name", roleInfo.getRoleName());
                // 角色等级
                bundle.put("role_level", roleInfo.getRoleLevel());
                // 区服id
                bundle.put("server_id", roleInfo.getServerId());
                // 区服名
                bundle.put("server_name", roleInfo.getServerName());
                // vip等级
                bundle.put("vip_level", roleInfo.getVipLevel());
                // 元宝
                bundle.put("role_balance", roleInfo.getRoleBalance());
                // 等级变化表征1
                bundle.put("balance_one", roleInfo.getBalanceLevelOne());
                // 等级变化表征2
                bundle.put("balance_two", roleInfo.getBalanceLevelTwo());
                // 游戏角色所在社团"（不强制）"
                bundle.put("party_name", roleInfo.getPartyName());
            } else {
                // 游戏角色id
                bundle.put("role_id", "");
                // 游戏角色名
                bundle.put("role_name", "");
                // 角色等级
                bundle.put("role_level", "");
                // 区服id
                bundle.put("server_id", "");
                // 区服名
                bundle.put("server_name", "");
                // vip等级
                bundle.put("vip_level", "");
                // 元宝
                bundle.put("role_balance", "");
                // 等级变化表征1
                bundle.put("balance_one", "");
                // 等级变化表征2
                bundle.put("balance_two", "");
                // 游戏角色所在社团"（不强制）"
                bundle.put("party_name", "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * 组装订单参数
     */
    private static JSONObject getJsonOrder(OrderInfo orderInfo) throws JSONException {
        // Both branches return a mutable object that callers extend with their own keys; when no
        // order is passed or remembered, it is empty.
        JSONObject jsonObject = new JSONObject();
        if (orderInfo == null) {
            orderInfo = sOrderInfo;
        }
        if (orderInfo != null) {
            jsonObject.put("goods_id", orderInfo.getGoodsId());
            jsonObject.put("goods_name", orderInfo.getGoodsName());
            jsonObject.put("goods_info", orderInfo.getGoodsDesc());
            jsonObject.put("cp_order", orderInfo.getCpOrderId());
            jsonObject.put("usdk_order", orderInfo.getSdkOrderId());
            jsonObject.put("amount", orderInfo.getAmount());
            jsonObject.put("count", orderInfo.getCount());
            jsonObject.put("price", orderInfo.getPrice());
        }
        return jsonObject;
    }

    /**
     * 组装用户参数
     */
    private static JSONObject getJsonUser(UserInfo loginBean) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (loginBean == null) {
            loginBean = RalsaTec.getInstance().getUserInfo();
        }
        if (loginBean != null) {
            jsonObject.put("is_new", loginBean.getIsFirstLogin() ? "1" : "0");
            jsonObject.put("user_name", loginBean.getUsername());
        }
        return jsonObject;
    }


    /**
     * Produces the public properties attached to events through registerDynamicSuperProperties;
     * the proxy calls it again on each request, so the channel uid and versions stay current.
     */
    private static JSONObject getPublicProperties() {
        JSONObject properties = new JSONObject();
        try {
            // Project id, the two device ids and the game version need a Context, so before
            // startDataAnalyze they are left out while the remaining keys are still filled.
            if (sContext != null) {
                // 项目ID
                properties.put("$usdk_project_id", PublicParamsUtils.getInstance().getProjectId(sContext));
                // USDK 设备id
                properties.put("$usdk_device_id", PublicParamsUtils.getInstance().getUsdkDeviceId(sContext));
                // 游戏版本号
                properties.put("$game_version", PublicParamsUtils.getInstance().getGameVersion(sContext));
                // cnsdk设备id
                properties.put("$cnsdk_device_id", DeviceIdProvider.getInstance(sContext).getCdid(sContext));
            }
            // usdk集成的产品类型
            properties.put("$usdk_product_id", PublicParamsUtils.getInstance().getUsdkProductId());
            // usdk当前的channelName
            properties.put("$channel_id", PublicParamsUtils.getInstance().getChannelId());
            // usdk当前的channelImg
            properties.put("$channel_img_id", PublicParamsUtils.getInstance().getChannelImgId());
            // usdk版本号
            properties.put("$usdk_version", PublicParamsUtils.getInstance().getUsdkVersion());
            // 渠道版本号
            properties.put("$channel_version", PublicParamsUtils.getInstance().getChannelVersion());
            // 渠道用户id
            properties.put("$channel_uid", PublicParamsUtils.getInstance().getChannelUid());
            // 纯版本统计
            properties.put("$pure_version", RalsaTec.getInstance().isPureVersion() ? "1" : "0");
            // is_upv carries the same "1"/"0" value as $pure_version.
            properties.put("is_upv", RalsaTec.getInstance().isPureVersion() ? "1" : "0");
            // 游戏编译版本号
            properties.put("$target_sdk_version", PublicParamsUtils.getInstance().getTargetSdkVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * Makes two static calls by reflection, on a class and method named by GameConfig values. The
     * first initializes the data SDK with the context, server URL and token; the second fetches
     * its shared instance using the application context. Any failure is logged and null is
     * returned, which leaves every tracking call a no-op.
     */
    private static Object initialDataApi(Context context, String serverUrl, String token) {
        Object dataApi = null;
        try {
            String className = GameConfig.cipherLowerM1;
            String methodName = GameConfig.cipherLowerA1;
            // Init must run before sharedInstance so the fetched instance is set up with
            // SERVER_URL and the token.
            ReflectionUtil.invokeStaticMethodWithException(className, methodName, "initialDataApi", new Object[]{context, serverUrl, token},
                    Context.class, String.class, String.class);
            dataApi = ReflectionUtil.invokeStaticMethodWithException(className, methodName, "sharedInstance", new Object[]{context.getApplicationContext()},
                    Context.class);
        } catch (Exception ex) {
            Log.e(TAG, "data analyze init failed");
        }
        return dataApi;
    }

    /**
     * 调用渠道支付
     */
    public static void invokeChannelPay(Context context, OrderInfo orderInfo) {
        try {
            // Same order payload as the other pay events, plus the channel name, sent as
            // u_p_call_sdk.
            JSONObject jsonObject = getJsonOrder(orderInfo);
            jsonObject.put("sdkchannel", RalsaTec.getInstance().getChannelName());
            track(context, "u_p_call_sdk", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a debug line only for login (u_l_) and pay (u_p_) events, adding the reason when the
     * properties contain one. For example, u_l_getchamsg with reason "cancel" logs
     * "u_l_getchamsg/cancel". If reading the reason throws, only the bare name is logged.
     */
    private static void log(String eventName, JSONObject properties) {
        try {
            if (eventName.startsWith("u_l_") || eventName.startsWith("u_p_")) {
                if (properties != null && properties.has("reason")) {
                    Log.d(TAG, eventName + "/" + properties.getString("reason"));
                } else {
                    Log.d(TAG, eventName);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, eventName);
        }

    }

    /**
     * 渠道返回登录回调
     */
    public static void loginChannelResult(Context context, UserInfo loginBean, String type, String isSuccess, String reason) {
        // Clearing the flag here means a later loginResult will not synthesize a second channel
        // result.
        sTrackThirdLoginResult = false;
        try {
            JSONObject jsonObject = getJsonUser(loginBean);
            jsonObject.put("login_type", RalsaTec.getInstance().getChannelName());
            jsonObject.put("type", type);
            jsonObject.put("is_success", isSuccess);
            jsonObject.put("reason", reason);
            track(context, "u_l_getchamsg", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 回传渠道登录信息
     */
    public static void loginCheckChannel(Context context, UserInfo loginBean) {
        try {
            JSONObject jsonObject = getJsonUser(loginBean);
            jsonObject.put("login_type", RalsaTec.getInstance().getChannelName());
            // This callback always reports type "2", unlike the result methods that take type from
            // the caller.
            jsonObject.put("type", "2");
            track(context, "u_l_backchamsg_to_us", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 渠道返回校验结果
     */
    public static void loginCheckChannelResult(Context context, UserInfo loginBean, String type, String isSuccess, String reason) {
        try {
            JSONObject jsonObject = getJsonUser(loginBean);
            jsonObject.put("login_type", RalsaTec.getInstance().getChannelName());
            jsonObject.put("type", type);
            jsonObject.put("is_success", isSuccess);
            jsonObject.put("reason", reason);
            track(context, "u_l_getcheckmsg", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 回调给CP结果
     */
    public static void loginResult(Context context, String type, String isSuccess, String reason) {
        // If channelLogin was called with no loginChannelResult in between, this emits
        // u_l_getchamsg with type "2" and the current user first. The CP-facing event then
        // follows, so both steps appear in order.
        if (sTrackThirdLoginResult) {
            sTrackThirdLoginResult = false;
            loginChannelResult(context, null, "2", isSuccess, reason);
        }
        try {
            JSONObject jsonObject = getJsonUser(null);
            jsonObject.put("login_type", RalsaTec.getInstance().getChannelName());
            jsonObject.put("type", type);
            jsonObject.put("is_success", isSuccess);
            jsonObject.put("reason", reason);
            track(context, "u_l_backlogmsg_to_cp", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 玩家切换账号
     */
    public static void loginSwitchAccount(Context context) {
        track(context, "u_switch_account");
    }

    /**
     * 玩家注销账号
     */
    public static void logout(Context context) {
        track(context, "u_user_close_account");
    }

    /**
     * 通过反射调用数据SDK的 mUSessionPlus
     */
    public static void mUSessionPlus(Context context, boolean isInit) {
        // Unlike track, this does not need sDataApi: it calls a static method on the data SDK
        // class directly, so it works before or without the shared instance.
        Log.d(TAG, "mUSessionPlus...reset=" + isInit);
        if (context == null) {
            Log.d(TAG, "plus...null context");
            return;
        }
        try {
            ReflectionUtil.invokeStaticMethodWithException(GameConfig.cipherLowerM1, GameConfig.cipherLowerA1, "mUSessionPlus", new Object[]{context, isInit},
                    Context.class, boolean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接口请求埋点
     */
    public static void netApi(String sid, String domain, HttpResponse httpResponse, String type) {
        try {
            if (sContext == null) {
                return;
            }
            // A missing response is reported with status -1; the event name is whatever the caller
            // passes as type.
            int code = httpResponse != null ? httpResponse.getResponseCode() : -1;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("domain", domain);
            jsonObject.put("status", code);
            jsonObject.put("s_id", sid);
            track(sContext, type, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * U_api_error 接口请求报错
     */
    public static void netApiError(String sid, String domain, HttpResponse httpResponse, Exception e) {
        try {
            if (sContext == null) {
                return;
            }
            // Status is sent as a string here, while netApi sends it as a number.
            int code = httpResponse != null ? httpResponse.getResponseCode() : -1;
            String msg = httpResponse != null ? e.getMessage() : "net error";
            JSONObject jsonObject = new JSONObject();
            // 请求的域名
            jsonObject.put("domain", domain);
            // 响应码，无响应时为 -1
            jsonObject.put("status", String.valueOf(code));
            jsonObject.put("s_id", sid);
            // 错误信息，无响应时为 net error
            jsonObject.put("msg", msg);
            track(sContext, "u_api_error", jsonObject);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * u_net_status
     */
    public static void netDomainStatus(String domain, long rtt, int code, String ip) {
        try {
            JSONObject jsonObject = new JSONObject();
            // 被检测的域名
            jsonObject.put("domain", domain);
            // 网络延迟
            jsonObject.put("delay", String.valueOf(rtt));
            // Delay and status are sent as strings, and the resolved ip goes in the msg key.
            jsonObject.put("status", String.valueOf(code));
            jsonObject.put("msg", ip);
            track(sContext, "u_net_status", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 同意协议
     */
    public static void onAgreeProtocol(Context context) {
        try {
            if(sDataApi == null) {
                return;
            }
            // Forwarded with no arguments; before startDataAnalyze succeeds it returns without
            // doing anything.
            ReflectionUtil.invokeDeclaredMethod(sDataApi,"onAgreeProtocol",null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 玩家点击“我要买”按钮
     */
    public static void payClickBuy(Context context, OrderInfo orderInfo) {
        try {
            // Remembered before tracking so later pay events with a null order reuse this order.
            sOrderInfo = orderInfo;
            track(context, "u_p_strike", getJsonOrder(orderInfo));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 玩家点击权限申请
     */
    public static void permissionClick(Context context, String type) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            track(context, "u_click_limit", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否展示提权弹窗
     */
    public static void permissionPop(Context context, String type) {
        // The type argument is itself the event name, sent with no properties; protocolPop and
        // splash work the same way.
        track(context, type);
    }

    /**
     * 玩家点击权限申请结果
     */
    public static void permissionResult(Context context, String type) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            track(context, "u_limit_result", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否展示用户协议弹窗
     */
    public static void protocolPop(Context context, String eventName) {
        track(context, eventName);
    }

    /**
     * 玩家点击用户协议按钮
     */
    public static void protocolResult(Context context, String type) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            track(context, "u_deal_result", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出实名认证窗口
     */
    public static void realAuthPop(Context context) {
        try {
            // The properties hold only is_new and user_name for the current user.
            track(context, "u_pop_real_name_authentication", getJsonUser(null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 玩家点击实名认证结果
     */
    public static void realAuthResult(Context context, String isSuccess, String reason) {
        try {
            JSONObject jsonObject = getJsonUser(null);
            jsonObject.put("is_success", isSuccess);
            jsonObject.put("reason", reason);
            track(context, "u_minor_login_result", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 玩家点击实名认证提交按钮
     */
    public static void realAuthSubmit(Context context) {
        try {
            track(context, "u_submit_authentication", getJsonUser(null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册动态属性
     */
    public static void registerDynamicSuperProperties(Context context) {
        try {
            if(sDataApi == null) {
                return;
            }
            // The interface class is resolved through CompatHelper from GameConfig values and then
            // implemented by a dynamic proxy.
            Class<?> dataClass = CompatHelper.forName(GameConfig.cipherLowerO1, GameConfig.cipherLowerC1);
            // The proxy uses sDataApi's class loader so the interface and the SDK see the same
            // class. Every method invoked on it returns a fresh getPublicProperties object.
            Object dataObject = Proxy.newProxyInstance(sDataApi.getClass().getClassLoader(), new Class<?>[]{dataClass}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    return getPublicProperties();
                }
            });
            // Registered under SDK_TYPE with explicit parameter types, so the method lookup
            // matches the interface parameter rather than the proxy's runtime class.
            ReflectionUtil.invokeDeclaredMethod(sDataApi,"registerDynamicSuperProperties",new Object[]{SDK_TYPE, dataObject},
                    new Class<?>[]{String.class, dataClass});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册静态属性
     */
    public static void registerGameProperties(Context context) {
        try {
            if (sDataApi == null) {
                return;
            }
            // Same pattern as registerDynamicSuperProperties, but each proxy call returns
            // getGameProperties, the user and role snapshot.
            Class<?> tdGameConfigClass = CompatHelper.forName(GameConfig.cipherLowerN1, GameConfig.cipherLowerB1);
            Object tdGameConfigObject = Proxy.newProxyInstance(sDataApi.getClass().getClassLoader(), new Class<?>[]{tdGameConfigClass}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    return getGameProperties();
                }
            });
            ReflectionUtil.invokeDeclaredMethod(sDataApi, "registerGameProperties", new Object[]{SDK_TYPE, tdGameConfigObject},
                    new Class<?>[]{String.class, tdGameConfigClass});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新接入POST接口返回异常
     */
    public static void retInitApiErr(Context context, int code, String errMsg) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("errMsg", errMsg);
            track(context, "u_api_reInit_err", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击角色绑定按钮
     */
    public static void roleBindButtonClick(Context context, RoleInfo roleInfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Only the role id and server id are sent for role binding; roleBindSuccess sends the
            // same two keys.
            jsonObject.put("role_id", roleInfo.getRoleId());
            jsonObject.put("server_id", roleInfo.getServerId());
            track(context, "u_rb_click", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 角色绑定成功
     */
    public static void roleBindSuccess(Context context, RoleInfo roleInfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("role_id", roleInfo.getRoleId());
            jsonObject.put("server_id", roleInfo.getServerId());
            track(context, "u_rb_success", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 玩家选区，点击开始游戏
     */
    public static void roleEnterGame(Context context, RoleInfo roleInfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (roleInfo != null) {
                jsonObject.put("role_id", roleInfo.getRoleId());
                jsonObject.put("role_name", roleInfo.getRoleName());
                jsonObject.put("role_level", roleInfo.getRoleLevel());
                jsonObject.put("server_id", roleInfo.getServerId());
                jsonObject.put("server_name", roleInfo.getServerName());
            } else {
                jsonObject.put("role_id", "");
                jsonObject.put("role_name", "");
                jsonObject.put("role_level", "");
                jsonObject.put("server_id", "");
                jsonObject.put("server_name", "");
            }
            track(context, "u_role_login_success", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 玩家角色升级成功
     */
    public static void roleLevelUp(Context context, RoleInfo roleInfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (roleInfo != null) {
                jsonObject.put("role_id", roleInfo.getRoleId());
                jsonObject.put("role_name", roleInfo.getRoleName());
                jsonObject.put("role_level", roleInfo.getRoleLevel());
                jsonObject.put("server_id", roleInfo.getServerId());
                jsonObject.put("server_name", roleInfo.getServerName());
            } else {
                jsonObject.put("role_id", "");
                jsonObject.put("role_name", "");
                jsonObject.put("role_level", "");
                jsonObject.put("server_id", "");
                jsonObject.put("server_name", "");
            }
            track(context, "u_role_level_up_success", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 监听数据埋点
     */
    public static void setDataEventListener(final IDataEventListener eventListener) {
        try {
            // The log line is written before the sDataApi check, so it appears even when no
            // listener can be registered.
            Log.d(TAG, "st lsnr");
            if(sDataApi == null) {
                return;
            }
            // The listener interface is implemented by a proxy that relays the data SDK's event
            // callbacks to the game's IDataEventListener.
            Class<?> dataClass = CompatHelper.forName(GameConfig.cipherLowerP1, GameConfig.cipherLowerD1);
            Object dataObject = Proxy.newProxyInstance(sDataApi.getClass().getClassLoader(), new Class<?>[]{dataClass}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    // 回调数据
                    try {
                        // Only a trackEvent call with one JSONObject argument is forwarded, as its
                        // string form; any other method or argument shape is ignored.
                        if (method.getName().equals("trackEvent")) {
                            if (eventListener != null && args.length == 1) {
                                Object eventData = args[0];
                                if (eventData instanceof JSONObject) {
                                    eventListener.trackEvent(eventData.toString());
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Every proxied call returns null, and listener exceptions are caught above,
                    // so a failing listener never reaches the data SDK.
                    return null;
                }
            });
            ReflectionUtil.invokeDeclaredMethod(sDataApi,"addEventListener", new Object[]{dataObject},
                    new Class[]{dataClass});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示踢下线弹窗
     */
    public static void showKickOffDialog(Context context) {
        track(context, "u_anti_kickoff_show_dialog");
    }

    /**
     * 展示角色绑定
     */
    public static void showRoleBindDialog(Context context) {
        track(context, "u_rb_open");
    }

    /**
     * Splash
     */
    public static void splash(Context context, String eventName) {
        track(context, eventName);

    }

    /**
     * 闪屏初始化事件
     */
    public static void splashInit(Context context, String eventName, String msg) {
        try {
            if (TextUtils.isEmpty(msg)) {
                track(context, eventName);
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msg", msg);
                track(context, eventName, jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据初始化
     */
    public static void startDataAnalyze(Context context) {
        Log.d(TAG, "ini");
        // Stores the application context, so the static field does not hold an Activity passed in
        // by the caller.
        sContext = context.getApplicationContext();
        SERVER_URL = CompatHelper.getInstance().getDataServerUrl();
        // sDataApi must be assigned before the two registrations, which both return early while it
        // is null.
        sDataApi = initialDataApi(context, SERVER_URL, SDK_TYPE);
        //静态属性
        registerGameProperties(context);
        //动态属性
        registerDynamicSuperProperties(context);
    }

    /**
     * 支付回调，验单结果
     */
    @SuppressWarnings("unused")
    public static void thirdPayResult(Context context, OrderInfo orderInfo, String result, String reason) {
        // Also reached from cpPayResult when the pay flag is armed; it uses the same order
        // fallback through getJsonOrder.
        try {
            JSONObject jsonObject = getJsonOrder(orderInfo);
            jsonObject.put("sdkchannel", RalsaTec.getInstance().getChannelName());
            jsonObject.put("result", result);
            jsonObject.put("reason", reason);
            track(context, "u_p_getpaymsg", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("JavadocReference")
    public static void track(Context context, String eventName) {
        // Logging runs before the checks, so login and pay events still show in logcat when the
        // data SDK is absent or the context is null.
        log(eventName, null);
        if (sDataApi == null) {
            return;
        }
        if (context == null) {
            Log.d(TAG, "tk...null context");
            return;
        }

        try {
            // The call forwards only the name, selecting the data SDK's one-argument track.
            ReflectionUtil.invokeDeclaredMethod(sDataApi, "track", new Object[]{eventName});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike track, this does not call log or catch exceptions; it passes explicit parameter types
     * so the View and JSONObject overload is selected.
     */
    public static void trackViewAppClick(Context context, View view,JSONObject properties){
        if (sDataApi == null) {
            return;
        }
        if (context == null) {
            Log.d(TAG, "tk...null context");
            return;
        }

        ReflectionUtil.invokeDeclaredMethod(sDataApi, "trackViewAppClick",
                new Object[]{view,properties},
                new Class<?>[]{View.class,JSONObject.class});

    }

    /**
     * 上传埋点数据
     */
    @SuppressWarnings("JavadocReference")
    public static void track(Context context, String eventName, JSONObject properties) {
        log(eventName, properties);
        if (sDataApi == null) {
            return;
        }
        if (context == null) {
            Log.d(TAG, "tk...null context");
            return;
        }

        try {
            // A null properties object is forwarded as-is; the data SDK decides how to handle it.
            ReflectionUtil.invokeDeclaredMethod(sDataApi, "track",new Object[]{eventName, properties});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unused")
    public static void track(Context context, String eventName, String[] keys, String[] values) {

        // Pairs keys[i] with values[i]: keys {"a","b"} with values {"1","2"} give
        // {"a":"1","b":"2"}. If filling throws, the pairs added so far are still tracked.
        JSONObject jsonObject = new JSONObject();
        try {
            for (int i = 0; i < keys.length; i++) {
                jsonObject.put(keys[i], values[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        track(context, eventName, jsonObject);
    }

}
