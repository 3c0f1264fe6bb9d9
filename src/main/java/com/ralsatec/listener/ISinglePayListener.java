/*
 * Single-order pay result: game order id and extra info, with a message or an error type.
 */
package com.ralsatec.listener;

public interface ISinglePayListener {
    void onSuccess(String cpOrderId, String extraInfo, String msg);
    void onFailed(String cpOrderId, String extraInfo, int errorType);
}
