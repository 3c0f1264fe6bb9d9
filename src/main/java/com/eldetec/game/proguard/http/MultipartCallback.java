/*
 * Connects OkHttp's Callback to BaseHttpRequest for postParamsWithHeadersAndFiles. Failures go to
 * callbackError and responses go to callbackSuccess, each with OkHttp's Call and the caller's
 * HttpCallBack, which may be null.
 */
package com.eldetec.game.proguard.http;

import com.obrevo.http.HttpCallBack;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class MultipartCallback implements Callback {

    public final BaseHttpRequest requester;
    public final HttpCallBack callback;

    public MultipartCallback(BaseHttpRequest requester, HttpCallBack callback) {
        this.requester = requester;
        this.callback = callback;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        requester.callbackError(call, callback, e);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        requester.callbackSuccess(call, callback, response);
    }
}
