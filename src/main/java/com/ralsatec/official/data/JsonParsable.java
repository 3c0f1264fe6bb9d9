package com.ralsatec.official.data;

import org.json.JSONObject;

/**
 * Interface for models that populate themselves from JSON.
 */
public interface JsonParsable {
    /**
     * Implementations fill their own fields in place and return nothing.
     */
    void parseJson(JSONObject jsonObj);
}
