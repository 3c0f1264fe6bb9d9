package com.ralsatec.listener;

/** The same callback as com.ralsatec.official.listener.IResultListener, under this package's name. */
public interface IResultListener extends com.ralsatec.official.listener.IResultListener {
}
