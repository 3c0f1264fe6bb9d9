/*
 * Logs each OkHttp call passing through it at debug level: the request body is copied into a
 * buffer and decoded, the rest of the chain is timed, and the response body is buffered and
 * decoded from a copy. Text is decoded with the charset named in the body's content type, falling
 * back to UTF-8. The response is returned as received, so the caller still reads the body.
 */
package com.eldetec.game.proguard.http

import com.obrevo.utils.WLCGTAGUtils
import com.obrevo.utils.log.WLLog
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.UnsupportedCharsetException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * 适用于debug
 */
class LoggingInterceptor(tag: String) : Interceptor {

    //tag
    var logTag = WLCGTAGUtils.buildHttpLogTAG("Log")
    val charset = Charset.forName("UTF-8")

    init {
        // The constructor tag replaces the default tag built from "Log", so every entry carries
        // the caller's tag.
        logTag = WLCGTAGUtils.buildHttpLogTAG(tag)
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestBody = request.body
        var body: String? = null
        if (requestBody != null) {
            val buffer = Buffer()
            requestBody.writeTo(buffer)
            var charset: Charset? = this.charset
            val contentType = requestBody.contentType()
            if (contentType != null) {
                charset = contentType.charset(charset)
            }
            body = buffer.readString(charset!!)
        }
        val startTime = System.nanoTime()
        val response = chain.proceed(request)
        val endTime = System.nanoTime()
        // Only chain.proceed is timed, so this covers the downstream interceptors and the network;
        // for example, 250,000,000 ns becomes 250 ms.
        val time =
            TimeUnit.NANOSECONDS.toMillis(endTime - startTime)

        val responseBody = response.body
        val source = responseBody!!.source()
        source.request(Long.MAX_VALUE) // Buffer the entire body.
        val buffer = source.buffer

        var charset: Charset? = this.charset
        val contentType = responseBody.contentType()
        if (contentType != null) {
            try {
                charset = contentType.charset(charset)
            } catch (e: UnsupportedCharsetException) {
                e.printStackTrace()
            }

        }
        // Reading from a clone leaves the buffered bytes in place, so the body can still be read
        // downstream after logging.
        val buffer2: Buffer = buffer.clone()
        val result = buffer2.readString(charset!!)
        WLLog.d(
            logTag,
            """
     -----------Http-debug-Sdk输出-----------
     method：${response.request.method}
     headers：${response.request.headers}
     url：${response.request.url}
     params: $body
     time：${time}
     Code: ${response.code}
     Response: $result
     """.trimIndent()
        )
        return response

    }
}
