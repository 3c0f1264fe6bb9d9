/*
 * Keeps one PluginUpdateAction record describing the update steps and refreshes it on each build.
 * UpdateDispatcher writes taskId, oldVersion and newVersion here, and bean supplies the banner
 * text. buildUpdateAction resets the reused action and stamps it with device data from Build, the
 * two versions, the banner and the app, user and tenant identity from the params service. Other
 * classes cast the registered PluginUpdateActionProtocol service to this class.
 */
package com.eldetec.game.proguard.update2;

import android.content.Context;
import android.os.Build;

import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.gamesdk.CloudGameService;
import com.eldanex.gamesdk.entity.PluginUpdateAction;
import com.eldanex.gamesdk.entity.PluginUpdateBean;
import com.eldetec.game.proguard.protocol.GameParamsProtocol;
import com.eldetec.game.proguard.protocol.PluginUpdateActionProtocol;

/**
 * 热更新所有步骤状态数据
 */
public final class UpdateActionProvider implements PluginUpdateActionProtocol {
    public final String logTag = WLCGTAGUtils.INSTANCE.buildPluginLogTAG("UpdateAction");
    public PluginUpdateAction pluginUpdateAction;
    public String taskId = null;
    /**
     * -1 means no version has been set; buildUpdateAction writes it as the string "-1".
     */
    public int oldVersion = -1;
    public int newVersion = -1;

    /**
     * Source of the banner message; while null, buildUpdateAction logs an error and leaves the
     * banner unset.
     */
    public PluginUpdateBean bean;

    public final PluginUpdateAction buildUpdateAction(Context context) {
        // Created once and then reused, so holders of the reference, such as UpdateDispatcher,
        // keep reaching the same instance.
        if (pluginUpdateAction == null) {
            pluginUpdateAction = new PluginUpdateAction();
        }
        // Clears the previous run before the fields below are filled again.
        pluginUpdateAction.resetAllState();
        pluginUpdateAction.setEquipment(Build.BRAND);
        pluginUpdateAction.setModel(Build.MODEL);
        pluginUpdateAction.setAndroidVersion(Build.VERSION.RELEASE);
        pluginUpdateAction.setHardware(Build.HARDWARE);
        pluginUpdateAction.setTaskId(taskId);
        pluginUpdateAction.setOldVersion(String.valueOf(oldVersion));
        pluginUpdateAction.setVersion(String.valueOf(newVersion));
        if (bean != null) {
            pluginUpdateAction.setBannerMsg(bean.updateMsg);
        } else {
            WLLog.e(logTag, "------没有调用updatePluginVersionBean()！！！------");
        }
        // Without the params service, the identity fields are not set in this call.
        GameParamsProtocol service = WLCGProtocolService.getService(GameParamsProtocol.class);
        if (service != null) {
            AppInfoProvider paramsStore = (AppInfoProvider) service;
            String packName = paramsStore.getAppInfo(context, "app_packagename");
            String deviceId = paramsStore.getAppInfo(context, "app_device_id");
            String env = paramsStore.getAppInfo(context, "app_environment");
            String userId = paramsStore.getAppInfo(context, "userId");
            String tenantKey = CloudGameService.getInstance().getTenantKeyOrEmpty();
            pluginUpdateAction.setAppPackName(packName);
            pluginUpdateAction.setDeviceId(deviceId);
            pluginUpdateAction.setAppEnv(env);
            pluginUpdateAction.setUserId(userId);
            pluginUpdateAction.setTenantId(tenantKey);
        } else {
            WLLog.w(logTag, "WLCGStoreProtocol is null!!!");
        }
        return pluginUpdateAction;
    }
}
