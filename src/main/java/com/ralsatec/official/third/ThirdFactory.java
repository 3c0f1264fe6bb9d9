package com.ralsatec.official.third;

import android.app.Activity;

import com.ralsatec.official.util.Logger;

import java.util.Map;

/** Creates a channel's implementation (looked up by class) for an activity and hands it the channel settings. */
public class ThirdFactory {
    /** Null when the channel's SDK is not in the app or the implementation cannot be created. */
    public static IThird createThird(Activity activity, ThirdChannel channel, Map<String, Object> config) {
        Class<? extends BaseThird> cls = channel.getThirdClass();
        if (cls == null) {
            return null;
        }
        try {
            BaseThird third = cls.getConstructor(Activity.class).newInstance(activity);
            third.init(config);
            return third;
        } catch (Exception e) {
            Logger.e("createThird " + channel + " failed: " + e);
            return null;
        }
    }
}
