package com.ralsatec.interfaces;

import java.util.Map;

/** Attribution callbacks handed on from the data plugin. */
public interface OnProxyAppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> data);

    void onConversionDataFail(String error);

    void onAppOpenAttribution(Map<String, String> data);

    void onAttributionFailure(String error);
}
