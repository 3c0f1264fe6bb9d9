/*
 * Runs one-time SDK setup for a CloudGameService when the main message queue goes idle, reading
 * the application, tenant key and host URL from that service and writing its receiver field. Every
 * return path yields false, so Android drops the handler after a single call. The whitelist reply
 * arrives later in DeviceWhiteListCallback, which holds this handler to reach the same service.
 */
package com.eldetec.game.proguard.cloudgame;

import android.content.IntentFilter;
import android.os.MessageQueue;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.eldetec.game.proguard.update2.AppInfoProvider;
import com.eldetec.game.proguard.update2.UpdateProtocol;
import com.eldetec.game.proguard.protocol.GameParamsProtocol;
import com.tencent.mmkv.MMKV;
import com.obrevo.bussiness.config.service.WLCGPingConfigProtocol;
import com.obrevo.storage.WLStorageFactory;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.gamesdk.CloudGameService;

import receiver.ActionReceiver;

/**
 * 初始化空闲任务处理器，用于SDK初始化时的空闲期工作：
 * 1. 验证初始化参数有效性（application和tenantKey）；
 * 2. 按存储类型初始化MMKV；
 * 3. 配置上报地址；
 * 4. 注册本地广播接收器；
 * 5. 保存租户信息；
 * 6. 请求设备解码白名单。
 */
public final class InitIdleHandler implements MessageQueue.IdleHandler {

    /**
     * Service that every step reads and that DeviceWhiteListCallback later updates through this
     * field.
     */
    public final CloudGameService hostService;

    public InitIdleHandler(final CloudGameService cloudGameService) {
        this.hostService = cloudGameService;
    }

    @Override
    public final boolean queueIdle() {
        WLLog.d(CloudGameService.gameServiceTag, "InnerIdleHandler run");

        /* 第一步：关键初始化参数校验 */
        if (hostService.application == null) {
            // Returning here skips every later step, and because the result is false the queue
            // will not call this handler again, so nothing is retried.
            WLLog.e(CloudGameService.gameServiceTag, "queueIdle: mHostApplication is null!!!");
            return false; // 缺少application无法继续
        }

        // The tenant key is needed because the saving and whitelist steps both send it.
        if (TextUtils.isEmpty(CloudGameService.getTenantKey(hostService))) {
            WLLog.e(CloudGameService.gameServiceTag, "queueIdle: mTenantKey is empty!!!");
            return false; // 缺少租户信息无法继续
        }

        /* 第二步：条件性初始化MMKV（存储类型2为MMKV） */
        if (WLStorageFactory.getInstance().getStorageType() == 2) {
            // Storage type 2 selects MMKV, which must be initialized with the application before
            // any MMKV-backed store is used.
            WLLog.d(CloudGameService.gameServiceTag, "采用了mmkv，初始化mmkv");
            MMKV.initialize(hostService.application);
        }

        /* 第三步：配置上报地址 */
        if (!TextUtils.isEmpty(CloudGameService.getHostUrl(hostService))) {
            // Report addresses are set only when a host URL exists; the addresses are fixed
            // values, not built from that URL.
            UpdateProtocol updateProtocol = WLCGProtocolService.getService(UpdateProtocol.class);
            if (updateProtocol != null) {
                // 设置SDK上报地址
                String sdkUrl = "https://log-collect.example/collect/mb/sdk";
                updateProtocol.sdkUrl = sdkUrl;

                // 设置producer上报地址
                String producerUrl = "https://log-collect.example/collect/mb/producer";
                updateProtocol.producerUrl = producerUrl;
            } else {
                WLLog.e(CloudGameService.gameServiceTag, "init WLCGUrlProtocol is null");
            }
        }

        /* 第四步：初始化广播接收器并注册 */
        if (hostService.actionReceiver == null) {
            // The null check stops the receiver from being created and registered a second time
            // for the same service.
            hostService.actionReceiver = new ActionReceiver();
            IntentFilter filter = new IntentFilter("receiver_action");
            LocalBroadcastManager.getInstance(hostService.getApplication()).registerReceiver(hostService.actionReceiver, filter);
        }

        /* 第五步：将租户Key存储到本地 */
        GameParamsProtocol gameParamsProtocol = WLCGProtocolService.getService(GameParamsProtocol.class);
        if (gameParamsProtocol != null) {
            ((AppInfoProvider) gameParamsProtocol).getStore(hostService.application).save("tenantKey", CloudGameService.getTenantKey(hostService));
        } else {
            WLLog.w(CloudGameService.storeTag, "save tenantKey StoreProtocol is null!!!");
        }

        /* 第六步：请求设备解码白名单 */
        WLCGPingConfigProtocol deviceWhiteListProtocol = WLCGProtocolService.getService(WLCGPingConfigProtocol.class);
        if (deviceWhiteListProtocol != null) {
            // Passing this handler lets the callback update hostService after queueIdle has
            // already returned.
            deviceWhiteListProtocol.requestDeviceDecodeWhiteList(hostService.application, CloudGameService.getTenantKey(hostService), new DeviceWhiteListCallback(this));
        } else {
            WLLog.w(CloudGameService.gameServiceTag, "when init found WLCGPingConfigProtocol is null!!!");
        }
        WLLog.d(CloudGameService.gameServiceTag, "InnerIdleHandler end");
        return false; // 返回false，表示该IdleHandler只执行一次
    }
}
