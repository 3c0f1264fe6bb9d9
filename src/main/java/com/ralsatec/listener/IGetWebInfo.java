/*
 * Delivers web info as JSON text, or an int code and message.
 */
package com.ralsatec.listener;

public interface IGetWebInfo {
    void onSuccess(String json);
    void onFailed(int code, String msg);
}
