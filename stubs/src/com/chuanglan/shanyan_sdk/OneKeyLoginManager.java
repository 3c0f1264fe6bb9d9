// Stand-in for the one-key login SDK (com.chuanglan.shanyan_sdk.OneKeyLoginManager). The real SDK asks the
// mobile carrier for the phone number over the cellular network; there is no carrier here, so init reports
// its outcome, and the phone-info prefetch and the login both answer failure (never a token).
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;

public class OneKeyLoginManager {
    public static final int CODE_INIT_OK = 1022;
    public static final int CODE_INIT_FAILED = 1023;
    public static final int CODE_NOT_INITIALISED = 1031;
    public static final int CODE_NO_CARRIER = 1032;

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean initialised;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, final InitListener listener) {
        initialised = context != null && !TextUtils.isEmpty(appId);
        final int code = initialised ? CODE_INIT_OK : CODE_INIT_FAILED;
        final String result = initialised ? "init ok" : "missing context or app id";
        mainHandler.post(() -> listener.getInitStatus(code, result));
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        final int code = initialised ? CODE_NO_CARRIER : CODE_NOT_INITIALISED;
        mainHandler.post(() -> listener.getPhoneInfoStatus(code, "no carrier network"));
    }

    public void loginAuth(final LoginAuthListener listener) {
        final int code = initialised ? CODE_NO_CARRIER : CODE_NOT_INITIALISED;
        mainHandler.post(() -> listener.getLoginTokenStatus(code, "no carrier network"));
    }
}
