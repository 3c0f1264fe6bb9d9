package com.obrevo.http;

import java.io.File;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * The requests one HTTP client of the SDK makes (see BaseHttpRequest).
 */
public interface HttpRequestProtocol {
    void get(String url, HttpCallBack callBack);

    void get(String url, Map<String, String> query, HttpCallBack callBack);

    void getWithHeaders(String url, Map<String, String> params, Map<String, String> headers, HttpCallBack callBack);

    void postParams(String url, Map<String, String> params, HttpCallBack callBack);

    void postParamsWithHeaders(String url, Map<String, String> params, Map<String, String> headers, HttpCallBack callBack);

    void postParamsWithHeadersAndFiles(String url, String tag, Map<String, String> params, Map<String, String> headers,
                                       Map<String, ? extends File> filePairs, HttpCallBack callBack);

    void postJson(String url, String json, HttpCallBack callBack);

    void postJson(String url, Map<String, String> params, HttpCallBack callBack);

    void postJsonWithHeaders(String url, String json, Map<String, String> headers, HttpCallBack callBack);

    void postJsonWithHeaders(String url, Map<String, String> params, Map<String, String> headers, HttpCallBack callBack);

    OkHttpClient getOkHttpClient();

    void setOkHttpClient(OkHttpClient okHttpClient);
}
