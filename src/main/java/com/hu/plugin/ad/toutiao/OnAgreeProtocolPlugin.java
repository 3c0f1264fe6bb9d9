/*
 * Initializes the AppLog SDK and BDConvert once the user agrees to the protocol. The app ID and
 * the log switch come from RalsaTec custom params, and the channel name comes from the channel ID.
 * Nothing is set up when the Application argument is null.
 */
package com.hu.plugin.ad.toutiao;

import android.app.Application;
import android.util.Log;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.ralsatec.RalsaTec;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;

class OnAgreeProtocolPlugin implements IPluginListener {
    public OnAgreeProtocolPlugin() {
    }

    @Override
    public void invokePlugin(Object... args) {
        try {
            Log.d(PluginManager.TAG, "call OnAgreeProtocolPlugin");
            Application application = (Application) args[0];
            Log.d(PluginManager.TAG, "call OnAgreeProtocolPlugin, application = " + application);

            if (application != null) {
                //初始化今日头条
                //App ID，从自定义参数读取
                String App_ID = RalsaTec.getInstance().getCustomParams("tea_config_aid");
                //渠道名称，使用渠道ID
                String Channel = String.valueOf(RalsaTec.getInstance().getChannelId());
                InitConfig config = new InitConfig(App_ID, Channel);
                config.setUriConfig(0);
                config.setLogger(new ILogger() {
                    @Override
                    public void log(String msg, Throwable thr) {
                        // SDK log output goes to Logcat under the plugin tag plus ".ju", which
                        // keeps it apart from this plugin's own log lines.
                        Log.d(PluginManager.TAG + ".ju", msg, thr);
                    }
                });
                config.setImeiEnable(false);
                config.setAutoTrackEnabled(true);
                // Logging is on only when toutiao_ad_log_enable is exactly "true"; any other value
                // turns it off.
                config.setLogEnable(RalsaTec.getInstance().getCustomParams("toutiao_ad_log_enable").equals("true"));
                //是否需要加密上传
                AppLog.setEncryptAndCompress(true);
                config.setEnablePlay(true);
                config.setAutoStart(true);
                // BDConvert is initialized with the AppLog instance first; AppLog.init then runs
                // with the finished config, which has setAutoStart(true).
                BDConvert.getInstance().init(application, AppLog.getInstance());
                //今日头条
                AppLog.init(application, config);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
