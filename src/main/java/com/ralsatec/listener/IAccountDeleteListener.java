/*
 * Reports the outcome of an account deletion as success or cancellation.
 */
package com.ralsatec.listener;

public interface IAccountDeleteListener {
    void onSuccess();
    void onCancel();
}
