/*
 * Receives an OAID string in a single callback.
 */
package com.ralsatec.listener;

public interface IOaidListener {
    void onOaidResult(String oaid);
}
