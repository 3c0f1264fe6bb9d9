/*
 * Browser page result: a success message, or failure code and message.
 */
package com.torsato.listener;

public interface IBrowserCallback {

    void onSuccess(String msg);

    void onFailed(String code, String msg);
}
