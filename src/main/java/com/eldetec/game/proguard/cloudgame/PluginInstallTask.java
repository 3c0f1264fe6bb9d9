/*
 * Runnable that registers a wrapped install listener with the service's plugin controller and then
 * starts the service's crash reporter.
 */
package com.eldetec.game.proguard.cloudgame;

import com.eldanex.gamesdk.CloudGameService;
import com.eldanex.gamesdk.listener.WLPluginInstallListener;

/**
 * 插件安装任务：将外部安装监听器包装后注册到插件控制器。
 */
public final class PluginInstallTask implements Runnable {

    public final CloudGameService service;
    public final WLPluginInstallListener listener;

    public PluginInstallTask(CloudGameService service,
                             WLPluginInstallListener listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // 注册包装后的安装监听器
        service.pluginController.addInstallListener(new PluginInstallListenerWrapper(service, listener));
        // The crash reporter starts only after the listener is registered, once per run of this
        // task.
        CloudGameService.initCrashReporter(service);
    }
}
