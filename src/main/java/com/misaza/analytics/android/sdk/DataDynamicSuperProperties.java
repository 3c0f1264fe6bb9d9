package com.misaza.analytics.android.sdk;

import org.json.JSONObject;

/**
 * Supplies the super properties added to every analytics event, read at the time of each event.
 */
public interface DataDynamicSuperProperties {
    JSONObject getDynamicSuperProperties();
}
