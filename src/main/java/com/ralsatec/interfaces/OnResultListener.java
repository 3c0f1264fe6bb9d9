package com.ralsatec.interfaces;

/** The same callback as com.ralsatec.official.listener.OnResultListener, under this package's name. */
public interface OnResultListener extends com.ralsatec.official.listener.OnResultListener {
}
