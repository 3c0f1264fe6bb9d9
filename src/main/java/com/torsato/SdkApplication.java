package com.torsato;

import com.ralsatec.error.ErrorUtils;
import com.ralsatec.utils.SdkContext;
import com.torsato.channel.eldetec.Factory;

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
            SdkContext.getInstance().setManager(Factory.getDelegateFactory());
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
