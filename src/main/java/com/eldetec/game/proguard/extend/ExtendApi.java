package com.eldetec.game.proguard.extend;

import android.app.Activity;
import android.os.Bundle;

import com.ralsatec.base.ISdkBase;

/**
 * Extended channel calls with a result: handed to the channel's plain callExtendApi (the bundle
 * and extra arguments add nothing it reads). Same helper as ExtendApiHelper, so the SDK object is
 * typed loosely.
 */
public class ExtendApi {

    public static boolean callForResult(Object sdk, Activity activity, int type, Bundle bundle) {
        return sdk instanceof ISdkBase && ((ISdkBase) sdk).callExtendApi(activity, type);
    }

    public static boolean callNew(Object sdk, int type, Object... args) {
        if (sdk instanceof ISdkBase && args != null && args.length > 0 && args[0] instanceof Activity) {
            return ((ISdkBase) sdk).callExtendApi((Activity) args[0], type);
        }
        return false;
    }
}
