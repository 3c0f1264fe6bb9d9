/*
 * Its static block sets DEFAULT_VALUE to 0 and calls buildHttpLogTAG with "SocketFactory" when the
 * field is first read.
 */
package com.eldetec.game.proguard.http;

import com.obrevo.utils.WLCGTAGUtils;

public abstract class SocketFactoryConfig {

    public static final int DEFAULT_VALUE;


    static {
        DEFAULT_VALUE = 0;
        WLCGTAGUtils.INSTANCE.buildHttpLogTAG("SocketFactory");
    }

}
