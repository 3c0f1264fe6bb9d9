/*
 * Holds one shared WLCGSdkSingleTest, created with a null argument when the class loads.
 */
package com.eldetec.game.proguard.pluginsupport;

import com.eldanex.gamesdk.utils.WLCGSdkSingleTest;

public abstract class SdkHolder {
    public static final WLCGSdkSingleTest sdkSingleTest = new WLCGSdkSingleTest(null);
}
