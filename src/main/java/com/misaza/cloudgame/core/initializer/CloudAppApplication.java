/*
 * Runs at process start: it sets up device utilities, picks a cloud-game configuration preset from
 * a stored test-environment flag and hands it to the EldeTecWLCGManager singleton. It then gives
 * secondary processes their own WebView data directory. It also acts as WorkManager's
 * configuration provider, naming the process in which WorkManager runs its work.
 */
package com.misaza.cloudgame.core.initializer;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.misaza.cloudgame.core.datasource.EldeTecWLCGManager;
import com.eldetec.game.proguard.device.DeviceUtils;
import com.eldetec.game.proguard.device.LogUtil;
import com.eldetec.game.proguard.device.SpUtil;
import com.eldetec.game.proguard.ui.GameConfig;
import com.torsato.SdkApplication;

public class CloudAppApplication extends SdkApplication implements Configuration.Provider {
    @Override
    public void onCreate() {
        super.onCreate();
        DeviceUtils.initUtils(this);
        GameConfig config;
        // The stored test flag selects preset B and anything else selects preset C, so only these
        // two presets can reach the manager.
        if (SpUtil.isUseWlTestEnv()) {
            LogUtil.debug("use wei ling test environment");
            config = GameConfig.createPresetB();
        } else {
            LogUtil.debug("use wei ling production environment");
            config = GameConfig.createPresetC();
        }
        EldeTecWLCGManager.getInstance().initWLCGWithApplication(this, config);
        setWebViewDataSuffix();
    }

    public final void setWebViewDataSuffix() {
        //为非主进程设置WebView数据目录后缀，避免data文件夹webview资源冲突
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (!TextUtils.equals(getPackageName(), processName)) {//进程名不等于包名，就是非主进程
                // Android requires this call before the first WebView is used in the process. A
                // process such as "pkg:remote" then gets its own WebView data directory instead of
                // sharing the main process's files.
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }


    @Override
    public void onConfigurationChanged(@NonNull android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // WorkManager asks this provider for its configuration, and the default process name picks
        // the one process where its scheduling runs.
        return new Configuration.Builder()
                .setDefaultProcessName("com.misaza.dna.gf.yun.game")
                .build();
    }
}
