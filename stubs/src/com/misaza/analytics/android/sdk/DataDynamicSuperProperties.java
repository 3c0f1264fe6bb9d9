// Stand-in for the analytics SDK's facade interface (com.misaza.analytics.android.sdk), the type the facade
// DataAPI and DataAnalyzeUtils (by name) hand to the "ultra" analytics stand-in.
package com.misaza.analytics.android.sdk;

public interface DataDynamicSuperProperties extends com.ultra.analytics.android.sdk.DataDynamicSuperProperties {
}
