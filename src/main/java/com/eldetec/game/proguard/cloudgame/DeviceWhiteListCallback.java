/*
 * Receives the device decode whitelist string that InitIdleHandler requests, stores its parsed
 * form on the shared CloudGameService, and passes the raw string to the game object, or to the
 * plugin controller when there is no game object yet.
 */
package com.eldetec.game.proguard.cloudgame;

import android.text.TextUtils;

import com.obrevo.solid.entity.DeviceWhiteEntity;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.log.WLLog;
import com.eldanex.bridge.WLCGGame;
import com.eldanex.bridge.listener.DeviceDecodeWhiteListListener;
import com.eldanex.gamesdk.CloudGameService;

/**
 * 设备白名单请求回调接口，用于接收设备白名单配置列表。
 */
public final class DeviceWhiteListCallback implements DeviceDecodeWhiteListListener {

    public final InitIdleHandler initHandler;

    public DeviceWhiteListCallback(final InitIdleHandler initIdleHandler) {
        this.initHandler = initIdleHandler;
    }

    @Override
    public final void onSuccess(String s) {
        try {
            // 解析设备白名单字符串到 DeviceWhiteEntity
            initHandler.hostService.deviceWhiteEntity = WLCGGsonUtils.parseObject(s, DeviceWhiteEntity.class);
            // 将白名单信息传递给底层 CloudGame；尚未就绪时交由插件控制器延后执行
            CloudGameService service = initHandler.hostService;
            // The entity is assigned before this check whatever the string holds, but only a
            // non-empty string is forwarded.
            if (!TextUtils.isEmpty(s)) {
                WLCGGame game = service.wlcgGame;
                if (game != null) {
                    game.setPluginDecoderWhiteList(s);
                } else {
                    // With no game object yet, the string is wrapped in a task for the plugin
                    // controller rather than dropped.
                    SetPluginDecoderWhiteListTask task = new SetPluginDecoderWhiteListTask(service, s);
                    service.pluginController.addPendingTask(task);
                }
            } else {
                WLLog.e(CloudGameService.gameServiceTag, "setPluginDecoderWhiteList decoderWhiteListStr is empty");
            }
        } catch (Exception e) {
            // Parsing or forwarding errors are logged with their stack and swallowed, so this
            // listener never throws to its caller.
            WLLog.e(CloudGameService.gameServiceTag, WLCGCommonUtils.getStackFromException(e));
        }
    }
}
