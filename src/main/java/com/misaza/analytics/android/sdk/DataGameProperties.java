package com.misaza.analytics.android.sdk;

import org.json.JSONObject;

/**
 * Supplies the game properties (role, server, session) added to analytics events, read at the time of each event.
 */
public interface DataGameProperties {
    JSONObject getGameProperties();
}
