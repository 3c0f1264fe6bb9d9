package com.eldanex.gamesdk.utils;

import com.eldetec.game.proguard.pluginsupport.SdkHolder;

/**
 * Test switches of the SDK (all off in a normal run): a tenant key for update checks, progress
 * events of the check, and keeping the patch's temp files.
 */
public class WLCGSdkSingleTest {
    private String testTenantKey;
    private boolean reportPluginUpdateCheckProgressEvent;
    private boolean delTempFile = true;

    public WLCGSdkSingleTest(Object owner) {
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
