package com.ralsatec;

import android.app.Activity;

import com.ralsatec.bean.ShareInfo;
import com.ralsatec.listener.IShareListener;

/**
 * Stand-in for the third-party share SDKs (WeChat, QQ ...), which this build does not carry:
 * every share answers failed.
 */
public class ShareSdk {
    private static final ShareSdk INSTANCE = new ShareSdk();

    public static ShareSdk getInstance() {
        return INSTANCE;
    }

    public void share(Activity activity, int platformType, ShareInfo shareInfo, IShareListener listener) {
        if (listener != null) {
            listener.onShareFailed(platformType, "no share SDK");
        }
    }
}
