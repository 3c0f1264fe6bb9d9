package com.ralsatec.http;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * One HTTP reply: status, headers and the body. When the body is the SDK server's JSON,
 * {@link #code} and {@link #msg} hold its "code" and "msg".
 */
public class HttpResponse {
    public int code = -9999;
    public String msg = "";

    private final int responseCode;
    private final byte[] body;
    private final HttpHeaders headers;
    private JSONObject json;

    private HttpResponse(Builder builder) {
        this.responseCode = builder.code;
        this.body = builder.body == null ? new byte[0] : builder.body;
        this.headers = builder.headers;
        try {
            json = new JSONObject(getBody());
            code = json.optInt("code", -9999);
            msg = json.optString("msg");
        } catch (Exception e) {
            json = null;
        }
    }

    /** The request went through: HTTP 200. */
    public boolean isSuccess() {
        return responseCode == 200;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    public String getBody() {
        return new String(body, StandardCharsets.UTF_8);
    }

    public byte[] getBodyBytes() {
        return body;
    }

    /** The body as JSON; an empty object when it is not JSON. */
    public JSONObject asJsonObject() {
        return json != null ? json : new JSONObject();
    }

    public static class Builder {
        int code;
        byte[] body;
        HttpHeaders headers;

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder responseStream(byte[] body) {
            this.body = body;
            return this;
        }

        public Builder header(HttpHeaders headers) {
            this.headers = headers;
            return this;
        }

        public HttpResponse build() {
            return new HttpResponse(this);
        }
    }
}
