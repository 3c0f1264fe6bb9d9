/*
 * Reports whether exiting succeeded, or gives a failure message.
 */
package com.ralsatec.listener;

public interface IExitListener {
    void onSuccess();
    void onFailed(String msg);
}
