/*
 * Generic envelope that pairs a message type, a platform tag and a typed payload;
 * MessageTransformer reads and writes these three as the top-level "type", "plat" and "data" JSON
 * keys.
 */
package com.misaza.cloudgame.core.datasource.message;

/**
 * 基础结构定义
 */
public class BaseMessage<T> {

    private String type;
    private String plat;
    private T data;

    public BaseMessage() {
    }

    public BaseMessage(String type, String plat, T data) {
        this.type = type;
        this.plat = plat;
        this.data = data;
    }

    public BaseMessage(String type, T data) {
        // Fixes the platform tag to "android"; every message built inside RemoteMessageHandler is
        // created through this constructor.
        this(type, "android", data);
    }

    public T getData() {
        return data;
    }

    public String getPlat() {
        return plat;
    }

    public String getType() {
        return type;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "BaseMessage{" +
                "type='" + type + '\'' +
                ", plat='" + plat + '\'' +
                ", data=" + data +
                '}';
    }
}
