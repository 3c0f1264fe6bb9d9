/*
 * Single-method callback that delivers one result of type T.
 */
package com.ralsatec.official.interfaces;

@SuppressWarnings("unused")
public interface Callback2<T> {
    void onResult2(T result);
}
