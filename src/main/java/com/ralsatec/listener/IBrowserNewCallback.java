/*
 * The same callbacks as IBrowserCallback, plus one for when the browser closes.
 */
package com.ralsatec.listener;

public interface IBrowserNewCallback {
    void onSuccess(String msg);
    void onFailed(String code, String msg);
    void onClosed(String msg);
}
