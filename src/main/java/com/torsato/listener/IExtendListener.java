package com.torsato.listener;

import android.os.Bundle;

/**
 * Result of an extend api call (msg.what 901/902), keyed by the api type.
 */
public interface IExtendListener {

    void onSuc(int apiType, Bundle bundle);

    void onFail(int apiType, String msg);
}
