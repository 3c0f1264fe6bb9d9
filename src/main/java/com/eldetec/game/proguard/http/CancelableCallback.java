/*
 * Sends OkHttp results for the get methods back to the owning BaseHttpRequest. On success it
 * reports the Call it stored, and on failure it reports the Call that OkHttp passes in.
 */
package com.eldetec.game.proguard.http;

import com.obrevo.http.HttpCallBack;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class CancelableCallback implements Callback {

    public final BaseHttpRequest owner;
    public final HttpCallBack callback;
    /**
     * The Call this callback was enqueued with.
     */
    public final Call call;

    public CancelableCallback(BaseHttpRequest owner, HttpCallBack callback, Call call) {
        this.owner = owner;
        this.callback = callback;
        this.call = call;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        owner.callbackError(call, callback, e);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        owner.callbackSuccess(this.call, callback, response);
    }
}
