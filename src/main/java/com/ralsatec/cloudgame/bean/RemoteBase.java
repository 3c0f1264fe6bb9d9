package com.ralsatec.cloudgame.bean;

import com.ralsatec.error.ErrorUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>@Description : RPC通信协议基类</p>
 */
public abstract class RemoteBase {

    /**
     * uuid
     */
    protected final String uuid;

    /**
     * json
     */
    protected JSONObject json;

    /**
     * Every instance gets a fresh random uuid, including ones built from received JSON, so the id
     * never comes from the payload.
     */
    public RemoteBase() {
        this.uuid = UUID.randomUUID().toString();
        this.json = new JSONObject();
    }

    /**
     * The given object is kept as is and may be null; every accessor below then returns its
     * default instead of throwing.
     */
    public RemoteBase(JSONObject json) {
        this.uuid = UUID.randomUUID().toString();
        this.json = json;
    }

    /**
     * 返回字节数组
     *
     * @return byte[]
     */
    public byte[] asByteArray() {
        // Encoded as UTF-8 to match getJson(byte[]); a null json yields an empty array.
        return this.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * get
     *
     * @param name name
     * @return Object
     */
    public Object get(String name) {
        return this.get(name, null);
    }

    /**
     * get
     *
     * @param name     name
     * @param defValue defValue
     * @return Object
     */
    public Object get(String name, Object defValue) {
        // A missing name makes JSONObject.get throw; the trace is printed and defValue returned.
        if (this.json != null) {
            try {
                return this.json.get(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defValue;
    }

    /**
     * 获取Int值
     *
     * @param name name
     * @return int
     */
    public int getInt(String name) {
        // 0 is returned both for a missing or non-numeric value and for a stored 0, so callers
        // cannot tell them apart.
        int result = 0;
        if (this.json != null) {
            try {
                result = this.json.getInt(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * get JSONObject
     *
     * @return JSONObject
     */
    public JSONObject getJson() {
        return json;
    }

    /**
     * get JSONObject
     *
     * @param jsonBytes byte数组
     * @return JSONObject
     */
    public JSONObject getJson(byte[] jsonBytes) {
        try {
            // Any failure, including malformed text, is logged and becomes null rather than an
            // exception.
            return new JSONObject(new String(jsonBytes, StandardCharsets.UTF_8));
        } catch (Throwable t) {
            ErrorUtils.printExceptionInfo(t);
        }
        return null;
    }

    /**
     * 获取字符串
     *
     * @param name name
     * @return 字符串
     */
    public String getString(String name) {
        String result = null;
        if (this.json != null) {
            try {
                result = this.json.getString(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * get uuid
     *
     * @return uuid
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * opt
     *
     * @param name name
     * @return Object
     */
    public Object opt(String name) {
        return this.opt(name, null);
    }

    /**
     * opt
     *
     * @param name     name
     * @param defValue defValue
     * @return Object
     */
    public Object opt(String name, Object defValue) {
        // defValue is used when json is null or when the name is missing.
        if (this.json != null) {
            Object value = this.json.opt(name);
            return value != null ? value : defValue;
        }
        return defValue;
    }

    /**
     * put
     *
     * @param name  name
     * @param value value
     * @return RemoteBase
     */
    public RemoteBase put(String name, Object value) {
        // Does nothing when json is null, yet still returns this for chaining.
        if (this.json != null) {
            try {
                this.json.put(name, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * set JSONObject
     *
     * @param json json
     */
    public void setJson(JSONObject json) {
        this.json = json;
    }

    /**
     * toString
     *
     * @return String
     */
    @Override
    public String toString() {
        return this.getJson() != null ? this.getJson().toString() : "";
    }
}
