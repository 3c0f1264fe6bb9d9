package com.torsato.common;

/**
 * The plugin nodes as the torsato layer names them; each matches the ralsatec node of the same name.
 */
public enum PluginNode {
    AD_OPERATION,
    AFTER_INIT,
    AFTER_LOGIN,
    AFTER_LOGOUT,
    AFTER_PAY,
    BEFORE_CHANNEL_PAY,
    BEFORE_PAY,
    ON_AGREE_PROTOCOL,
    ON_APPLICATION_ATTACH,
    ON_APPLICATION_CREATE,
    ON_DESTROY,
    ON_SPLASH_INIT,
    SUBMIT_ROLE_INFO
}
