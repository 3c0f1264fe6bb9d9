/*
 * Three outcomes of a pay step: success carrying a pay result, failure carrying a message that may
 * be null, or cancellation.
 */
package com.ralsatec.official.third.interfaces;

import com.ralsatec.official.third.ThirdChannel;
import com.ralsatec.official.third.domain.PayResult;

/** Outcome of a third-party pay step. */
public interface OnPayListener {
    void onPaySucceed(ThirdChannel channel, PayResult result);

    void onPayFailed(ThirdChannel channel, String message);

    void onPayCancel(ThirdChannel channel);
}
