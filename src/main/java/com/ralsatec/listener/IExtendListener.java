/*
 * Extension result by int type: a Bundle on success, a message on failure.
 */
package com.ralsatec.listener;

public interface IExtendListener {
    void onSuc(int type, android.os.Bundle bundle);
    void onFail(int type, String msg);
}
