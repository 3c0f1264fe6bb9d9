package com.ralsatec.channel.ultra;

import com.ralsatec.SdkApplication;

/**
 * Application of a build on the ultra channel: the SDK start, then the channel's own init.
 */
public class ChannelApplication extends SdkApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        Lifecycle.getInstance().onApplicationInit(this);
    }
}
