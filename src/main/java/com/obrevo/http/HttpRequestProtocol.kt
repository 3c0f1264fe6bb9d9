/*
 * Declares the request calls one HTTP client offers: GET with or without query and headers, form
 * POST with optional headers and file parts, and JSON POST from a ready string or from a parameter
 * map. Each call returns nothing and reports its outcome only through the nullable HttpCallBack.
 */
package com.obrevo.http

import java.io.File
import okhttp3.OkHttpClient

/**
 * The requests one HTTP client of the SDK makes (see BaseHttpRequest).
 */
interface HttpRequestProtocol {
    fun get(url: String, callBack: HttpCallBack?)

    fun get(url: String, query: Map<String, String>?, callBack: HttpCallBack?)

    fun getWithHeaders(url: String, params: Map<String, String>?, headers: Map<String, String>?, callBack: HttpCallBack?)

    fun postParams(url: String, params: Map<String, String>?, callBack: HttpCallBack?)

    fun postParamsWithHeaders(url: String, params: Map<String, String>?, headers: Map<String, String>?, callBack: HttpCallBack?)

    fun postParamsWithHeadersAndFiles(url: String, tag: String?, params: Map<String, String>?, headers: Map<String, String>?,
                                      filePairs: Map<String, File>?, callBack: HttpCallBack?)

    fun postJson(url: String, json: String?, callBack: HttpCallBack?)

    fun postJson(url: String, params: Map<String, String>?, callBack: HttpCallBack?)

    fun postJsonWithHeaders(url: String, json: String?, headers: Map<String, String>?, callBack: HttpCallBack?)

    fun postJsonWithHeaders(url: String, params: Map<String, String>?, headers: Map<String, String>?, callBack: HttpCallBack?)

    /**
     * Gives access to the OkHttpClient behind these calls, and setOkHttpClient replaces it, for
     * example with one whose Dns is a TimeOutDns.
     */
    fun getOkHttpClient(): OkHttpClient

    fun setOkHttpClient(okHttpClient: OkHttpClient)
}
