// Stand-in for ByteDance's conversion SDK (com.bytedance.ads.convert.BDConvert). Conversion reporting is an ad
// service and is not rebuilt: init only remembers the application and the AppLog it is tied to.
package com.bytedance.ads.convert;

import android.app.Application;

import com.bytedance.applog.AppLog;

public class BDConvert {
    private static final BDConvert INSTANCE = new BDConvert();
    private Application application;
    private AppLog appLog;

    public static BDConvert getInstance() {
        return INSTANCE;
    }

    public void init(Application application, AppLog appLog) {
        this.application = application;
        this.appLog = appLog;
    }
}
