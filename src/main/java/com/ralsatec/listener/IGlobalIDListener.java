/*
 * Returns an id string together with a message in a single callback.
 */
package com.ralsatec.listener;

public interface IGlobalIDListener {
    void onResult(String id, String msg);
}
