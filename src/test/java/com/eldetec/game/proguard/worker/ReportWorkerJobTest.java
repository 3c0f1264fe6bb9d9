package com.eldetec.game.proguard.worker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.BatteryManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.List;

import receiver.ActionReceiver;
import stubs.server.PluginUpdateRoutes;
import stubs.server.StubServer;

/** J14: a plugin's receiver_action broadcast ends in the report worker's post. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReportWorkerJobTest {
    private Context context;
    private String reportUrl;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        PluginUpdateRoutes.install(server);
        PluginUpdateRoutes.reports.clear();
        reportUrl = server.baseUrl() + "/report/collect";
        // a validated network and a full battery, so the job's constraints hold
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        WorkManager.initialize(context, new Configuration.Builder().build());
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 100).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL));
        // as InitIdleHandler registers it
        LocalBroadcastManager.getInstance(context).registerReceiver(new ActionReceiver(), new IntentFilter("receiver_action"));
    }

    private Intent report(int type, String tag, String message) {
        return new Intent("receiver_action").putExtra("receiver_type", type).putExtra("worker_tag", tag)
                .putExtra("report_url", reportUrl).putExtra("report_sign", "{\"sign\":\"s-1\"}")
                .putExtra("report_message", message).putExtra("unique_worker_name", "crash-log");
    }

    @Test
    public void broadcastEndsInPost() throws Exception {
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(report(0x110, "crash", "{\"e\":6100}"));

        waitForReports(1);
        PluginUpdateRoutes.Report posted = PluginUpdateRoutes.reports.get(0);
        assertEquals("/report/collect", posted.path);
        assertEquals("{\"e\":6100}", posted.body);
        assertEquals("s-1", posted.headers.get("sign"));
        WorkInfo.State state = null;
        for (int i = 0; i < 100 && state != WorkInfo.State.SUCCEEDED; i++) {
            List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosByTag("crash").get();
            state = infos.get(0).getState();
            Thread.sleep(50);
        }
        assertEquals(WorkInfo.State.SUCCEEDED, state);
    }

    private void waitForReports(int count) throws InterruptedException {
        for (int i = 0; i < 100 && PluginUpdateRoutes.reports.size() < count; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}
