/*
 * Builds Bundles that carry payment results or user details under fixed string keys, and reads
 * them back through matching getters. The create* and get* methods share the PARAM_* constants, so
 * a key changed on one side has to be changed on the other as well.
 */
package com.ralsatec.base;

import android.os.Bundle;

/**
 * 根据事件源返回的Bundle数据生成规则。返回的Bundle作为Msg对象的数据，Msg对象再发送给对应的Handler。<br>
 * <br>
 */
public class BundleUtils {
    
    public static final String PARAM_KEY_CP_ORDER_ID = "cpOrderId";
    public static final String PARAM_KEY_ORDER_ID = "orderId";

    public static final String PARAM_KEY_EXTRA_PARAMS = "extraParams";
    public static final String PARAM_ERROR_MSG = "errMsg";
    public static final String PARAM_KEY_UID = "uid";
    public static final String PARAM_KEY_USERNAME = "userName";
    public static final String PARAM_KEY_TOKEN = "token";

    public static Bundle createPaySuccess(String orderId, String cpOrderId, String extraParams) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_KEY_ORDER_ID, orderId);
        bundle.putString(PARAM_KEY_CP_ORDER_ID, cpOrderId);
        bundle.putString(PARAM_KEY_EXTRA_PARAMS, extraParams);
        return bundle;
    }

    /**
     * A failed payment stores no orderId or extraParams, so getOrderId on this bundle returns
     * null.
     */
    public static Bundle createPayFailed(String cpOrderId, String errMsg) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_KEY_CP_ORDER_ID, cpOrderId);
        bundle.putString(PARAM_ERROR_MSG, errMsg);
        return bundle;
    }

    /**
     * Any of the three values may be null; putString stores a null as-is, and the getter then
     * returns null.
     */
    public static Bundle createUserInfo(String uid, String userName, String token) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_KEY_UID, uid);
        bundle.putString(PARAM_KEY_USERNAME, userName);
        bundle.putString(PARAM_KEY_TOKEN, token);
        return bundle;
    }

    /**
     * A null bundle yields "", while a key missing from a non-null bundle yields null, so callers
     * may see either value for absent data. For example, getErrMsg(null) gives "", but getErrMsg
     * on a bundle from createPaySuccess gives null.
     */
    public static String getString(Bundle bundle, String key) {
        return bundle != null ? bundle.getString(key) : "";
    }

    public static String getExtraParams(Bundle bundle) {
        return getString(bundle, PARAM_KEY_EXTRA_PARAMS);
    }

    public static String getErrMsg(Bundle bundle) {
        return getString(bundle, PARAM_ERROR_MSG);
    }

    public static String getOrderId(Bundle bundle) {
        return getString(bundle, PARAM_KEY_ORDER_ID);
    }

    public static String getCpOrderId(Bundle bundle) {
        return getString(bundle, PARAM_KEY_CP_ORDER_ID);
    }

    public static String getUID(Bundle bundle) {
        return getString(bundle, PARAM_KEY_UID);
    }

    public static String getUserName(Bundle bundle) {
        return getString(bundle, PARAM_KEY_USERNAME);
    }

    public static String getToken(Bundle bundle) {
        return getString(bundle, PARAM_KEY_TOKEN);
    }
}
