/*
 * Sends asynchronous OkHttp requests (GET with a query string, form POST, multipart POST with
 * files, and JSON POST) over one client per instance that is created when first needed. Each
 * request method builds a Request, gets the client through getOkHttpClient, and enqueues the call
 * with one of the small Callback classes. getOkHttpClient calls the subclass's createOkHttpClient
 * on first use and reuses the stored client after that. The callbacks send results back to
 * callbackSuccess or callbackError. These two methods ignore results when no HttpCallBack was
 * given, and turn each failure into a numeric code plus a message. Subclasses such as
 * ShortHttpRequest start from createOkHttpBuilder, so they share its logging setup.
 */
package com.eldetec.game.proguard.http;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrevo.http.HttpCallBack;
import com.obrevo.http.HttpRequestFactory;
import com.obrevo.http.HttpRequestProtocol;
import com.obrevo.utils.WLCGGsonUtils;

import java.io.File;
import java.net.FileNameMap;
import java.net.SocketTimeoutException;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 执行http请求
 * <p>
 * Params：Params为null代表不需要设置；
 * URL_GET：以get方式获取返回值，通过拼装Params作为？后面的参数，如果Params为null则不携带参数
 * URL_POST：以post方式获取返回值，Params通过{@link FormBody}方式携带，如果Params为null则不携带参数
 * <p>
 * 上述请求方式，当前对于所有接口进行通用处理，请求结果的具体处理参考{@link HttpCallBack}
 * 如果项目有其他特殊需求，在上述接口内进行扩展即可
 *
 */

public abstract class BaseHttpRequest implements HttpRequestProtocol {

    /**
     * Filled by getOkHttpClient on first use. Request methods either read it through that method
     * or assign that method's result back to it, so once it is set it stays the same client.
     */
    protected OkHttpClient client;

    public BaseHttpRequest() {
    }

    /**
     * Called only by getOkHttpClient, and only while client is null. Implementations set the
     * timeouts and other options of the client that every request on this instance will use.
     */
    public abstract OkHttpClient createOkHttpClient();

    @Override
    public void get(@NonNull String url, @Nullable HttpCallBack callBack) {
        // The url is sent exactly as given, with no query string added.
        OkHttpClient client = getOkHttpClient();

        Request request =
                new Request.Builder()
                        .url(url)
                        .build();

        Call call = client.newCall(request);
        // The same Call object is handed to CancelableCallback, so the success path reports
        // exactly the call that was enqueued.
        call.enqueue(new CancelableCallback(this, callBack, call));
    }

    @Override
    public void get(@NonNull String url, @Nullable Map<String, String> header, @Nullable HttpCallBack callBack) {
        // The map is added to the URL as query parameters, not sent as headers. For example, "/p"
        // with {a=1} becomes "/p?a=1", and a null map leaves the URL unchanged.
        String makeUrl = HttpUtils.buildGetUrl(url, header);
        OkHttpClient client = getOkHttpClient();

        Request request =
                new Request.Builder()
                        .url(makeUrl)
                        .build();
        Call call = client.newCall(request);
        call.enqueue(new CancelableCallback(this, callBack, call));
    }

    @Override
    public void getWithHeaders(@NonNull String url, @NonNull Map<String, String> params,
                               @Nullable Map<String, String> headers,
                               @Nullable HttpCallBack callBack) {
        // The query string is built the same way as in the three-argument get. The headers map is
        // applied separately below.
        String makeUrl = HttpUtils.buildGetUrl(url, params);
        OkHttpClient client = getOkHttpClient();

        Request.Builder builder = new Request.Builder()
                .url(makeUrl);

        if (headers != null) {
            Set<Map.Entry<String, String>> entries = headers.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entries.iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> en = iterator.next();
                String key = en.getKey();
                String value = en.getValue();
                // TextUtils.isEmpty counts null as empty, so any entry whose key or value is null
                // or "" is skipped.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    builder.addHeader(key, value);
                }
            }
        }

        Request request = builder.build();
        Call call = client.newCall(request);
        call.enqueue(new CancelableCallback(this, callBack, call));
    }

    @Override
    public void postParams(@NonNull String url, @NonNull Map<String, String> params, @Nullable HttpCallBack callBack) {
        // Form posts go through postForm. toPairs turns a null map into an empty array, which
        // gives an empty form body.
        postForm(url, HttpUtils.toPairs(params), null, callBack);
    }

    @Override
    public void postParamsWithHeaders(@NonNull String url, @NonNull Map<String, String> params,
                                      @Nullable Map<String, String> headers,
                                      @Nullable HttpCallBack callBack) {
        postForm(url, HttpUtils.toPairs(params), headers, callBack);
    }

    @Override
    public void postParamsWithHeadersAndFiles(@NonNull String url, @NonNull String tag,
                                              @NonNull Map<String, String> params,
                                              @Nullable Map<String, String> headers,
                                              @NonNull Map<String, ? extends File> filePairs,
                                              @Nullable HttpCallBack callBack) {
        // Each text parameter becomes its own form-data part that carries a Content-Disposition
        // name and no content type.
        ParamPair[] paramPairs = HttpUtils.toPairs(params);
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
                //表单类型
                .setType(MultipartBody.FORM);

        for (ParamPair pair : paramPairs) {
            multipartBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + pair.key + "\"")
                    , RequestBody.create(null, pair.value));
        }
        // 添加文件相关信息
        if (filePairs != null) {
            Set<? extends Map.Entry<String, ? extends File>> fileEntries = filePairs.entrySet();
            Iterator<? extends Map.Entry<String, ? extends File>> iterator = fileEntries.iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, ? extends File> en = iterator.next();
                String k = en.getKey();
                File file = en.getValue();
                // Entries with an empty key or a null file are skipped without any error.
                if (!TextUtils.isEmpty(k) && file != null) {
                    String filename = file.getName();
                    // The content type is looked up from the file name through the JDK file-name
                    // map. A name the map doesn't know gets the generic binary type instead.
                    FileNameMap fileNameMap = URLConnection.getFileNameMap();
                    String contentType = fileNameMap.getContentTypeFor(filename);
                    if (contentType == null) {
                        contentType = "application/octet-stream";
                    }
                    RequestBody body = RequestBody.create(MediaType.parse(contentType), file);
                    multipartBuilder.addPart(Headers.of("Content-Disposition",
                            "form-data; name=\"" + k + "\"; filename=\"" + filename + "\""), body);
                }
            }
        }

        // Parts are in this order: text parameters first, then files, each group in its map's
        // iteration order.
        RequestBody body = multipartBuilder.build();

        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .post(body);

        if (headers != null) {
            Set<Map.Entry<String, String>> entries = headers.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> en = iterator.next();
                String key = en.getKey();
                String value = en.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    requestBuilder.addHeader(key, value);
                }
            }
        }

        // The tag is attached only when it is non-empty. When attached, request.tag() on this call
        // returns it.
        if (!TextUtils.isEmpty(tag)) {
            requestBuilder.tag(tag);
        }

        Request request = requestBuilder.build();

        // getOkHttpClient returns the stored instance, so this assignment doesn't replace an
        // existing client. Results go through MultipartCallback.
        client = getOkHttpClient();
        client.newCall(request).enqueue(new MultipartCallback(this, callBack));
    }

    @Override
    public void postJson(@NonNull String url, @NonNull String json, @Nullable HttpCallBack callBack) {
        // The json string is sent unchanged as the body, with a UTF-8 JSON media type, and is not
        // checked for validity.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);

        Request request =
                new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();

        client = getOkHttpClient();
        client.newCall(request).enqueue(new JsonCallback(this, callBack));
    }

    @Override
    public void postJson(@NonNull String url, @NonNull Map<String, String> params, @Nullable HttpCallBack callBack) {
        // The map is turned into a JSON object string by WLCGGsonUtils and is then sent the same
        // way as in the string overload.
        String json = WLCGGsonUtils.toJSONString(params);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);

        Request request =
                new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();

        client = getOkHttpClient();
        client.newCall(request).enqueue(new JsonCallback(this, callBack));
    }

    @Override
    public void postJsonWithHeaders(@NonNull String url, @NonNull String json,
                                    @Nullable Map<String, String> headers,
                                    @Nullable HttpCallBack callBack) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);

        Request.Builder requestBuilder = new Request.Builder()
                .url(url);
        // Uses the same header filter as the other methods: entries whose key or value is null or
        // empty are dropped.
        if (headers != null) {
            Set<Map.Entry<String, String>> entries = headers.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> en = iterator.next();
                String key = en.getKey();
                String value = en.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    requestBuilder.addHeader(key, value);
                }
            }
        }
        Request request = requestBuilder.post(body).build();

        client = getOkHttpClient();
        client.newCall(request).enqueue(new JsonCallback(this, callBack));
    }

    @Override
    public void postJsonWithHeaders(@NonNull String url, @NonNull Map<String, String> params,
                                    @Nullable Map<String, String> headers,
                                    @Nullable HttpCallBack callBack) {
        String json = WLCGGsonUtils.toJSONString(params);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);

        Request.Builder requestBuilder = new Request.Builder()
                .url(url);
        if (headers != null) {
            Set<Map.Entry<String, String>> entries = headers.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> en = iterator.next();
                String key = en.getKey();
                String value = en.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    requestBuilder.addHeader(key, value);
                }
            }
        }
        Request request = requestBuilder.post(body).build();

        client = getOkHttpClient();
        client.newCall(request).enqueue(new JsonCallback(this, callBack));
    }

    /**
     * 返回一个非空实例
     *
     * @return OkHttpClient
     */
    @NonNull
    @Override
    public OkHttpClient getOkHttpClient() {
        // Creation waits until the first request, so a subclass's createOkHttpClient runs only
        // when a request is actually made.
        if (client == null) {
            client = createOkHttpClient();
        }
        return client;
    }

    @Override
    public void setOkHttpClient(@NonNull OkHttpClient okHttpClient) {

    }

    /**
     * Final, so form posts with and without headers share the same body building and FormCallback
     * routing. Pairs are added in array order, and a key that appears twice in the array is sent
     * twice.
     */
    public final void postForm(@NonNull String url, @NonNull ParamPair[] paramPairs,
                               @Nullable Map<String, String> headers, @Nullable HttpCallBack callBack) {
        client = getOkHttpClient();

        FormBody.Builder formBuilder = new FormBody.Builder();
        for (ParamPair pair : paramPairs) {
            formBuilder.add(pair.key, pair.value);
        }

        RequestBody formBody = formBuilder.build();

        Request.Builder requestBuilder =
                new Request.Builder()
                        .url(url)
                        .post(formBody);
        if (headers != null) {
            Set<Map.Entry<String, String>> entries = headers.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> en = iterator.next();
                String key = en.getKey();
                String value = en.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    requestBuilder.addHeader(key, value);
                }
            }
        }

        Request request = requestBuilder.build();
        Call call = client.newCall(request);
        call.enqueue(new FormCallback(this, callBack));
    }

    /**
     * create OkHttpClient.Builder
     *
     * @param tag passed to {@link LoggingInterceptor}
     * @return OkHttpClient.Builder
     */
    public OkHttpClient.Builder createOkHttpBuilder(@Nullable String tag) {
        // reading these fields runs the static setup of both classes
        int socketFlag = SocketFactoryConfig.DEFAULT_VALUE;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        int defaultFlag = HttpUtils.DEFAULT_FLAG;

        // The logging interceptor is added only when HttpRequestFactory reports debug mode.
        // Otherwise the builder is returned with no interceptors.
        if (HttpRequestFactory.INSTANCE.isDebugMode()) {
            builder.addInterceptor(new LoggingInterceptor(tag));
        }

        return builder;
    }

    public void callbackSuccess(Call call, HttpCallBack callBack, Response response) {
        // Without a callBack the Response is not passed anywhere.
        if (null == callBack) {
            return;
        }
        callBack.onResponse(call, response);
    }

    public void callbackError(Call call, HttpCallBack callBack, Exception error) {
        if (null == callBack) {
            return;
        }
        // Every failure gets -1103 unless it is a SocketTimeoutException, which gets -1104. The
        // message is the exception's toString(), or "_null" when error is null.
        int code = -1103;
        String message = error == null ? "_null" : error.toString();

        if (error instanceof SocketTimeoutException) {
            code = -1104;
        }
        callBack.onFailure(call, code, message);
    }
}
