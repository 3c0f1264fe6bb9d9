package com.obrevo.solid.entity;

import java.util.List;

/**
 * The device decode whitelist: models that must decode H.264 ({"h264":[{"m":"model"}]}).
 */
public class DeviceWhiteEntity {
    private List<DeviceModeEntity> h264;

    public List<DeviceModeEntity> getH264() {
        return h264;
    }
}
