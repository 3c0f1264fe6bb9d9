package com.torsato.common;

/**
 * The plugin statuses as the torsato layer names them; each matches the ralsatec status of the same
 * name.
 */
public enum PluginStatus {
    AD_CLICK,
    AD_CLOSE,
    AD_PLAY_COMPLETE,
    AD_SHOW_FAIL,
    AD_SHOW_SUCCESS,
    INIT_FAILED,
    INIT_SUCCESS,
    LOGIN_SUCCESS,
    PAY_CANCEL,
    PAY_FAILED,
    PAY_SUCCESS
}
