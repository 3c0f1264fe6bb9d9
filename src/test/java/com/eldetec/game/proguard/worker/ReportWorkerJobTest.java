/*
 * Sends a receiver_action broadcast through LocalBroadcastManager and waits until the report
 * worker has posted it to the stub server. setUp fakes a validated network and a full battery so
 * WorkManager's constraints pass, then waits for CloudGameService to register its actionReceiver.
 * The test checks the recorded POST's body and sign header, then waits for the work tagged crash
 * to reach SUCCEEDED.
 */
package com.eldetec.game.proguard.worker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import static com.misaza.cloudgame.core.AppTestSupport.waitUntil;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.BatteryManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.eldanex.gamesdk.CloudGameService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import stubs.server.PluginUpdateRoutes;
import stubs.server.StubServer;
import stubs.server.Stubs;

/**
 * J14: a plugin's receiver_action broadcast, heard by the receiver the SDK's init registers at the app's
 * start, ends in the report worker's post through the app's own WorkManager setup.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportWorkerJobTest {
    /**
     * Started once for the class; every test builds its report URL from this server's base URL.
     */
    private static StubServer server;
    private Context context;
    private String reportUrl;

    @BeforeClass
    public static void startStandIns() {
        server = Stubs.startAll();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The path here is the one the test filters the recorded reports by.
        reportUrl = server.baseUrl() + "/report/collect";
        // a validated network and a full battery, so the job's constraints hold
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // The capabilities are attached to the active network, the one a network constraint looks
        // at.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // A sticky broadcast stays available to receivers registered later; level 100 of scale 100
        // is a full charge.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 100).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL));
        // A broadcast sent before the receiver is registered would go unheard, so the test waits
        // for it first.
        waitUntil("the SDK's receiver", () -> CloudGameService.getInstance().actionReceiver != null);
    }

    /**
     * The report_sign JSON carries the sign value "s-1" that the test later expects as the post's
     * sign header.
     */
    private Intent report(int type, String tag, String message) {
        return new Intent("receiver_action").putExtra("receiver_type", type).putExtra("worker_tag", tag)
                .putExtra("report_url", reportUrl).putExtra("report_sign", "{\"sign\":\"s-1\"}")
                .putExtra("report_message", message).putExtra("unique_worker_name", "crash-log");
    }

    @Test
    public void broadcastEndsInPost() throws Exception {
        // sendBroadcastSync delivers to the receivers on this thread before returning.
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(report(0x110, "crash", "{\"e\":6100}"));

        // Other routes record requests too, so the reports are filtered by path.
        waitUntil("the report", () -> PluginUpdateRoutes.reports.stream().anyMatch(r -> r.path.equals("/report/collect")));
        PluginUpdateRoutes.Report posted = PluginUpdateRoutes.reports.stream().filter(r -> r.path.equals("/report/collect")).findFirst().get();
        assertEquals("{\"e\":6100}", posted.body);
        assertEquals("s-1", posted.headers.get("sign"));
        waitUntil("the job's success", () -> {
            try {
                // get(0) takes the first work with the crash tag; any exception becomes an
                // AssertionError, which ends the wait at once.
                return WorkManager.getInstance(context).getWorkInfosByTag("crash").get().get(0).getState() == WorkInfo.State.SUCCEEDED;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
