/*
 * Runs a Request through HttpConnect using stored timeouts, following at most one 301 or 302
 * redirect per call. newCall must supply a Request before request() is used.
 */
package com.ralsatec.http;

import java.net.HttpURLConnection;

public class HttpHandler {

	private int connectTimeout;
	private int readTimeout;

	private Request request;

	public static class Builder {
		/**
		 * Zero means unset; HttpConnect's builder turns it into its 10000 ms default.
		 */
		int connectTimeout = 0;
		int readTimeout = 0;

		public Builder() {
		}

		public HttpHandler build() {
			return new HttpHandler(this);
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
	
	public HttpHandler() {
		this(new Builder());
	}

	public HttpHandler(Builder builder) {
		connectTimeout = builder.connectTimeout;
		readTimeout = builder.readTimeout;
	}

	/**
	 * Replaces the current request and returns this handler so that request() can be chained.
	 */
	public HttpHandler newCall(Request request) {
		this.request = request;
		return this;
	}

	/**
	 * 执行请求，遇到301/302时按Location重定向一次
	 * 
	 * @return 请求的响应
	 */
	public HttpResponse request() throws Exception {
		HttpResponse response = new HttpConnect.Builder()
				.connectTimeout(connectTimeout)
				.readTimeout(readTimeout)
				.method(request.getMethod()).url(request.getUrl())
				.parameter(request.getParameter())
				.build().doConnect();
		
		// Only one redirect is followed, and the second response is returned even if it is itself
		// a redirect. The request's URL is updated, so later calls go straight to the new address
		// with the same method and parameters.
		if (response.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM
				|| response.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
			String newLocation = response.getHeaders().getHeaderValue("Location");
			request.setUrl(newLocation);
			response = new HttpConnect.Builder()
					.connectTimeout(connectTimeout)
					.readTimeout(readTimeout)
					.method(request.getMethod()).url(newLocation)
					.parameter(request.getParameter())
					.build().doConnect();
		}
		
		return response;
	}

	public int setConnectTimeout() {
		return connectTimeout;
	}

	public int setReadTimeout() {
		return readTimeout;
	}

}
