/*
 * Reports an identity status code and a message in one callback.
 */
package com.ralsatec.listener;

public interface IIdentifyOnlineListener {
    void onResult(int idStatus, String msg);
}
