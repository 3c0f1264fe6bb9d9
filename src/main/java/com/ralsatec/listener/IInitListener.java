/*
 * Reports whether initialization succeeded, or gives a failure message.
 */
package com.ralsatec.listener;

public interface IInitListener {
    void onSuccess();
    void onFailed(String msg);
}
