package com.eldanex.bridge.listener;

/**
 * Answer of an asynchronous plugin call (node list, bitrate config ...): a JSON text or an error.
 */
public interface ResultCallBackListener {
    void success(String result);

    void error(int code, String msg);
}
