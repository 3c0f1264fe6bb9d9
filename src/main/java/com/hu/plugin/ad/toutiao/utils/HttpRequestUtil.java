/*
 * Sends a JSON POST over HTTPS on a new thread for each call and reports the outcome through
 * IResult. post writes the body only when params is non-empty. On HTTP 200 it reads the whole
 * response and passes it to onSuccess. On 301 it asks getRedirectUrl for the Location header and
 * calls post again with the same body and listener, which starts another thread. Other codes and
 * any exception go to onFail. Callbacks run on that worker thread, not on the caller's.
 */
package com.hu.plugin.ad.toutiao.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpRequestUtil {
    public static void post(final String httpUrl,final String params, final IResult listener) {
        new Thread(()->{
            BufferedReader reader = null;
            InputStream inputStream = null;
            OutputStream outputStream = null;
            HttpsURLConnection connection = null;
            try {
                Log.d("url","url:"+httpUrl);
                final URL url = new URL(httpUrl);
                // A URL that does not open an HTTPS connection makes this cast throw, and the
                // catch below reports it through onFail.
                connection = (HttpsURLConnection)url.openConnection();
                // The context is initialised with the default key managers, trust managers and
                // random source, and its socket factory replaces the connection's own.
                SSLContext tls = SSLContext.getInstance("SSL");
                tls.init(null, null, null);
                connection.setSSLSocketFactory(tls.getSocketFactory());
                connection.setRequestMethod("POST");
                // Connecting and reading each time out after four seconds. A timeout surfaces as
                // an exception and ends in onFail.
                connection.setConnectTimeout(4*1000);
                connection.setReadTimeout(4000);
                connection.setRequestProperty("accept", "*/*");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("connection", "Keep-Alive");
                connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
                // 发送数据
                if (params != null && !params.isEmpty()) {
                    outputStream = connection.getOutputStream();
                    outputStream.write(params.getBytes(StandardCharsets.UTF_8));
                }
                //建立实际的连接
                connection.connect();
                final int responseCode = connection.getResponseCode();
                if(responseCode == HttpsURLConnection.HTTP_OK) {
                    inputStream = connection.getInputStream();
                }else {
                    // On 301 no stream is opened here, so the read step below is skipped and only
                    // the redirected call reports a result to the listener.
                    if(connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM ){
                        post(getRedirectUrl(httpUrl),params,listener);
                    }else {
                        listener.onFail("code:"+responseCode);
                    }
                }

                // 处理数据
                if(inputStream!=null){
                    // 创建BufferedReader对象
                    final StringBuilder builder = new StringBuilder();
                    reader = new BufferedReader(new InputStreamReader(inputStream));
                    String line = null;
                    // readLine drops line breaks, so a multi-line body reaches onSuccess joined
                    // with no separators. The reader decodes with the default charset.
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    listener.onSuccess(builder.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                listener.onFail(e.getMessage());
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }).start();
    }

    /**
     * Opens a second connection to the same URL with redirects turned off. getHeaderField sends
     * the request, a GET since no method is set, and returns the Location header, or null when the
     * server sends none.
     */
    public static String getRedirectUrl(String _url){
        URL url;
        HttpsURLConnection conn=null;
        try {
            url = new URL(_url);
            conn=(HttpsURLConnection)url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }
        conn.setInstanceFollowRedirects(false);
        conn.setConnectTimeout(5000);
        String location = conn.getHeaderField("Location");
        return location;
    }

    public interface IResult {
        void onSuccess(String result);
        void onFail(String err);
    }
}
