/*
 * Tells the caller whether an account deletion finished or was cancelled.
 */
package com.torsato.listener;

public interface IAccountDeleteListener {

    void onSuccess();

    void onCancel();
}
