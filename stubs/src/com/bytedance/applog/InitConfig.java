// Stand-in for ByteDance AppLog (com.bytedance.applog.InitConfig): the settings OnAgreeProtocolPlugin passes.
package com.bytedance.applog;

public class InitConfig {
    final String aid;
    final String channel;
    int uriConfig;
    ILogger logger;
    boolean imeiEnable;
    boolean autoTrackEnabled;
    boolean logEnable;
    boolean enablePlay;
    boolean autoStart;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setImeiEnable(boolean imeiEnable) {
        this.imeiEnable = imeiEnable;
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }
}
