/*
 * Generic result callback: an int code and a message for success or failure.
 */
package com.ralsatec.listener;

public interface ICommonListener {
    void onSuccess(int code, String msg);
    void onFailed(int code, String msg);
}
