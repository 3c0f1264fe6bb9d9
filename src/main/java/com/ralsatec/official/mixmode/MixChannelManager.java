/*
 * Process-wide singleton that checks a MixModeConfig before every channel operation. Until
 * setConfig supplies a config whose enabled flag is true, each method returns null or false, does
 * nothing, or reports failure. initThird creates the IThird instance through ThirdFactory for the
 * channel named by the config tag, and login, exit, role reporting and the final payment step
 * delegate to it. pay builds an order map and posts it to a channel-specific server endpoint, then
 * passes the server's raw response to payWithOrderData. setConfig and then initThird must run
 * before the other calls can succeed.
 */
package com.ralsatec.official.mixmode;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ralsatec.official.OrderParams;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.listener.IResultListener;
import com.ralsatec.official.login.LoginFlowManager;
import com.ralsatec.official.third.IThird;
import com.ralsatec.official.third.ThirdChannel;
import com.ralsatec.official.third.ThirdFactory;
import com.ralsatec.official.third.interfaces.OnLoginListener;
import com.ralsatec.official.third.interfaces.OnPayListener;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.Utils;

import java.util.HashMap;

public class MixChannelManager {

    public static MixChannelManager getInstance() {
        return MixChannelManager.InstanceHolder.getInstance();
    }

    /**
     * Builds a ThirdChannel from the config tag on every call, and returns null whenever mix mode
     * is off.
     */
    public ThirdChannel getCurrentChannel() {
        if (!isMixModeEnabled()) {
            return null;
        } else {
            return ThirdChannel.create(this.config.getChannelTag());
        }
    }

    public boolean hasExitDialog() {
        if (!isMixModeEnabled()) {
            return false;
        } else if (this.third == null) {
            return false;
        } else {
            return this.third.mixModeHasExitDialog();
        }
    }

    public boolean isMixModeEnabled() {
        return this.config != null && this.config.isEnabled();
    }

    public boolean isChannelDeviceEnabled() {
        if (!isMixModeEnabled()) {
            return false;
        }
        if (this.third == null) {
            return false;
        } else {
            return this.third.isChannelDevice();
        }
    }

    /**
     * Builds the order form that pay posts. The server id fills both "serverId" and "cpServer",
     * and "gameRole" carries the usdk order id. LoginFlowManager must already hold login info,
     * because its token and login name are read from it directly.
     */
    public HashMap<String, String> buildOrderParams(Context context, OrderParams orderParams) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cpOrder", orderParams.getCpOrderId());
        params.put("propName", orderParams.getProductName());
        params.put("access_token", LoginFlowManager.getInstance().getLoginInfo().accessToken);
        params.put("propDesc", orderParams.getProductDesc());
        params.put("gameRole", orderParams.getUsdkOrderId());
        params.put("cpRole", orderParams.getRoleId());
        params.put("loginName", LoginFlowManager.getInstance().getLoginInfo().loginName);
        params.put("serverId", orderParams.getServerId());
        params.put("projectId", Utils.getProjectId(context));
        params.put("amount", orderParams.getPrice());
        params.put("cpServer", orderParams.getServerId());
        return params;
    }

    public void initThird(Activity context) {
        if (!isMixModeEnabled()) {
            return;
        }
        // The channel object is created only once. If the factory returns null, a later call tries
        // again.
        if (this.third == null) {
            this.third = ThirdFactory.createThird(context, getCurrentChannel(), Utils.getThirdConfig());
        }
        final boolean initFailed = this.third == null;
        // The tag is appended only in the success branch, so getCurrentChannel is not called when
        // init failed.
        Logger.d(initFailed ? "mix init cur third failed" : "mix init cur third ok !" + getCurrentChannel().getTag());
    }

    /**
     * Each early return answers the listener with an empty string, so callers still get a reply
     * when nothing can exit. The listener must be non-null.
     */
    public void exitMixMode(Activity activity, IResultListener listener) {
        if (!isMixModeEnabled()) {
            listener.onRet("");
            return;
        }
        if (activity == null) {
            listener.onRet("");
            return;
        }
        if (this.third == null) {
            listener.onRet("");
            return;
        }
        this.third.mixModeExit(activity, listener);
    }

    /**
     * Failures are reported with a null message. The channel comes from the caller, not from the
     * config.
     */
    public void loginWithThird(Activity context, ThirdChannel channel, OnLoginListener onLoginListener) {
        if (!isMixModeEnabled()) {
            onLoginListener.onLoginFailed(channel, null);
            return;
        }
        if (this.third == null) {
            onLoginListener.onLoginFailed(channel, null);
            return;
        }
        this.third.loginWithActivity(context, onLoginListener);
    }

    /**
     * Payment happens in two stages: first a server order, then the channel SDK. Example: with
     * channel OPPO, api becomes "/oppo/order.lg". Any other channel fails with "not support"
     * before any request is sent.
     */
    public void pay(Context context, OrderParams orderParams, OnPayListener onPayListener) {
        if (!isMixModeEnabled()) {
            onPayListener.onPayFailed(getCurrentChannel(), "not support");
            return;
        }
        HashMap<String, String> params = buildOrderParams(context, orderParams);
        String api = "";
        if (getCurrentChannel() == ThirdChannel.OPPO) {
            api = "/oppo/order.lg";
        }
        if (TextUtils.isEmpty(api)) {
            onPayListener.onPayFailed(getCurrentChannel(), "not support");
            return;
        }
        HttpApi.getInstance().chargeMixMode(context, api, params, new IBaseResultListener() {
            @Override
            public void onResult(BaseResult result) {
                // The raw response is logged before success is checked, so failed orders are
                // logged too.
                Logger.d("下单结果:" + result.getOriginalResponseData());
                if (result.isSuccess()) {
                    // On success the raw response string is passed on untouched as the channel's
                    // order data.
                    payWithOrderData(context, orderParams, result.getOriginalResponseData(), onPayListener);
                } else {
                    onPayListener.onPayFailed(getCurrentChannel(), result.getErrDesc());
                }
            }
        });
    }

    /**
     * Checks mode, context and the channel object again, because this public method can also be
     * called without going through pay.
     */
    public void payWithOrderData(Context context, OrderParams orderParams, String originalResponseData, OnPayListener onPayListener) {
        if (!isMixModeEnabled()) {
            onPayListener.onPayFailed(getCurrentChannel(), "not support");
            return;
        }
        if (context == null) {
            onPayListener.onPayFailed(getCurrentChannel(), "context is null");
            return;
        }
        if (this.third == null) {
            onPayListener.onPayFailed(getCurrentChannel(), "third is null.");
            return;
        }
        this.third.payMixMode(context, orderParams, originalResponseData, onPayListener);

    }

    /**
     * Replacing the config does not reset the channel object, so a third created for an earlier
     * channel stays in use.
     */
    public void setConfig(MixModeConfig config) {
        this.config = config;
    }

    /**
     * Does nothing silently when mix mode is off or the channel object has not been created.
     */
    public void reportRoleInfo(Context context, String rid, String gameRid, String rn, String gameRn, String svid, int roleLevel) {
        if (!isMixModeEnabled()) {
            return;
        }
        if (this.third == null) {
            return;
        }
        Logger.d("执行第三方上报角色信息...");
        this.third.submitRoleInfo(context, rid, gameRid, rn, gameRn, svid, roleLevel);
    }

    /**
     * Holder idiom: the instance is created when InstanceHolder is first initialized, and JVM
     * class initialization makes that happen once.
     */
    public static final class InstanceHolder {
        private static final MixChannelManager instance = new MixChannelManager();

        public static MixChannelManager getInstance() {
            return instance;
        }
    }

    /**
     * Null until setConfig is called, which keeps mix mode disabled.
     */
    private MixModeConfig config;
    /**
     * Null until initThird succeeds. Every delegating method checks this field first.
     */
    private IThird third;
}
