/*
 * Holds one outgoing request's HTTP method, URL and form parameters; method and parameters are
 * fixed at construction.
 */
package com.ralsatec.http;

/** What HttpHandler sends: method, URL and form parameters. */
public class Request {
    private final String method;
    private String url;
    private final HttpParam parameter;

    public Request(String method, String url, HttpParam parameter) {
        this.method = method;
        this.url = url;
        this.parameter = parameter;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The URL is the only field that can change, so the same request can be pointed at another
     * address before it is sent.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public HttpParam getParameter() {
        return parameter;
    }
}
