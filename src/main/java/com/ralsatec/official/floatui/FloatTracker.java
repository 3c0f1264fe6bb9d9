package com.ralsatec.official.floatui;

import com.ralsatec.official.analyze.TrackEvent;

/** Analytics events of the float button. */
public class FloatTracker {
    /** The float button shows that customer service has a new message. */
    public static void reportKfNotice() {
        TrackEvent.T("c_float_kf_notice");
    }
}
