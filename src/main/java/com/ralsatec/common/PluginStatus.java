package com.ralsatec.common;

/** Result states handed to plugins with a node. */
public enum PluginStatus {
    INIT_SUCCESS, INIT_FAILED, LOGIN_SUCCESS, PAY_SUCCESS, PAY_FAILED, PAY_CANCEL,
    AD_CLICK, AD_CLOSE, AD_SHOW_FAIL, AD_SHOW_SUCCESS, AD_PLAY_COMPLETE
}
