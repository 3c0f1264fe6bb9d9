package com.hu.plugin.ad.toutiao.custom.hanhai;

import android.app.Activity;
import android.util.Log;

import com.hu.plugin.ad.toutiao.PluginManager;
import com.hu.plugin.ad.toutiao.custom.IPayListener;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;

/**
 * Plain stand-in for the pay attribution of the "hanhai" business (custom param
 * toutiao_ad_business_name): that is an outside ad service whose address the tree does not hold,
 * so it is not rebuilt; each outcome is only logged.
 */
public class HanHaiPayProcess implements IPayListener {

    private static final HanHaiPayProcess INSTANCE = new HanHaiPayProcess();

    public static HanHaiPayProcess getInstance() {
        return INSTANCE;
    }

    private HanHaiPayProcess() {
    }

    @Override
    public void onPayCancel(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo, UserInfo userInfo) {
        Log.d(PluginManager.TAG, "hanhai pay cancel " + orderInfo.getCpOrderId());
    }

    @Override
    public void onPayFailed(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo, UserInfo userInfo) {
        Log.d(PluginManager.TAG, "hanhai pay failed " + orderInfo.getCpOrderId());
    }

    @Override
    public void onPaySuccess(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo, UserInfo userInfo) {
        Log.d(PluginManager.TAG, "hanhai pay success " + orderInfo.getCpOrderId());
    }
}
