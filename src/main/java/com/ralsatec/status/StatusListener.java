package com.ralsatec.status;

/** A listener registered with StatusManager. */
public interface StatusListener {
}
