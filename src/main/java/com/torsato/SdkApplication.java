package com.torsato;

import com.ralsatec.error.ErrorUtils;

/**
 * The app's Application base: the ralsatec SDK start, with this layer's channel as the SDK's
 * channel.
 */
public class SdkApplication extends com.ralsatec.SdkApplication {

    @Override
    public void adapterChannelApi() {
        // Channel errors are logged and not rethrown, like the plugin errors, so app start goes on.
        try {
            TorsaTo.getInstance().onApplicationInit(this);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
