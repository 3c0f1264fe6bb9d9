/*
 * Runs a channel payment in two phases that share static state. pay caches the order and role and
 * makes sure the product table orderMap has been fetched from the server. startPay then looks up
 * the product, replaces the order amount with the configured price times 100 and hands the order
 * to the channel pay. generateOrder, called afterwards, takes the cached order and role, creates
 * the SDK order through HttpApi and reports the outcome to a Handler as a Message whose what is
 * one of the Order_State codes.
 */
package com.ralsatec.compat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.analyze.DataAnalyzeUtils;
import com.ralsatec.base.IFactoryBase;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.ICommonListener;
import com.ralsatec.listener.IPayListener;
import com.ralsatec.utils.ConfigManager;
import com.ralsatec.utils.GameConfig;
import com.ralsatec.utils.OrderCache;
import com.ralsatec.utils.ParamFallbacks;
import com.ralsatec.utils.SdkContext;
import com.ralsatec.utils.TaskRunner;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付兼容类
 */
public class PayCompat {
    private final static String LOG_TAG = "frameLib.PayCompat";
    /**
     * These states are used as Message.what in generateOrder: with Success the obj is a Bundle,
     * and with the others it is a String.
     */
    public static final int Order_State_Success = 0;
    public static final int Order_State_Failed = 1;
    public static final int Order_State_Cancel = 2;
    public static final int Order_State_Switch_Pay = 3;
    /**
     * Product configs keyed by goodsId. The map is null until a fetch parses and is replaced only
     * by a non-null parse result, so a failed fetch keeps the previous table.
     */
    private static Map<String, OrderConfig> orderMap;
    /**
     * Set by every pay call and read by generateOrder, which therefore works on the order and role
     * of the most recent pay.
     */
    private static OrderInfo cacheOrderInfo;
    private static RoleInfo cacheRoleInfo;
    public static void pay(final Activity context, final OrderInfo orderInfo, final RoleInfo roleInfo) {
        try {
            Log.d(LOG_TAG, "do channel pay");
            cacheOrderInfo = orderInfo;
            cacheRoleInfo = roleInfo;
            // The table is fetched only while orderMap is null; later calls reuse it unless
            // getOrderListOnBackground replaces it.
            if (orderMap == null) {
                HttpApi.getInstance().getOrderList(context, new ICommonListener() {
                    @Override
                    public void onSuccess(final int code, final String msg) {
                        // startPay runs even if parsing fails, and with no map it then reports the
                        // product as not configured.
                        TaskRunner.post(() -> {
                            Map<String, OrderConfig> tempOrderMap = parseOrderConfig(msg);
                            if (tempOrderMap != null) {
                                orderMap = tempOrderMap;
                            }
                            startPay(context, orderInfo, roleInfo);
                        });
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // On a fetch failure the global pay listener gets the CP order id and
                        // startPay is never reached.
                        notifyPayFailed(orderInfo.getCpOrderId(), msg);
                    }
                }, false);
            } else {
                startPay(context, orderInfo, roleInfo);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public static void getOrderListOnBackground(Context context) {
        // Fetches only when the pay mode equals GameConfig.firstRangeEnd, which CompatHelper sets
        // to 7 in business mode and 18 otherwise; fetch failures are ignored.
        if (ConfigManager.getInstance().getPayMode() == GameConfig.firstRangeEnd) {
            Log.d(LOG_TAG, "get OList back");
            HttpApi.getInstance().getOrderList(context, new ICommonListener() {
                @Override
                public void onSuccess(final int code, final String msg) {
                    Map<String, OrderConfig> tempOrderMap = parseOrderConfig(msg);
                    if (tempOrderMap != null) {
                        orderMap = tempOrderMap;
                    }
                }

                @Override
                public void onFailed(int code, String msg) {

                }
            }, false);
        }
    }

    /**
     * Returns null for invalid JSON or a missing data array, which callers treat as keeping the
     * old map. Entries that are not objects are skipped, and a later entry with the same goodsId
     * replaces an earlier one.
     */
    private static Map<String, OrderConfig> parseOrderConfig(String msg) {
        Map<String, OrderConfig> tempOrderMap = null;
        try {
            JSONObject resultObj = new JSONObject(msg);
            JSONArray dataArr = resultObj.optJSONArray("data");
            if (dataArr != null) {
                tempOrderMap = new HashMap<>();
                for (int i = 0; i < dataArr.length(); i++) {
                    JSONObject dataObj = dataArr.optJSONObject(i);
                    if (dataObj != null) {
                        OrderConfig orderInfo = new OrderConfig(dataObj);
                        tempOrderMap.put(orderInfo.goodsId, orderInfo);
                    }
                }
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }

        return tempOrderMap;
    }

    private static void startPay(Activity context, OrderInfo orderInfo, RoleInfo roleInfo) {
        Log.d(LOG_TAG, "startPay");
        try {
            OrderConfig orderConfig = null;
            if (orderMap != null) {
                orderConfig = orderMap.get(orderInfo.getGoodsId());

                if (orderConfig != null) {
                    // The configured price overrides the order's own amount. For example, 6.99
                    // times 100 is 698.999..., which Math.round turns into 699; a price missing
                    // from the JSON reads as NaN and rounds to 0.
                    orderInfo.setAmount((int) Math.round(orderConfig.amount * 100));
                    DataAnalyzeUtils.invokeChannelPay(context, orderInfo);
                    getFactoryBase().getPay().pay(context, orderInfo, roleInfo);
                    return;
                }
            }

            // Reached both when no map has been loaded and when the goodsId is not in it.
            notifyPayFailed(orderInfo.getCpOrderId(), "未在中台配置此商品");
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public static void generateOrder(final Activity context, final Handler mHandler) {
        // generateOrder needs an earlier pay call; otherwise the handler gets Order_State_Failed
        // with an error string.
        if (cacheOrderInfo == null || cacheRoleInfo == null) {
            Log.d(LOG_TAG, "gen order null");
            Message msg = mHandler.obtainMessage(Order_State_Failed, "客户端下单异常！");
            msg.sendToTarget();
            return;
        }

        // Copied into locals so the listener reports on this order even if a later pay call
        // replaces the cached fields.
        final RoleInfo roleInfo = cacheRoleInfo;
        final OrderInfo orderInfo = cacheOrderInfo;
        IPayListener outerPayListener = new IPayListener() {
            @Override
            public void onSuccess(String order, String goodsId, String amount) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("global.caller.prop_id", orderInfo.getGoodsId());
                    bundle.putString("global.caller.prop_name", orderInfo.getGoodsName());
                    bundle.putInt("global.caller.amount", (int) orderInfo.getAmount());

                    // The SDK order id is recorded only when the server returned one.
                    if (!TextUtils.isEmpty(order)) {
                        bundle.putString("global.caller.cporder", order);
                        orderInfo.setSdkOrderId(order);
                    }

                    // The third callback value is stored as the order's extra params, not as its
                    // amount.
                    if (!TextUtils.isEmpty(amount)) {
                        orderInfo.setExtraParams(amount);
                    }

                    DataAnalyzeUtils.generateUSDKOrderResult(context, orderInfo, "1","success");

                    // In switch-pay mode the configured tip is shown, the handler gets
                    // Order_State_Switch_Pay instead of success, and the plugins are not notified.
                    if (SdkContext.getInstance().isSwitchPay()) {
                        TaskRunner.showToast(context, SdkContext.getInstance().getSwitchPayConfig().getTip());
                        Message msg = mHandler.obtainMessage(Order_State_Switch_Pay, "切换支付");
                        msg.sendToTarget();
                    } else {
                        //支付调用渠道前 通知子插件
                        PluginUtils.getInstance().invokePlugin(PluginNode.BEFORE_CHANNEL_PAY, context, orderInfo, roleInfo, RalsaTec.getInstance().getUserInfo(), order, goodsId, amount);

                        Message msg = mHandler.obtainMessage(Order_State_Success, bundle);
                        msg.sendToTarget();
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }

            @Override
            public void onCancel(String msg) {
                DataAnalyzeUtils.generateUSDKOrderResult(context, orderInfo, "0","cancel");
                Message message = mHandler.obtainMessage(Order_State_Cancel, "支付取消！");
                message.sendToTarget();
            }

            @Override
            public void onFailed(String code, String msg) {
                DataAnalyzeUtils.generateUSDKOrderResult(context, orderInfo, "0",msg);
                Message message = mHandler.obtainMessage(Order_State_Failed, msg);
                message.sendToTarget();
            }
        };

        // Falls back to an empty string when there is no factory or pay object, or when the
        // channel returns an empty string or the literal null in any letter case.
        String channelPayParams = "";
        if (getFactoryBase() != null && getFactoryBase().getPay() != null) {
            channelPayParams = getFactoryBase().getPay().getChannelPayParams();
            if (TextUtils.isEmpty(channelPayParams) || channelPayParams.equalsIgnoreCase("null")) {
                channelPayParams = "";
            }
        }

        //补全参数
        ParamFallbacks.applyRoleDefaults(roleInfo);
        // Role defaults are filled in and the order is cached before the request, so the request
        // is sent with the completed role.
        OrderCache.addOrder(orderInfo);

        Log.d(LOG_TAG, "do sdk pay");
        DataAnalyzeUtils.generateUSDKOrder(context, orderInfo);
        HttpApi.getInstance().pay(context, orderInfo, roleInfo, channelPayParams, false, outerPayListener);
    }

    private static void notifyPayFailed(String cpOrder, String reason) {
        // Does nothing when no pay listener is registered; the CP order id goes into the
        // listener's code argument.
        IPayListener payListener = RalsaTec.getInstance().getPayListener();
        if (payListener != null) {
            payListener.onFailed(cpOrder, reason);
        }
    }

    public static boolean supportDelayOrder(Activity context) {
        return getFactoryBase().getSdk().callExtendApi(context, 20009);
    }

    /**
     * Looked up on every call, so it follows whatever factory SdkContext holds at that moment.
     */
    private static IFactoryBase getFactoryBase() {
        return SdkContext.getInstance().getFactoryBase();
    }

    public static class OrderConfig {
        public String goodsId;
        public String goodsName;
        public String goodsDesc;
        public double amount;

        /**
         * Only goodsId (key g) and amount (key a) are read, so goodsName and goodsDesc stay null.
         * A missing g gives an empty goodsId, and a missing a gives NaN.
         */
        public OrderConfig(JSONObject itemObj) {
            if (itemObj != null) {
                goodsId = itemObj.optString("g");
                amount = itemObj.optDouble("a");
            }
        }
    }
}
