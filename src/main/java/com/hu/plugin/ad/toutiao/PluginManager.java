/*
 * Registers this module's handlers with the host plugin registry, one new listener per lifecycle
 * node: protocol agreement, before pay, after pay, role info submission, login, logout and
 * destroy. TAG is the log tag every handler here uses.
 */
package com.hu.plugin.ad.toutiao;

import android.util.Log;

import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.listener.IPluginInitListener;

public class PluginManager implements IPluginInitListener {

    /**
     * Shared with all the handlers and PayProcess; OnAgreeProtocolPlugin appends ".ju" to it for
     * SDK output.
     */
    public static final String TAG = "plugin.toutiaoAd";

    @Override
    public void registerPlugins(PluginUtils pluginManager) {
        Log.d(TAG, "=>registerPlugins");

        //同意协议
        pluginManager.addPlugin(PluginNode.ON_AGREE_PROTOCOL, new OnAgreeProtocolPlugin());
        //支付前
        pluginManager.addPlugin(PluginNode.BEFORE_PAY, new BeforePayPlugin());
        //支付后
        pluginManager.addPlugin(PluginNode.AFTER_PAY, new AfterPayPlugin());
        //提交角色信息
        pluginManager.addPlugin(PluginNode.SUBMIT_ROLE_INFO, new SubmitRoleInfoPlugin());
        //登录后
        pluginManager.addPlugin(PluginNode.AFTER_LOGIN, new AfterLoginPlugin());
        //注销后
        pluginManager.addPlugin(PluginNode.AFTER_LOGOUT, new AfterLogoutPlugin());
        //应用销毁
        pluginManager.addPlugin(PluginNode.ON_DESTROY, new AppDestroyPlugin());
        Log.d(TAG, "<=registerPlugins");
    }
}
