/*
 * Performs one blocking HTTP or HTTPS request with the platform URL connection classes and returns
 * the status code, the response headers and the fully read body as an HttpResponse. The nested
 * Builder checks the URL and picks HTTP or HTTPS from its scheme. It also appends GET parameters
 * to the query string and fills in default timeouts. doConnect then calls the matching connect
 * method, which writes its results into instance fields that doConnect reads afterwards, so each
 * instance is built and connected once. For HTTPS, a hostname is accepted only if it appears in
 * the current server list and also passes the platform's default check.
 */
package com.ralsatec.http;

import android.text.TextUtils;

import com.ralsatec.error.ErrorUtils;
import com.ralsatec.utils.ConfigManager;
import com.ralsatec.utils.DomainSpeedChecker;
import com.ralsatec.utils.GameConfig;
import com.ralsatec.utils.StreamUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class HttpConnect {

	/**
	 * Used in milliseconds for both timeouts whenever the builder receives zero or a negative
	 * value.
	 */
	public static final int DEFAULT_TIMEOUT = 10000;
	
	private String url; // 请求的地址
	private String method;
	private HttpParam parameter;

	private int responseCode;
	private byte[] responseBody; // 请求后返回的内容

	private int connectTimeout;
	private int readTimeout;

	private boolean useHttps;
	
	/**
	 * Kept as a field so the finally blocks can close whichever stream was opened last, including
	 * the gzip wrapper.
	 */
	private InputStream inputStream;
	private HttpHeaders responseHeaders;
	private HttpHeaders requestHeaders;

	public HttpConnect(Builder builder) {
		url = builder.url;
		method = builder.method;
		parameter = builder.parameter;
		connectTimeout = builder.connectTimeout;
		readTimeout = builder.readTimeout;
		useHttps = builder.useHttps;
		requestHeaders = builder.headers;
	}
	
	public static class Builder {
		String url;// 请求的地址

		HttpHeaders headers;
		
		String method;

		HttpParam parameter;

		int connectTimeout;
		int readTimeout;

		boolean useHttps;
		
		private boolean parseScheme() {
		    if (url.regionMatches(true, 0, "http:", 0, 5)) {
		    	useHttps = false;
		    } else if (url.regionMatches(true, 0, "https:", 0, 6)) {
		    	useHttps = true;
		    } else {
		      return false;
		    }
		    return true;
		}
		
		private void appendParameters() {
			if (parameter != null && parameter.getParameters().size() > 0) {
				if (url.contains("=")) {
					url += "&";
				} else {
					url += "?";
				}

				url += parameter.toString();
			}
		}

		/**
		 * Order matters: the scheme is checked before parameters are appended, and method must
		 * already be set because equalsIgnoreCase is called on it. POST parameters stay out of the
		 * URL and are sent later as the body.
		 */
		public HttpConnect build() {
			if (TextUtils.isEmpty(url)) {
				throw new IllegalArgumentException("url不能为空");
			}

			if (!parseScheme()) {
				throw new IllegalArgumentException("url不合法:" + url);
			}

			if (method.equalsIgnoreCase("GET")) {
				appendParameters();
			}

			if (connectTimeout <= 0) {
				connectTimeout = DEFAULT_TIMEOUT;
			}

			if (readTimeout <= 0) {
				readTimeout = DEFAULT_TIMEOUT;
			}

			return new HttpConnect(this);
		}

		public Builder url(String url) {
			this.url = url;
			return this;
		}

		public Builder method(String method) {
			this.method = method;
			return this;
		}
		
		public Builder headers(HttpHeaders headers) {
			this.headers = headers;
			return this;
		}

		public Builder parameter(HttpParam parameter) {
			this.parameter = parameter;
			return this;
		}

		public Builder connectTimeout(int connectTimeout) {
			this.connectTimeout = connectTimeout;
			return this;
		}

		public Builder readTimeout(int readTimeout) {
			this.readTimeout = readTimeout;
			return this;
		}
	}

	private void connectHttps() throws Exception {
		HttpsURLConnection httpsCon = null;
		OutputStream outstr = null;

		try {
			// Initialising with null managers makes the context use the platform's default key and
			// trust managers.
			SSLContext sslcontext = SSLContext
					.getInstance("SSL");
			sslcontext.init(null, null, null);

			// 创建HttpsURLConnection对象，并设置其SSLSocketFactory对象
			URL uri = new URL(url);
			httpsCon = (HttpsURLConnection) uri.openConnection();
			httpsCon.setSSLSocketFactory(sslcontext.getSocketFactory());
			httpsCon.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
			// This verifier replaces the one set on the previous line. It picks the allowed server
			// list by the configured mode and accepts a host only when some entry contains it as a
			// substring and the default verifier also accepts the session. An empty host or a null
			// list is rejected.
			httpsCon.setHostnameVerifier(new HostnameVerifier() {
				
				@Override
				public boolean verify(String hostname, SSLSession session) {
					if (TextUtils.isEmpty(hostname)) {
						return false;
					}
					
					List<String> huServerLists = null;
					int mode = ConfigManager.getInstance().getMode();
					if (mode == GameConfig.MODE_DOMAIN_CHECK && ConfigManager.getInstance().isDomainCheckEnabled()) {
						huServerLists = DomainSpeedChecker.getInstance().getDomains();
					} else {
						huServerLists = HttpApi.getInstance().getHuServerList();						
					}

					if (null != huServerLists) {
						// 主机名需出现在任一服务器地址中，且证书须通过系统默认的主机名校验
						for (String huTmp : huServerLists) {
							if (huTmp.contains(hostname)) {
								return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
							}
						}
					}
					return false;
				}
			});

			httpsCon.setConnectTimeout(connectTimeout);
			httpsCon.setReadTimeout(readTimeout);

			// Caller headers are applied first, so in the POST branch below the fixed Content-Type
			// overwrites any caller-supplied one.
			if (requestHeaders != null && requestHeaders.getHeaderMaps() != null) {
				for (String key : requestHeaders.getHeaderMaps().keySet()) {
					httpsCon.setRequestProperty(key, requestHeaders.getHeaderValue(key));
				}
			}
			
			if (method.equalsIgnoreCase("POST")) {
				byte[] postBytes = null;
				httpsCon.setRequestMethod("POST");
				httpsCon.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				httpsCon.setDoInput(true);
				httpsCon.setDoOutput(true);
				httpsCon.setUseCaches(false);

				// POST请求
				if (null != parameter && null != parameter.parameters && parameter.parameters.size() > 0) {
					// Content-Length is the UTF-8 byte count, not the character count, so
					// non-ASCII values are measured correctly.
					postBytes = parameter.toString().getBytes("UTF-8");
					httpsCon.setRequestProperty("Content-Length",
							Integer.toString(postBytes.length));

					outstr = httpsCon.getOutputStream();
					outstr.write(postBytes);
					outstr.flush();
				}
			} else if (method.equalsIgnoreCase("GET")) {
				httpsCon.setRequestMethod("GET");
			} else {
				throw new IllegalArgumentException("unsupported http method:"
						+ method);
			}

			// 读取响应码、响应头和响应内容
			responseCode = httpsCon.getResponseCode();
			inputStream = httpsCon.getInputStream();
			responseHeaders = new HttpHeaders.Builder().header(httpsCon.getHeaderFields()).build();
			// The Content-Encoding match is exact and case-sensitive.
			if (null != inputStream && "gzip".equals(httpsCon.getContentEncoding())) {
				//gzip压缩
				inputStream = new GZIPInputStream(inputStream);
			}

			// The whole body is buffered in memory before the connection is closed.
			responseBody = StreamUtils.readBytes(inputStream);

		} catch (Exception e) {
			// The exception is logged and rethrown unchanged, so doConnect's caller sees the
			// original failure.
			ErrorUtils.printExceptionInfo(e);
			throw e;
		} finally {
			// Each cleanup step has its own try, so a failure in one does not skip the others. If
			// the connection was never opened, disconnect on null throws and is only logged.
			try {
				httpsCon.disconnect();
			} catch (Exception ex) {
				ErrorUtils.printExceptionInfo(ex);
			}

			if (outstr != null) {
				try {
					outstr.close();
				} catch (Exception ex) {
					ErrorUtils.printExceptionInfo(ex);
				}
			}

			try {
				if (inputStream != null)
					inputStream.close();
			} catch (Exception ex) {
				ErrorUtils.printExceptionInfo(ex);
			}
		}
	}

	/**
	 * Follows the same steps as the HTTPS path without the socket factory and host check; errors
	 * during cleanup here are swallowed without logging.
	 */
	private void connectHttp() throws Exception {
		HttpURLConnection httpCon = null;
		OutputStream outStr = null;
        byte[] postBytes = null;

		try {
			URL uri = new URL(url);
			httpCon = (HttpURLConnection) uri.openConnection();
			httpCon.setConnectTimeout(connectTimeout);
			httpCon.setReadTimeout(readTimeout);
			
			if (requestHeaders != null && requestHeaders.getHeaderMaps() != null) {
				for (String key : requestHeaders.getHeaderMaps().keySet()) {
					httpCon.setRequestProperty(key, requestHeaders.getHeaderValue(key));
				}
			}

			if (method.equalsIgnoreCase("POST")) {
				httpCon.setRequestMethod("POST");
				httpCon.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				httpCon.setDoInput(true);//允许输入流，即允许下载
				httpCon.setDoOutput(true);//允许输出流，即允许上传
				httpCon.setUseCaches(false);//不使用缓冲

				// POST请求
				if (null != parameter && null != parameter.parameters && parameter.parameters.size() > 0) {
					postBytes = parameter.toString().getBytes("UTF-8");
					httpCon.setRequestProperty("Content-Length",
							Integer.toString(postBytes.length));

					outStr = httpCon.getOutputStream();
					outStr.write(postBytes);
					outStr.flush();
				}
			} else if (method.equalsIgnoreCase("GET")) {
				httpCon.setRequestMethod("GET");
			} else {
				throw new IllegalArgumentException("unsupported http method:"
						+ method);
			}

			// 读取响应码、响应头和响应内容
			responseCode = httpCon.getResponseCode();
			inputStream = httpCon.getInputStream();
			responseHeaders = new HttpHeaders.Builder().header(httpCon.getHeaderFields()).build();
			if (null != inputStream && "gzip".equals(httpCon.getContentEncoding())) {
				//gzip压缩
				inputStream = new GZIPInputStream(inputStream);
			}

			responseBody = StreamUtils.readBytes(inputStream);

		} catch (Exception e) {
			ErrorUtils.printExceptionInfo(e);
			throw e;
		} finally {
			try {
				httpCon.disconnect();
			} catch (Exception ex) {
				
			}

			if (outStr != null) {
				try {
					outStr.close();
				} catch (Exception ex) {
					
				}
			}

			try {
				if (inputStream != null)
					inputStream.close();
			} catch (Exception ex) {
				
			}
		}

	}

	/**
	 * The connect call fills responseCode, responseBody and responseHeaders, which are then copied
	 * into the response. Any exception from the request propagates before a response is built.
	 */
	public HttpResponse doConnect() throws Exception {
		if (useHttps) {
			connectHttps();
		} else {
			connectHttp();
		}

		return new HttpResponse.Builder().code(responseCode)
				.responseStream(responseBody)
				.header(responseHeaders)
				.build();
	}

}
