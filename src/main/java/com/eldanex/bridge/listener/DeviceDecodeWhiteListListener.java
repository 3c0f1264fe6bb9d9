package com.eldanex.bridge.listener;

/**
 * Answer of the device decode whitelist request.
 */
public interface DeviceDecodeWhiteListListener {
    void onSuccess(String whiteList);
}
