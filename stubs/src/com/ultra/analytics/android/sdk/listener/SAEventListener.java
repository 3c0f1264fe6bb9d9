// Stand-in for the "ultra" analytics SDK (com.ultra.analytics): listener told of each tracked event.
package com.ultra.analytics.android.sdk.listener;

import org.json.JSONObject;

public interface SAEventListener {
    void trackEvent(JSONObject event);
}
