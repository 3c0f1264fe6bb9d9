/*
 * Checks the listener from GameStartOptions.create under Robolectric: info codes lead to clipboard
 * and orientation changes on the current activity, start errors open dialogs, and statistics reach
 * NetworkMonitor's listeners only while monitoring is on. Tests idle the main looper before
 * asserting, so work posted there has run.
 */
package com.eldetec.game.proguard.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.eldanex.bridge.listener.WLCGListener;
import com.eldetec.game.proguard.device.DeviceUtils;
import com.eldetec.game.proguard.model.LatencyLevel;
import com.eldetec.game.proguard.model.NetworkQuality;
import com.eldetec.game.proguard.model.QualityFlag;
import com.eldetec.game.proguard.network.NetworkMonitor;
import com.misaza.cloudgame.core.ui.base.DialogStackManager;
import com.misaza.cloudgame.core.ui.dialog.DoubleButtonDialog;
import com.misaza.cloudgame.core.ui.dialog.SingleButtonDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The game listener routes the SDK's codes to the app's handlers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GameStartOptionsTest {

    private Activity activity;

    @Before
    public void setUp() {
        // DeviceUtils is initialized with the application, then a fresh resumed activity is built
        // for each test.
        DeviceUtils.initUtils(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so handlers posted by the listener finish
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void extraCodesReachTheirHandlers() {
        WLCGListener listener = GameStartOptions.create();

        listener.startGameInfo(6134, "copied from the game");
        listener.startGameInfo(6083, "landscape");
        // An unknown code must not throw; it has no effect the test checks.
        listener.startGameInfo(7777, "unknown code");
        idle();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Code 6134 puts its text on the clipboard, and 6083 with "landscape" asks the activity
        // built in setUp for sensor landscape.
        assertEquals("copied from the game", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void startErrorsOpenTheirDialogs() {
        WLCGListener listener = GameStartOptions.create();
        listener.startGameError(6075, "6075", "网络断开");
        idle();
        // Code 6075 opens a two-button dialog; code 1020 opens a one-button dialog.
        assertTrue(DialogStackManager.isDialogShowing(activity, DoubleButtonDialog.class));

        listener.startGameError(1020, "1020", "idle");
        idle();
        assertTrue(DialogStackManager.isDialogShowing(activity, SingleButtonDialog.class));
    }

    @Test
    public void statisticsReachTheNetworkListenersWhileMonitoring() {
        List<String> seen = new ArrayList<>();
        // Each report is recorded as quality/latency/fps flags, then the text shown to the user.
        NetworkMonitor.NetworkStatusListener status = (quality, delay, fps, net, loss, bandwidth, fpsTips) ->
                seen.add(quality + "/" + delay + "/" + fps + " " + net + " " + loss + " " + bandwidth + " " + fpsTips);
        NetworkMonitor.getInstance().addNetworkStatusListener(status);
        try {
            WLCGListener listener = GameStartOptions.create();
            // The expected line pairs this input with BAD network quality, GOOD latency and a BAD
            // fps flag, and shows bandwidth 8000 as 8.0Mbps.
            listener.showGameStatisticsData("{\"rtt\":150,\"packetLossRate\":0.5,\"bandwidth\":8000,\"fps\":20}");
            idle();
            // Once monitoring is off, this second sample is dropped, so seen holds a single entry.
            NetworkMonitor.getInstance().setMonitoring(false);
            listener.showGameStatisticsData("{\"rtt\":10}");
            idle();
            assertEquals(List.of(NetworkQuality.BAD + "/" + LatencyLevel.GOOD + "/" + QualityFlag.BAD
                    + " 延迟 150ms 丢包 0.5% 带宽 8.0Mbps FPS 20"), seen);
        } finally {
            // Removed in finally because NetworkMonitor is a singleton shared with later tests.
            NetworkMonitor.getInstance().removeNetworkStatusListener(status);
        }
    }
}
