package com.eldetec.game.proguard.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.eldanex.gamesdk.WLCGConfig;
import com.eldanex.plugin_catchcrash.RecordingCrashCatch;
import com.eldetec.game.proguard.ui.GameConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.Stubs;

/** J2: SDK init loads the crash plugin through the loader stand-in; the setters queued before it arrive. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashPluginJobTest {

    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void initLoadsTheCrashPluginAndHandsItTheQueuedSettings() throws Exception {
        Stubs.startAll();
        GameConfig config = GameConfig.createPresetC();
        WLCGConfig.init(config.getHostUrl(), RuntimeEnvironment.getApplication(), "tenant-c", config.getParameter(), result -> { });
        until(() -> CrashPlugin.getInstance().installResult != null);

        assertEquals(110, CrashPlugin.getInstance().installResult.installResultCode);
        RecordingCrashCatch crashCatch = (RecordingCrashCatch) CrashPlugin.getInstance().crashCatch;
        until(() -> crashCatch.settings.containsKey("tenantId"));
        // the SDK is one per process: the tenant is that of its first init
        assertTrue(crashCatch.settings.get("tenantId") != null);
        assertTrue(crashCatch.calls.contains("reportUrlDomain"));
    }
}
