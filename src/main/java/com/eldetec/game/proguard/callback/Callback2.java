package com.eldetec.game.proguard.callback;

/**
 * Result of an app backend request: the data (null on failure) and the messages that go with it.
 */
public interface Callback2<T> {
    void complete(T data, String... msg);
}
