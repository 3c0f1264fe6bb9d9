/*
 * Holds test switches read by SDK code. getInstance returns the shared object kept in SdkHolder
 * and does not create a new one.
 */
package com.eldanex.gamesdk.utils;

import com.eldetec.game.proguard.pluginsupport.SdkHolder;

/**
 * Test switches of the SDK; all off unless a test sets them.
 */
public class WLCGSdkSingleTest {
    public String testTenantKey;
    public boolean reportPluginUpdateCheckProgressEvent;
    /**
     * The only switch that starts on: temporary files are deleted unless a test turns this off.
     */
    public boolean delTempFile = true;

    /**
     * The marker argument is ignored.
     */
    public WLCGSdkSingleTest(Object marker) {
    }

    public static WLCGSdkSingleTest getInstance() {
        return SdkHolder.sdkSingleTest;
    }

    public String getTestTenantKey() {
        return testTenantKey;
    }

    public boolean isReportPluginUpdateCheckProgressEvent() {
        return reportPluginUpdateCheckProgressEvent;
    }

    public boolean isDelTempFile() {
        return delTempFile;
    }
}
