/*
 * A browser flow's result: a success message, or a failure code and message.
 */
package com.ralsatec.listener;

public interface IBrowserCallback {
    void onSuccess(String msg);
    void onFailed(String code, String msg);
}
