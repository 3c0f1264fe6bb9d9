/*
 * This test starts data analysis on the Robolectric application and tracks one event through
 * TrackEvent.T. It then scans DataAPI's recorded events for the last one named c_p_order_get and
 * checks its properties.
 */
package com.ralsatec.official.analyze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ultra.analytics.android.sdk.DataAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** SDK events reach the analytics SDK (found by name) once the data analysis has started. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TrackEventTest {

    @Test
    public void trackedEventReachesTheAnalyticsSdkWithItsParameters() throws Exception {
        DataAnalyzeUtils.startDataAnalyze(RuntimeEnvironment.getApplication());
        // After the event name come key/value pairs: "result" with "1" and "reason" with null.
        TrackEvent.T("c_p_order_get", "result", "1", "reason", null);

        JSONObject last = null;
        for (JSONObject e : DataAPI.sharedInstance().getEvents()) {
            // Keeping the last match means earlier events of the same name are passed over.
            if ("c_p_order_get".equals(e.optString("event"))) {
                last = e;
            }
        }
        assertTrue(last != null);
        assertEquals("1", last.optString("result"));
        // a null value is left out
        assertTrue(!last.has("reason"));
    }
}
