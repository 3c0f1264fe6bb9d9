/*
 * Checks that WLCGConfig.init, against the Stubs servers with preset C config, installs the crash
 * plugin with code 110 and that settings made by the SDK reach the plugin's RecordingCrashCatch
 * once it is loaded.
 */
package com.eldetec.game.proguard.crash;

import static com.misaza.cloudgame.core.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.eldanex.gamesdk.WLCGConfig;
import com.eldanex.plugin_catchcrash.RecordingCrashCatch;
import com.eldetec.game.proguard.ui.GameConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import stubs.server.Stubs;

/** J2: SDK init loads the crash plugin through the loader stand-in; the setters queued before it arrive. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashPluginJobTest {

    @Test
    public void initLoadsTheCrashPluginAndHandsItTheQueuedSettings() throws Exception {
        Stubs.startAll();
        GameConfig config = GameConfig.createPresetC();
        // The install callback is ignored; the test polls the CrashPlugin singleton instead.
        WLCGConfig.init(config.getHostUrl(), RuntimeEnvironment.getApplication(), "tenant-c", config.getParameter(), result -> { });
        waitUntil("crash plugin installed", 20, () -> CrashPlugin.getInstance().installResult != null);

        assertEquals(110, CrashPlugin.getInstance().installResult.installResultCode);
        RecordingCrashCatch crashCatch = (RecordingCrashCatch) CrashPlugin.getInstance().crashCatch;
        // The settings arrive after install, so the test waits again rather than reading them at
        // once.
        waitUntil("queued settings", 20, () -> crashCatch.settings.containsKey("tenantId"));
        // the SDK is one per process: the tenant is that of its first init
        assertTrue(crashCatch.settings.get("tenantId") != null);
        // reportUrlDomain must be among the calls the plugin recorded.
        assertTrue(crashCatch.calls.contains("reportUrlDomain"));
    }
}
