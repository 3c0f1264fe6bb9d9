/*
 * Base for message payloads that hands both JSON directions to a reflective field converter,
 * wrapping its IllegalAccessException in JSONException so callers only handle one checked
 * exception.
 */
package com.misaza.cloudgame.core.datasource.message;

import com.eldetec.game.proguard.device.JsonConverter;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseData implements DataConvertible {

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        try {
            JsonConverter.fillObjectFromJson(this, json);
        } catch (IllegalAccessException e) {
            // Only the cause's message text is kept, so the original stack trace is not chained
            // into the new exception.
            throw new JSONException("从JSON转换失败: " + e.getMessage());
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        try {
            return JsonConverter.toJson(this);
        } catch (IllegalAccessException e) {
            throw new JSONException("转换为JSON失败: " + e.getMessage());
        }
    }
}
