/*
 * Application base class that splits framework startup across two lifecycle callbacks.
 * attachBaseContext sets up context, compatibility, crypto, config, crash reporting, SdkContext
 * and plugins, then fires ON_APPLICATION_ATTACH. onCreate runs initSdk, fires
 * ON_APPLICATION_CREATE and starts analytics and HTTP pre-init. HotfixSdk.onCreate repeats these
 * steps in one call for apps with their own Application.
 */
package com.ralsatec;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.ralsatec.analyze.DataAnalyzeUtils;
import com.ralsatec.cloudgame.CloudClientSdk;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.compat.CompatHelper;
import com.ralsatec.error.CrashReporter;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.HttpApi;
import com.ralsatec.utils.AppContext;
import com.ralsatec.utils.ConfigManager;
import com.ralsatec.utils.CryptoUtils;
import com.ralsatec.utils.SdkContext;
import com.ralsatec.utils.TipHelper;

public class SdkApplication extends Application {

    private boolean baseContextAttached = false;

    public void adapterChannelApi() {
    }

    public void adapterPluginApi() {
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        Log.d("frameLib.app", "attach");
        // MultiDex is installed right after super, so classes in secondary dex files can load
        // before the framework calls below.
        MultiDex.install(this);
        AppContext.init(this);
        // Most inits get the base context, while AppContext and CrashReporter get the Application
        // itself.
        CompatHelper.getInstance().init(base);
        AppContext.init(this);

        CloudClientSdk.getInstance().setApplicationContext(base);

        Log.d("frameLib.app", "attach eus.i");
        CryptoUtils.init();
        Log.d("frameLib.app", "attach cu.i");

        ConfigManager.getInstance().init(base);
        CrashReporter.getInstance().init(this);

        adapterChannelApi();

        SdkContext.getInstance().setPackageName(base.getPackageName());
        SdkContext.getInstance().init(base);

        adapterPluginApi();
        PluginUtils.getInstance().initPlugin(base);
        // Set after initPlugin but before the attach event, so it is true even if that plugin call
        // throws.
        baseContextAttached = true;

        try {
            PluginUtils.getInstance().invokePlugin(PluginNode.ON_APPLICATION_ATTACH, base);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("frameLib.app", "oc");

        if (!baseContextAttached) {
            // attach state is read here but not enforced
        }

        TipHelper.appTipRequired = true;
        // initSdk waits for onCreate, after super.onCreate, rather than running during attach.
        SdkContext.getInstance().initSdk(this);
        try {
            Log.d("frameLib.app", "plugin create");
            PluginUtils.getInstance().invokePlugin(PluginNode.ON_APPLICATION_CREATE, this);
            Log.d("frameLib.app", "plugin finish");
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }

        DataAnalyzeUtils.startDataAnalyze(getApplicationContext());
        // Receives the Application itself, while HotfixSdk passes getApplicationContext().
        HttpApi.getInstance().preInit(this);
    }
}
