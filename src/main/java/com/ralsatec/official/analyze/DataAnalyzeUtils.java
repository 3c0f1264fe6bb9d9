/*
 * Collects analytics properties and forwards events to a data-reporting SDK that this class
 * reaches only through reflection, so the SDK classes are never referenced at compile time.
 * startDataAnalyze stores the application context, obtains the SDK instance into dataApi and
 * registers two proxy callbacks that rebuild game and super properties on each request. Each track
 * method logs locally first, then does nothing more until dataApi is set. Login and payment events
 * are enriched from the shared loginJson, orderJson and voucherJson objects, which persist across
 * calls, and many entry points synchronize on the class, including the dataApi check in
 * isInitialized.
 */
package com.ralsatec.official.analyze;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralsatec.official.compat.CompatHelper;
import com.ralsatec.official.data.AccountInfo;
import com.ralsatec.official.data.RoleInfo3;
import com.ralsatec.official.util.Constants;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.Utils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ Description ：SDK数据分析工具类
 */

public class DataAnalyzeUtils {

    /**
     * Passed as the type argument when initializing the SDK and as the first argument of both
     * property-callback registrations.
     */
    public static final String SDK_TYPE = "cn";

    /**
     * SDK instance returned by sharedInstance; it stays null if that lookup fails, which makes
     * every tracking call log locally and return.
     */
    private static Object dataApi;

    /**
     * Application context saved by startDataAnalyze and read by the property builders; until it is
     * set they receive null.
     */
    private static Context appContext;

    /**
     * Events whose properties get merged with stored context; the c_l_ prefix selects loginJson,
     * and c_p_ selects orderJson plus voucherJson.
     */
    private static final List<String> eventNames = Arrays.asList(
            //检测&绑定
            "c_l_call3log",
            "c_l_back3log",
            "c_l_callbind",
            "c_l_callcheck",
            "c_l_getcheckmsg",
            "c_l_backchamsg_to_u",
            //支付
            "c_p_getumsg",
            "c_p_paylist_start",
            "c_p_paylist_get",
            "c_p_choice_type",
            "c_p_view_type",
            "c_p_click_pay",
            "c_p_orderto_cs",
            "c_p_order_get",
            "c_p_order_topay",
            "c_p_backpaymsg",
            "c_p_getpaymsg",
            "c_p_backpaymsg_tou"
    );

    //检测&绑定、支付有公共的字段：pay_type, is_interface, login_type, is_one_key_log 需要添加到一个埋点事件里面去
    private static final List<String> sharedKeys = Arrays.asList("pay_type", "is_interface", "login_type", "is_one_key_log");

    /**
     * Payment context shared across calls: getOrderJson overwrites its fields, and payment events
     * copy shared keys into it, so values from an earlier order remain until replaced.
     */
    private static final JSONObject orderJson = new JSONObject();

    /**
     * Voucher fields filled by setVoucherJson; only non-empty values are stored, and nothing in
     * this class removes entries.
     */
    private static final JSONObject voucherJson = new JSONObject();

    /**
     * Login context accumulated by getLoginJson and by login events through copySharedKeys.
     */
    private static final JSONObject loginJson = new JSONObject();

    /**
     * Guard used before each call on dataApi.
     */
    private static synchronized boolean isInitialized() {
        return dataApi != null;
    }

    /**
     * 获取应用版本名称
     */
    public static String getAppVersionName(Context context) {
        // Falls back to an empty string when the package manager cannot find this app's own
        // package name.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            return "";
        }
    }

    /**
     * 获取登录通用信息
     *
     * @param isInt       接口形式
     * @param loginType   登录方式
     * @param isOneKeyLog 是否一键登录
     */
    public static synchronized JSONObject getLoginJson(String isInt, String loginType, String isOneKeyLog) {
        // Null arguments leave any earlier value in place, so callers can update one field at a
        // time; the returned object is the shared loginJson itself.
        try {
            if (isInt != null) {
                loginJson.put("is_interface", isInt);
            }

            if (loginType != null) {
                loginJson.put("login_type", loginType);
            }

            if (isOneKeyLog != null) {
                loginJson.put("is_one_key_log", isOneKeyLog);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return loginJson;
    }

    public static synchronized JSONObject getOrderJson(String serverId, String roleId, int amount,
                                                       boolean isUsdk, String goodsId, String goodsName,
                                                       String cpOrder, Map<String, Object> map) {
        // Every call rewrites the fixed fields on the shared object; keys added from an earlier
        // map stay unless this map overwrites them.
        try {
            // Both order keys receive the same caller order number.
            orderJson.put("cnsdk_order", cpOrder);
            orderJson.put("usdk_order", cpOrder);
            orderJson.put("goods_id", goodsId);// 商品ID
            orderJson.put("goods_name", goodsName);// 商品名称
            // isUsdk true yields coin_type zy_coin, false yields CNY.
            orderJson.put("coin_type", isUsdk ? "zy_coin" : "CNY");// 币种
            // Amount is stored as text, so 600 becomes "600".
            orderJson.put("amount", String.valueOf(amount));// 价格
            orderJson.put("good_role", roleId);
            orderJson.put("server_id", serverId);// 服务器

            //插入用户自定义字段
            if (map != null) {
                // Caller entries are put after the fixed fields and can override them; entries
                // with a null key or value are skipped.
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (key != null && value != null) {
                        orderJson.put(key, value);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return orderJson;
    }


    //角色相关属性
    public static JSONObject getRoleJson() {
        // Builds a new object per call from Constants.userInfoHolder; with no role every field is
        // an empty string.
        String serverName = "";
        JSONObject json = new JSONObject();
        try {
            RoleInfo3 userInfo = Constants.userInfoHolder;
            if (null != userInfo) {
                json.put("role_id", userInfo.getRoleId());//角色ID
                json.put("role_name", userInfo.getRoleName());//角色名
                json.put("role_avatar", userInfo.getRoleAvatar());//角色头像
                json.put("server_id", userInfo.getServerId());//服务器ID

                serverName = userInfo.getServerName();
            } else {
                json.put("role_id", "");
                json.put("role_name", "");
                json.put("role_avatar", "");
                json.put("server_id", "");
            }

            // Written after the branch so server_name is present in both cases, empty when no role
            // is set.
            json.put("server_name", serverName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject getGameProperties() {

        // Extends the role properties with game and account identity; the callback registered in
        // registerGameProperties calls this on each request.
        JSONObject json = getRoleJson();

        try {
            // Missing configuration yields an empty game_id rather than an absent key.
            if (Utils.getResultConf() != null) {
                json.put("game_id", Utils.getResultConf().getGameId());
            } else {
                json.put("game_id", "");
            }

            // Depends on appContext, which startDataAnalyze sets before the callbacks are
            // registered.
            AccountInfo accountInfo = SessionManager.getInstance(appContext).accountInfo;
            if (null != accountInfo) {
                json.put("user_id", accountInfo.userId);
                json.put("user_name", accountInfo.userName);
            } else {
                json.put("user_id", "");
                json.put("user_name", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject getSuperProperties() {
        // Returns a newly built object each time, so the SDK callback sees current product,
        // project and version values.
        return buildSuperProperties();
    }

    public static void mCSessionPlus(Context context, boolean forceReset) {
        Log.d("mainland.data", "mCSessionPlus...reset=" + forceReset);
        // Returns without calling the SDK when no context is given.
        if (context == null) {
            Log.d("mainland.data", "plus...null context");
            return;
        }
        try {
            // Invokes the static mCSessionPlus on whichever DataAPI class CompatHelper resolves;
            // dataApi does not need to be set for this call.
            ReflectionUtil.invokeStaticMethod("com.misaza.analytics.android.sdk.DataAPI", "com.ultra.analytics.android.sdk.DataAPI",
                    "mCSessionPlus", new Object[]{context, forceReset}, Context.class, boolean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies into dest only the keys dest lacks, so dest wins on conflicts, and returns dest
     * itself after changing it. Example: source {a:1, b:2} and dest {b:3} give dest {b:3, a:1}. A
     * null side returns the other one unchanged, and an exception mid-loop keeps the keys copied
     * so far.
     */
    public static JSONObject mergeJSONObject(JSONObject source, JSONObject dest) {

        if (source == null) {
            return dest;
        }

        if (dest == null) {
            return source;
        }

        try {
            Iterator<String> superPropertiesIterator = source.keys();
            while (superPropertiesIterator.hasNext()) {
                String key = superPropertiesIterator.next();
                Object value = source.get(key);
                if (!dest.has(key)) {
                    dest.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dest;
    }

    public static void onAgreeProtocol() {
        // Skips the call when initialization has not produced an SDK instance.
        if (!isInitialized()) {
            Log.d("mainland.data", "on agree, if not ini");
            return;
        }
        try {
            // Null args select the declared method with no parameters.
            ReflectionUtil.invokeDeclaredMethod(dataApi, "onAgreeProtocol", null);
            Log.d("mainland.data", "on agree");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册动态公共属性
     * 使用 Proxy 回调提供属性内容
     */
    public synchronized static void registerDynamicSuperProperties() {
        try {
            // Uses dataApi, which startDataAnalyze sets through initDataApi just before calling
            // this.
            Object targetObj = dataApi;
            Class target_clazz = CompatHelper.forName("com.misaza.analytics.android.sdk.DataDynamicSuperProperties",
                    "com.ultra.analytics.android.sdk.DataDynamicSuperProperties");
            // The proxy implements the SDK's callback interface, and any method called on it
            // answers with a fresh getSuperProperties result; explicit parameter types are passed
            // because the proxy's runtime class would not match the declared interface parameter.
            ReflectionUtil.invokeDeclaredMethod(targetObj, "registerDynamicSuperProperties",
                    new Object[]{SDK_TYPE, Proxy.newProxyInstance(targetObj.getClass().getClassLoader(),
                            new Class<?>[]{target_clazz}, new InvocationHandler() {
                                @Override
                                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                    //这里监听方法，回调创建者提供内容
                                    return getSuperProperties();
                                }
                            })}, new Class[]{String.class, target_clazz});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 注册游戏属性
     * 使用 Proxy 回调提供属性内容
     */
    public synchronized static void registerGameProperties() {
        try {
            Object targetObj = dataApi;
            Class target_clazz = CompatHelper.forName("com.misaza.analytics.android.sdk.DataGameProperties",
                    "com.ultra.analytics.android.sdk.DataGameProperties");
            // Same proxy scheme as registerDynamicSuperProperties, answering with
            // getGameProperties so role and account changes are reported without registering
            // again.
            ReflectionUtil.invokeDeclaredMethod(targetObj, "registerGameProperties",
                    new Object[]{SDK_TYPE, Proxy.newProxyInstance(targetObj.getClass().getClassLoader(),
                            new Class<?>[]{target_clazz}, new InvocationHandler() {
                                @Override
                                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                    //这里监听方法，回调创建者提供内容
                                    return getGameProperties();
                                }
                            })}, new Class[]{String.class, target_clazz});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setVoucherJson(JSONObject json) {
        // A null input is ignored.
        if (null == json) return;

        try {
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String key = it.next();
                // getString turns non-string values into text; keys whose text is empty are
                // skipped, so they cannot clear a stored value.
                String value = json.getString(key);

                if (!TextUtils.isEmpty(value)) {
                    voucherJson.put(key, value);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据埋点初始化
     */
    public static synchronized void startDataAnalyze(Context context) {
        try {
            Log.d("mainland.data", "ini");
            // Stored before initialization because the property callbacks registered below read
            // it.
            appContext = context.getApplicationContext();
            //初始化DataAPI
            initDataApi(appContext, CompatHelper.getDataServerUrl(), SDK_TYPE);

            // Registration calls methods on dataApi, so it runs only after initDataApi.
            registerGameProperties();
            registerDynamicSuperProperties();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized void track(String err) {
        // Logged even before initialization, so events remain visible locally.
        logEvent(err, null);

        if (!isInitialized()) return;

        try {
            // This single-argument form sends the event without property merging.
            ReflectionUtil.invokeDeclaredMethod(dataApi, "track", new Object[]{err});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized void trackException(String reason, Throwable e) {
        Log.d("mainland.data", reason);

        if (!isInitialized()) return;

        try {
            // Explicit parameter types let any Throwable subclass match the declared Throwable
            // parameter, which a lookup by runtime class would miss.
            ReflectionUtil.invokeDeclaredMethod(dataApi, "trackException", new Object[]{reason, e},
                    new Class[]{String.class, Throwable.class});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static synchronized void trackViewAppClick(View v) {
        Log.d("mainland.data", "click");

        if (!isInitialized()) return;

        try {
            // View is given explicitly because a subclass such as a Button would not match by its
            // runtime class.
            ReflectionUtil.invokeDeclaredMethod(dataApi, "trackViewAppClick", new Object[]{v}, new Class[]{View.class});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static synchronized void trackWindow(Context context) {
        Log.d("mainland.data", "window");

        if (!isInitialized()) return;

        try {
            // Context is listed explicitly so an Activity or other subclass matches the declared
            // Context parameter.
            ReflectionUtil.invokeDeclaredMethod(dataApi, "trackWindow", new Object[]{context},
                    new Class[]{Context.class});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static synchronized void initDataApi(Context mainContext, String serverUrl, String type) {
        try {
            // Two steps in order: the static initializer configures the SDK, then sharedInstance
            // returns the instance kept in dataApi; if that lookup fails, invokeStaticMethod
            // returns null and dataApi stays null.
            ReflectionUtil.invokeStaticMethod("com.misaza.analytics.android.sdk.DataAPI", "com.ultra.analytics.android.sdk.DataAPI", "initialDataApi",
                    new Object[]{mainContext, serverUrl, type}, new Class[]{Context.class, String.class, String.class});

            dataApi = ReflectionUtil.invokeStaticMethod("com.misaza.analytics.android.sdk.DataAPI",
                    "com.ultra.analytics.android.sdk.DataAPI", "sharedInstance",
                    new Object[]{mainContext.getApplicationContext()}, new Class[]{Context.class});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static JSONObject buildSuperProperties() {
        JSONObject json = new JSONObject();
        try {
            // Fixed SDK version string reported with the super properties.
            json.put("$cnsdk_version", "5.0.0.06");
            json.put("$product_id", Utils.getProductId(appContext));
            json.put("$project_id", Utils.getProjectId(appContext));
            json.put("$game_version", getAppVersionName(appContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 提供给CNSDK的JSON object值加入合并逻辑
     *
     * @param err   事件标识
     * @param props 非结构化数据
     * @return 合并之后的数据
     */
    private static JSONObject mergeEventProps(String err, JSONObject props) {
        // Empty names and events outside eventNames pass through unchanged.
        if (TextUtils.isEmpty(err)) return props;
        if (eventNames.contains(err)) {
            JSONObject target;
            JSONObject merged;
            if (err.startsWith("c_p_")) {
                target = orderJson;
                // For payment events the result keeps props first, orderJson fills missing keys,
                // then voucherJson; e.g. props {pay_type: wx} with orderJson {amount: 6} gives
                // {pay_type: wx, amount: 6}. The merge writes into props when props is non-null.
                merged = mergeJSONObject(voucherJson, mergeJSONObject(orderJson, props));
            } else if (err.startsWith("c_l_")) {
                target = loginJson;
                merged = mergeJSONObject(loginJson, props);
            } else {
                return props;
            }

            // Shared keys from this event are then saved into the context object, so later events
            // of the same group carry them without passing them again.
            copySharedKeys(target, props);
            props = merged;
        }

        return props;
    }

    public static synchronized void track(String err, JSONObject props) {
        logEvent(err, props);

        if (!isInitialized()) return;

        try {
            // Argument types come from the runtime classes, String and JSONObject, and must match
            // the declared track overload exactly.
            ReflectionUtil.invokeDeclaredMethod(dataApi, "track", new Object[]{err, mergeEventProps(err, props)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackViewAppClick(View v, JSONObject properties) {
        Log.d("mainland.data", "click");

        if (!isInitialized()) return;

        try {
            // Explicit types let View subclasses and the properties object match the declared
            // two-parameter method.
            ReflectionUtil.invokeDeclaredMethod(dataApi, "trackViewAppClick", new Object[]{v, properties},
                    new Class[]{View.class, JSONObject.class});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void logEvent(String err, JSONObject props) {
        try {
            // Only login and payment events are logged, with the reason property appended when
            // present, e.g. c_p_click_pay/timeout.
            if (err.startsWith("c_l_") || err.startsWith("c_p_")) {
                if (props != null && props.has("reason")) {
                    Log.d("mainland.data", err + "/" + props.getString("reason"));
                } else {
                    Log.d("mainland.data", err);
                }
            }
        } catch (Exception ex) {
            // If reading the reason fails, the bare event name is logged instead.
            Log.d("mainland.data", err);
        }
    }


    private static void copySharedKeys(JSONObject target, JSONObject source) {
        if (target == null || source == null) return;
        // Only the four shared keys present in source are written, overwriting any earlier value
        // in target; a failure on one key does not stop the others.
        for (String key : sharedKeys) {
            if (source.has(key)) {
                try {
                    target.put(key, source.get(key));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
