package com.obrevo.bussiness.config.service;

import android.app.Application;

import com.eldanex.bridge.listener.DeviceDecodeWhiteListListener;

/**
 * Configuration the SDK asks the PaaS for at start: the device decode whitelist.
 */
public interface WLCGPingConfigProtocol {
    void requestDeviceDecodeWhiteList(Application application, String tenantKey, DeviceDecodeWhiteListListener listener);
}
