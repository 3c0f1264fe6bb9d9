package com.torsato;

/**
 * The app's Application base: the ralsatec SDK start, then the channel's application init.
 */
public class SdkApplication extends com.ralsatec.SdkApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        TorsaTo.getInstance().onApplicationInit(this);
    }
}
