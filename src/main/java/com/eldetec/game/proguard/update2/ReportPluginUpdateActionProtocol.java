package com.eldetec.game.proguard.update2;

import com.obrevo.utils.WLCGTAGUtils;

/** Posts plugin-update actions to UpdateProtocol.updateActionUrl (url is set for each post). */
public class ReportPluginUpdateActionProtocol {
    public final String tag = WLCGTAGUtils.INSTANCE.buildPluginLogTAG("ReportUpdateAction");
    public String url;
}
