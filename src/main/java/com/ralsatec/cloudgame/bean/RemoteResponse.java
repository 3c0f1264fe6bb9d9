/*
 * Wraps an RPC callback message as a JSON object and turns it into typed results: the event type,
 * a Status, and OrderInfo, RoleInfo or UserInfo beans. A response is built either from UTF-8
 * bytes, parsed by the inherited byte-array getJson, or from a ready JSONObject. The instance
 * getters pass the current json to the static parsers of the same name, which also work on any
 * JSONObject. Nothing is cached, so each getter call reads the json again and builds a new object.
 * Parse errors are printed and turned into 0, null or partly filled objects rather than thrown.
 */
package com.ralsatec.cloudgame.bean;

import android.os.Bundle;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>@Description : RPC通信回调事件</p>
 */
public class RemoteResponse extends RemoteBase {

    /**
     * 构造方法
     *
     * @param jsonBytes jsonBytes
     */
    public RemoteResponse(byte[] jsonBytes) {
        // super() first installs an empty object and a fresh uuid; the next line replaces it with
        // the parsed bytes, which is null when the bytes are not valid JSON, so every getter below
        // must cope with a null json (getEventType then gives 0, the bean getters give null).
        super();
        this.setJson(this.getJson(jsonBytes));
    }

    /**
     * 构造方法
     *
     * @param jsonObject jsonObject
     */
    public RemoteResponse(JSONObject jsonObject) {
        // The given object is stored as is, so later put calls through this response change the
        // caller's object too.
        super(jsonObject);
    }

    /**
     * json转map
     *
     * @param json json
     * @return map
     * @throws JSONException JSONException
     */
    private static HashMap<String, String> json2Map(JSONObject json) throws JSONException {
        // Returns null rather than an empty map for a null input, which is what callers pass when
        // extend_params is missing or not an object, since optJSONObject yields null then.
        HashMap<String, String> map = null;
        if (json != null) {
            map = new HashMap<>();
            Iterator<?> it = json.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                // If getString throws, the JSONException leaves this method and is caught by the
                // bean parser, which then returns its bean without extend params.
                map.put(key, json.getString(key));
            }
        }
        return map;
    }

    /**
     * json 转换为bundle
     *
     * @param jsonString jsonString
     * @return bundle
     */
    public static Bundle jsonToBundle(String jsonString) {
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonObject.get(key);
                // Only top-level String, Integer, Boolean and Double values are copied, and any
                // other type such as a nested object, array or Long is skipped; for
                // {"a":"x","b":2,"c":[1]} the bundle gets only a="x" and b=2.
                if (value instanceof String) {
                    bundle.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                } else if (value instanceof Double) {
                    bundle.putDouble(key, (Double) value);
                }
            }
        } catch (JSONException e) {
            // On invalid JSON the bundle filled so far is returned, which is empty when the string
            // does not parse at all.
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * 获取事件类型
     *
     * @param json json
     * @return 事件类型
     */
    public static int getEventType(JSONObject json) {
        int eventType = 0;
        if (json != null) {
            try {
                // getInt throws when event_type is missing or not numeric, so the result is then
                // 0, the same as a real event type of 0.
                eventType = json.getInt("event_type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return eventType;
    }

    /**
     * 获取订单信息
     *
     * @param json json
     * @return order info
     */
    public static OrderInfo getOrderInfo(JSONObject json) {
        OrderInfo orderInfo = null;
        if (json != null) {
            try {
                // Fields are read with opt methods, which return defaults instead of throwing: ""
                // for strings, 0 for ints, NaN for amount and price. The catch therefore mainly
                // guards json2Map, and a failure there still returns the order with all earlier
                // fields set.
                orderInfo = new OrderInfo();
                orderInfo.setGoodsId(json.optString("goods_id"));
                orderInfo.setGoodsName(json.optString("goods_name"));
                orderInfo.setGoodsType(json.optInt("goods_type"));
                orderInfo.setCpOrderId(json.optString("cp_order_id"));
                orderInfo.setSdkOrderId(json.optString("sdk_order_id"));
                orderInfo.setAmount(json.optDouble("amount"));
                orderInfo.setCount(json.optInt("count"));
                orderInfo.setCurrency(json.optString("currency"));
                orderInfo.setPrice(json.optDouble("price"));
                orderInfo.setCallbackUrl(json.optString("callback_url"));
                orderInfo.setExtraParams(json.optString("extra_params"));
                orderInfo.setServerMessage(json.optString("server_message"));
                orderInfo.setGoodsDesc(json.optString("goods_desc"));
                orderInfo.setOriginJson(json.optString("origin_json"));
                orderInfo.setExtendParams(json2Map(json.optJSONObject("extend_params")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return orderInfo;
    }

    /**
     * 获取角色信息
     *
     * @param json json
     * @return role info
     */
    public static RoleInfo getRoleInfo(JSONObject json) {
        RoleInfo roleInfo = null;
        if (json != null) {
            try {
                // Missing keys give "" or 0 here too; several keys differ from the setter names,
                // e.g. balance feeds setRoleBalance and gender feeds setRoleGender.
                roleInfo = new RoleInfo();
                roleInfo.setRoleId(json.optString("role_id"));
                roleInfo.setRoleName(json.optString("role_name"));
                roleInfo.setServerId(json.optString("server_id"));
                roleInfo.setServerName(json.optString("server_name"));
                roleInfo.setRoleLevel(json.optString("role_level"));
                roleInfo.setVipLevel(json.optString("vip_level"));
                roleInfo.setRoleBalance(json.optString("balance"));
                roleInfo.setPartyName(json.optString("party_name"));
                roleInfo.setBalanceLevelOne(json.optLong("balance_level_one"));
                roleInfo.setBalanceLevelTwo(json.optLong("balance_level_two"));
                roleInfo.setSumPay(json.optInt("sum_pay"));
                roleInfo.setRoleCreateTime(json.optString("create_time"));
                roleInfo.setPartyId(json.optString("party_id"));
                roleInfo.setRoleGender(json.optString("gender"));
                roleInfo.setRolePower(json.optString("power"));
                roleInfo.setPartyRoleId(json.optString("party_role_id"));
                roleInfo.setPartyRoleName(json.optString("party_role_name"));
                roleInfo.setProfessionId(json.optString("profession_id"));
                roleInfo.setProfession(json.optString("profession"));
                roleInfo.setFriendList(json.optString("friend_list"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return roleInfo;
    }

    /**
     * 获取SDK调用状态
     *
     * @param json json
     * @return status
     */
    public static Status getStatus(JSONObject json) {
        if (json != null) {
            try {
                // Unlike event_type, a missing event_status makes this return null, so callers
                // must null-check before isSuccess(); {"event_status":100} gives code 100, which
                // Status treats as success, with an empty message.
                int eventStatus = json.getInt("event_status");
                String errMsg = json.optString("event_err_msg", "");
                return new Status(eventStatus, errMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取用户信息
     *
     * @param json json
     * @return 用户信息
     */
    public static UserInfo getUserInfo(JSONObject json) {
        UserInfo userInfo = null;
        if (json != null) {
            try {
                // first_login is false when absent; extend_params follows the same null-map rule
                // as orders.
                userInfo = new UserInfo();
                userInfo.setUid(json.optString("uid"));
                userInfo.setUsername(json.optString("user_name"));
                userInfo.setToken(json.optString("u_token"));
                userInfo.setChannelToken(json.optString("channel_token"));
                userInfo.setIsFirstLogin(json.optBoolean("first_login"));
                userInfo.setServerMessage(json.optString("server_message"));
                userInfo.setExtendParams(json2Map(json.optJSONObject("extend_params")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userInfo;
    }

    /**
     * get event type
     *
     * @return eventType
     */
    public int getEventType() {
        // Reads the json current at call time, so a setJson or put between calls changes the
        // result.
        return RemoteResponse.getEventType(this.getJson());
    }

    /**
     * get order info
     *
     * @return order info
     */
    public OrderInfo getOrderInfo() {
        return RemoteResponse.getOrderInfo(this.getJson());
    }

    /**
     * 获取角色信息
     *
     * @return role info
     */
    public RoleInfo getRoleInfo() {
        return RemoteResponse.getRoleInfo(this.getJson());
    }

    /**
     * 获取结果状态
     *
     * @return status
     */
    public Status getStatus() {
        return RemoteResponse.getStatus(this.getJson());
    }

    /**
     * 获取用户信息
     *
     * @return user info
     */
    public UserInfo getUserInfo() {
        return RemoteResponse.getUserInfo(this.getJson());
    }
}
