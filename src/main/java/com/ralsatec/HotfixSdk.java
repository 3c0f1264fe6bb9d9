/*
 * Lets a host app start the framework from its own Application instead of subclassing
 * SdkApplication. onCreate runs the attach and create steps of that class back to back on the
 * given Application. The download methods wrap each public IDownloadListener in a DownloadListener
 * that unpacks DownloadInfo into URL, path and length arguments. mListenerMap remembers the
 * wrapper built for each caller listener, so unregistering can hand that same wrapper back to
 * DownloadManager.
 */
package com.ralsatec;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.ralsatec.analyze.DataAnalyzeUtils;
import com.ralsatec.cloudgame.CloudClientSdk;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.compat.CompatHelper;
import com.ralsatec.error.CrashReporter;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.HttpApi;
import com.ralsatec.http.download.DownloadListener;
import com.ralsatec.http.download.DownloadManager;
import com.ralsatec.listener.ICommonListener;
import com.ralsatec.listener.IDownloadListener;
import com.ralsatec.utils.AppContext;
import com.ralsatec.utils.ConfigManager;
import com.ralsatec.utils.CryptoUtils;
import com.ralsatec.utils.SdkContext;
import com.ralsatec.utils.TipHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HotfixSdk {

    /**
     * Keyed by the caller's listener. A second registration of the same listener overwrites its
     * entry, so unregister hands back only the latest wrapper.
     */
    private Map<IDownloadListener, DownloadListener> mListenerMap = new HashMap<>();

    private static volatile HotfixSdk instance = null;

    public static HotfixSdk getInstance() {
        if (instance == null) {
            synchronized (HotfixSdk.class) {
                if (instance == null) {
                    instance = new HotfixSdk();
                }
            }
        }
        return instance;
    }

    /**
     * Empty hook, run in onCreate after config and crash reporting are set up and before
     * SdkContext receives the package name.
     */
    public void adapterChannelApi() {
    }

    /**
     * Empty hook, run after SdkContext.init and before plugins are loaded by initPlugin.
     */
    public void adapterPluginApi() {
    }

    public void getPluginInfo(Context context, HashMap<String, Object> paramsMap, ICommonListener commonListener) {
        HttpApi.getInstance().getPluginInfo(context, paramsMap, commonListener);
    }

    /**
     * Order matters: AppContext and CompatHelper come first, crypto and config precede SdkContext,
     * and initPlugin must run before either invokePlugin. Plugin exceptions are logged and startup
     * continues.
     */
    public void onCreate(Application application) {

        Log.d("frameLib.app", "attach");

        AppContext.init(application);
        CompatHelper.getInstance().init(application);

        CloudClientSdk.getInstance().setApplicationContext(application);

        Log.d("frameLib.app", "attach eus.i");
        CryptoUtils.init();
        Log.d("frameLib.app", "attach cu.i");

        ConfigManager.getInstance().init(application);
        CrashReporter.getInstance().init(application);

        adapterChannelApi();

        SdkContext.getInstance().setPackageName(application.getPackageName());
        SdkContext.getInstance().init(application);

        adapterPluginApi();
        PluginUtils.getInstance().initPlugin(application);
        try {
            PluginUtils.getInstance().invokePlugin(PluginNode.ON_APPLICATION_ATTACH, application);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }

        // Set before initSdk so the SDK sees the flag already on when it initialises.
        TipHelper.appTipRequired = true;
        SdkContext.getInstance().initSdk(application);
        try {
            Log.d("frameLib.app", "plugin create");
            PluginUtils.getInstance().invokePlugin(PluginNode.ON_APPLICATION_CREATE, application);
            Log.d("frameLib.app", "plugin finish");
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        // Analytics and HTTP pre-init both receive the application context, not the Application
        // itself.
        DataAnalyzeUtils.startDataAnalyze(application.getApplicationContext());
        HttpApi.getInstance().preInit(application.getApplicationContext());


    }

    public void registerDownloadListener(IDownloadListener downloadListener) {
        if (downloadListener != null) {
            // Each callback forwards only the URL plus the fields that event needs, so callers
            // never see DownloadInfo.
            DownloadListener listener = new DownloadListener() {
                @Override
                public void onDownloadCancel(com.ralsatec.http.download.DownloadInfo entity) {
                    downloadListener.onDownloadCancel(entity.getUrl());
                }

                @Override
                public void onDownloadFailed(com.ralsatec.http.download.DownloadInfo entity) {
                    downloadListener.onDownloadFailed(entity.getUrl(), entity.getErrCode());
                }

                @Override
                public void onDownloadSuccess(com.ralsatec.http.download.DownloadInfo entity) {
                    // A success is reported as the downloaded file's absolute path.
                    downloadListener.onDownloadSuccess(entity.getUrl(), entity.getFile().getAbsolutePath());
                }

                @Override
                public void onDownloading(com.ralsatec.http.download.DownloadInfo entity) {
                    // Passes bytes downloaded so far and the total length unchanged, leaving any
                    // percentage to the caller.
                    downloadListener.onDownloading(entity.getUrl(), entity.getDownloadedLength(), entity.getLength());
                }

                @Override
                public void onStart(com.ralsatec.http.download.DownloadInfo entity) {
                    downloadListener.onStart(entity.getUrl());
                }
            };

            mListenerMap.put(downloadListener, listener);

            DownloadManager.getInstance().registerDownloadListener(listener);
        }
    }

    public void startTask(Context context, String url, String outputDir) {
        // DownloadManager's third argument is an MD5: the folder stands in for its files folder instead
        DownloadManager.getInstance().startTask(new ContextWrapper(context) {
            @Override
            public File getExternalFilesDir(String type) {
                return new File(outputDir);
            }
        }, url, null);
    }

    public void unRegisterDownloadListener(IDownloadListener downloadListener) {
        // An unknown or null listener is a no-op, so unregistering twice is harmless.
        if (downloadListener != null && mListenerMap.containsKey(downloadListener)) {
            DownloadListener listener = mListenerMap.remove(downloadListener);
            DownloadManager.getInstance().unRegisterDownloadListener(listener);
        }
    }
}
