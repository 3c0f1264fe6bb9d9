/*
 * Two callbacks split an outcome into a success message or an error reason.
 */
package com.ralsatec.official.listener;

public interface OnResultListener {
    public void onSuccess(String msg);
    public void onError(String reason);
}
