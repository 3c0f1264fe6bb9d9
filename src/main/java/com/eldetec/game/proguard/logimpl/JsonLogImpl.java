package com.eldetec.game.proguard.logimpl;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Prints a JSON message indented; anything that is not JSON is printed as it is.
 */
public class JsonLogImpl extends SimpleLogImpl {

    private static String pretty(String msg) {
        if (msg == null) {
            return "null";
        }
        try {
            String trimmed = msg.trim();
            if (trimmed.startsWith("{")) {
                return new JSONObject(trimmed).toString(2);
            }
            if (trimmed.startsWith("[")) {
                return new JSONArray(trimmed).toString(2);
            }
        } catch (Exception ignored) {
        }
        return msg;
    }

    @Override
    public void d(String tag, String msg) {
        super.d(tag, pretty(msg));
    }
}
