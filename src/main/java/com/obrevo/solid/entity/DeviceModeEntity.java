package com.obrevo.solid.entity;

/**
 * One device model of the decode whitelist.
 */
public class DeviceModeEntity {
    private String m;

    public String getM() {
        return m;
    }
}
