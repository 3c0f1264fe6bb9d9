/*
 * Holds a plugin log tag built from the label "HttpImpl".
 */
package com.eldetec.game.proguard.update2;

import com.obrevo.utils.WLCGTAGUtils;

public final class HttpRequestTag {
    public final String logTag = WLCGTAGUtils.INSTANCE.buildPluginLogTAG("HttpImpl");
}
