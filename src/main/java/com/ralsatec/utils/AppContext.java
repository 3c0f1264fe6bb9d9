package com.ralsatec.utils;

import android.app.Application;
import android.content.Context;

/** The application context, set at start by SdkApplication / HotfixSdk. */
public class AppContext {
    private static Context context;

    public static void init(Application application) {
        context = application;
    }

    public static Context getInstance() {
        return context;
    }
}
