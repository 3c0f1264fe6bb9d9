/*
 * Loads plugin APKs through PluginLoader and checks what comes back. load() turns the loader's
 * callbacks into a future that completes with the PluginEnvironment or fails with the reported
 * exception. The success test casts the plugin's Application to WLCGGameHandle, initializes the
 * game against the cloudgame.host system property, and pumps the main looper until getNodeList
 * answers. The failure test names a plugin file that does not exist.
 */
package com.eldetec.game.proguard.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.eldanex.bridge.WLCGGame;
import com.eldanex.bridge.WLCGGameHandle;
import com.eldanex.bridge.listener.ResultCallBackListener;
import com.eldanex.gamesdk.entity.PluginConfig;
import com.eldetec.game.proguard.n9.PluginEnvironment;
import com.obrevo.utils.WLCGTimeLogger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.Stubs;

/** The plugin loader installs a plugin APK from assets by its part key and starts its Application. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginLoaderJobTest {

    /**
     * Config shared by both tests; the failure test starts from it and overrides partKey, cache
     * dir and file name.
     */
    static PluginConfig gamePluginConfig() {
        PluginConfig config = new PluginConfig();
        config.pluginType = 1;
        config.partKey = "wl_game";
        config.pluginCacheDir = "wl_plugin/wl_game/100";
        config.pluginName = "wl_game";
        config.pluginFileName = "wl_game.apk";
        config.baseVerCode = 100;
        config.verCode = 100;
        return config;
    }

    private static PluginEnvironment load(PluginConfig config) throws Exception {
        // Bridges the asynchronous loader callbacks to the test thread.
        CompletableFuture<PluginEnvironment> loaded = new CompletableFuture<>();
        // onPrepared is ignored; only onLoaded or onError settles the future.
        new PluginLoader(RuntimeEnvironment.getApplication(), config).load(new PluginLoadCallback() {
            @Override
            public void onPrepared() {
            }

            @Override
            public void onLoaded(String partKey, PluginEnvironment environment, WLCGTimeLogger timeLogger) {
                loaded.complete(environment);
            }

            @Override
            public void onError(String partKey, Exception e, WLCGTimeLogger timeLogger) {
                loaded.completeExceptionally(e);
            }
        });
        // Throws TimeoutException after 10 s, or ExecutionException wrapping the exception given
        // to onError, which the failure test catches.
        return loaded.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void loadsTheGamePluginAndItsGameAnswersNodes() throws Exception {
        // The stub servers have to be running before the game's node-list request is sent.
        Stubs.startAll();
        PluginEnvironment environment = load(gamePluginConfig());

        // The plugin's Application reports the plugin's own package name, not the host's.
        assertEquals("com.eldanex.plugin_cloudgame", environment.application.getPackageName());
        WLCGGame game = ((WLCGGameHandle) environment.application).getWLCGGame();
        assertNotNull(game);

        game.init(System.getProperty("cloudgame.host"), environment.application, "tenant-n", "");
        // An AtomicReference is used because the callback can arrive on another thread; the error
        // branch also stores text so the poll below stops.
        AtomicReference<String> answer = new AtomicReference<>();
        game.getNodeList(new ResultCallBackListener() {
            @Override
            public void success(String result) {
                answer.set(result);
            }

            @Override
            public void error(int code, String msg) {
                answer.set("error " + code + " " + msg);
            }
        });
        // Polls for at most 100 rounds of a 20 ms sleep plus 10 ms of looper time; if nothing
        // arrives, answer stays null and parsing it fails the test.
        for (int i = 0; i < 100 && answer.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // An error answer such as "error 5 msg" is not JSON, so parsing it fails the test as well.
        JSONArray nodes = new JSONObject(answer.get()).getJSONArray("nodeResult");
        assertEquals(2, nodes.length());
        assertTrue(nodes.getJSONObject(0).has("pingResult"));
    }

    @Test
    public void aMissingPluginFileFailsTheLoad() throws Exception {
        PluginConfig config = gamePluginConfig();
        config.partKey = "wl_broken";
        config.pluginCacheDir = "wl_plugin/wl_broken/1";
        // No asset has this name, so the loader has no APK to install.
        config.pluginFileName = "wl_game.json.missing";
        try {
            load(config);
            // This AssertionError is not an ExecutionException, so it passes the catch below and
            // fails the test.
            throw new AssertionError("a plugin without an APK must not load");
        } catch (java.util.concurrent.ExecutionException expected) {
            // The cause is the exception the loader passed to onError.
            assertNotNull(expected.getCause());
        }
    }
}
