package com.eldetec.game.proguard.update2;

import com.obrevo.utils.WLCGTAGUtils;

/**
 * Where update action reports go (url, set from UpdateProtocol.updateActionUrl before each post).
 */
public class ReportPluginUpdateActionProtocol {
    public String url;
    public final String tag = WLCGTAGUtils.INSTANCE.buildPluginLogTAG("UpdateActionReport");
}
