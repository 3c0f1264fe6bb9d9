package com.ralsatec.cloudgame;

import android.content.Context;

/** Holds the application context for the cloud-game client side of the SDK. */
public class CloudClientSdk {
    private static final CloudClientSdk INSTANCE = new CloudClientSdk();
    private Context applicationContext;

    public static CloudClientSdk getInstance() {
        return INSTANCE;
    }

    public void setApplicationContext(Context context) {
        this.applicationContext = context == null ? null
                : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
