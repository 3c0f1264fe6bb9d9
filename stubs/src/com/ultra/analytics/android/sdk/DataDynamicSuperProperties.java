// Stand-in for the "ultra" analytics SDK (com.ultra.analytics): supplier of properties added to every event.
package com.ultra.analytics.android.sdk;

import org.json.JSONObject;

public interface DataDynamicSuperProperties {
    JSONObject getDynamicSuperProperties();
}
