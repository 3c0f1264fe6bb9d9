/*
 * Reports whether logout succeeded, or gives a failure message.
 */
package com.ralsatec.listener;

public interface ILogoutListener {
    void onSuccess();
    void onFailed(String msg);
}
