package com.obrevo.http;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result of one request made through an HttpRequestProtocol.
 */
public interface HttpCallBack {
    void onFailure(Call call, int errorCode, String message);

    void onResponse(Call call, Response response);
}
