/*
 * Installs the game plugin at SDK start, then requests an update to version 200 and checks the
 * installed file and its stored record. Free-space stats are registered on each folder the
 * download and install code may check, and PluginUpdateRoutes serves the new APK bytes under the
 * update's plugin path. waitUntil pumps the looper until each callback list holds a result. The
 * test expects result code 110 for the first install and 210 for the update.
 */
package com.eldetec.game.proguard.update;

import static com.misaza.cloudgame.core.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.eldanex.gamesdk.CloudGameService;
import com.eldanex.gamesdk.WLCGConfig;
import com.eldanex.gamesdk.entity.PluginConfig;
import com.eldanex.gamesdk.entity.WLPluginInstallResult;
import com.eldanex.gamesdk.entity.WLPluginUpdate;
import com.eldanex.gamesdk.entity.WLPluginUpdateResult;
import com.eldetec.game.proguard.ui.GameConfig;
import com.obrevo.file_downloader.FileTransferUtils;
import com.obrevo.file_downloader.download.FileDownload;
import com.obrevo.utils.WLCGGsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.PluginUpdateRoutes;
import stubs.server.Stubs;

/** J8: an update from WLCGConfig.updatePlugin downloads the new plugin from the stand-in and installs it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginUpdateJobTest {

    @Test
    public void updateInstallsTheNewPluginVersion() throws Exception {
        Stubs.startAll();
        // the device has room for the new plugin (4096-byte blocks, 1000 free)
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getCacheDir().getParentFile(), 2000, 1000, 1000);
        // the download folder of an earlier init in this process
        String folder = FileDownload.getInstance().getFolder();
        // The folder is null when no earlier init in this process set it, so nothing is registered
        // then.
        if (folder != null) {
            ShadowStatFs.registerStats(new File(folder), 2000, 1000, 1000);
        }
        if (FileTransferUtils.context != null) {
            ShadowStatFs.registerStats(FileTransferUtils.context.getCacheDir(), 2000, 1000, 1000);
        }
        // If the resource is missing, in is null and readAllBytes throws, which stops the test
        // before any server work.
        try (InputStream in = getClass().getResourceAsStream("/plugins/wl_game_200.apk")) {
            // The key is the same path that setPluginPath gives below, without a leading slash.
            PluginUpdateRoutes.files.put("plugins/wl_game_200.apk", in.readAllBytes());
        }
        GameConfig config = GameConfig.createPresetC();
        // Callbacks can land on worker threads while waitUntil reads the list, hence a
        // copy-on-write list.
        List<WLPluginInstallResult> installs = new CopyOnWriteArrayList<>();
        WLCGConfig.init(config.getHostUrl(), RuntimeEnvironment.getApplication(), "tenant-u", config.getParameter(), installs::add);
        // Each round also moves the app's clock on by 20 ms so delayed install work gets to run.
        waitUntil("install", 20, () -> !installs.isEmpty());
        assertEquals(110, installs.get(0).installResultCode);

        WLPluginUpdate update = new WLPluginUpdate();
        update.setPluginName("wl_game");
        update.setTenantKey("tenant-u");
        // Version 200 over base 100 is the one whose folder, wl_plugin/wl_game/200, is checked
        // below.
        update.setVersionCode(200);
        update.setBaseVerCode(100);
        update.setRemoteData(true);
        update.setPluginPath("plugins/wl_game_200.apk");
        List<WLPluginUpdateResult> results = new CopyOnWriteArrayList<>();
        WLCGConfig.updatePlugin(update, results::add);
        waitUntil("update result", 20, () -> !results.isEmpty());

        WLPluginUpdateResult result = results.get(0);
        // extraMsg becomes the failure message when the code differs from 210.
        assertEquals(result.extraMsg, 210, result.updateResultCode);
        File installed = new File(RuntimeEnvironment.getApplication().getFilesDir(), "wl_plugin/wl_game/200/wl_game_200.apk");
        assertTrue(installed.getPath(), installed.isFile());
        // the install record that the next start checks the file against keeps its size
        PluginConfig record = WLCGGsonUtils.parseObject(CloudGameService.getInstance().getStorage().getString("wl_game"), PluginConfig.class);
        assertEquals(installed.length(), record.size);
    }
}
