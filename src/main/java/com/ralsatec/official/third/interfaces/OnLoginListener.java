/*
 * Three outcomes of a login: success carrying the login result, failure carrying a message that
 * may be null, or cancellation.
 */
package com.ralsatec.official.third.interfaces;

import com.ralsatec.official.third.ThirdChannel;
import com.ralsatec.official.third.domain.LoginResult;

/** Outcome of a third-party login. */
public interface OnLoginListener {
    void onLoginSucceed(ThirdChannel channel, LoginResult result);

    void onLoginFailed(ThirdChannel channel, String message);

    void onLoginCancel(ThirdChannel channel);
}
