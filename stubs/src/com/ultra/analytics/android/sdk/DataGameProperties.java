// Stand-in for the "ultra" analytics SDK (com.ultra.analytics): supplier of the game's properties.
package com.ultra.analytics.android.sdk;

import org.json.JSONObject;

public interface DataGameProperties {
    JSONObject getGameProperties();
}
