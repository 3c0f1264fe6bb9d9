/*
 * Gets one result as a string through a single callback.
 */
package com.torsato.listener;

public interface IResultListener {

    void onRet(String ret);
}
