package com.ralsatec.official.third.interfaces;

import com.ralsatec.official.third.ThirdChannel;

/** Outcome of a third-party share; only the failure is reported by the channels of this SDK. */
public interface OnShareListener {
    void onShareFailed(ThirdChannel channel, String message);
}
