/*
 * Contract for payloads that MessageTransformer can fill from a JSONObject and write back to one.
 */
package com.misaza.cloudgame.core.datasource.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据类接口定义
 */
public interface DataConvertible {
    void fromJson(JSONObject json) throws JSONException;

    JSONObject toJson() throws JSONException;
}
