package com.ralsatec.official.activity;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the SDK's activities; its shared parameters hand objects (float button callbacks) from
 * the code that starts a screen to the screen.
 */
public class BaseActivity extends Activity {
    public static class SharedParams {
        private final Map<String, Object> map = new HashMap<>();

        public SharedParams add(String key, Object value) {
            map.put(key, value);
            return this;
        }

        public Object get(String key) {
            return map.get(key);
        }
    }

    private static final SharedParams SHARED = new SharedParams();

    public static SharedParams getSharedParams() {
        return SHARED;
    }
}
