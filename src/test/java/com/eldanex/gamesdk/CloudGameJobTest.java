/*
 * Drives WLCGConfig through init and game start under Robolectric, with server routes from Stubs.
 * The shared init helper starts the stubs, calls init with preset C settings and waits for the
 * first install result; each test calls it again, since the tests share one SDK instance in name
 * order. Answer and Recorder capture asynchronous callbacks so the tests can poll them with
 * waitUntil.
 */
package com.eldanex.gamesdk;

import static com.misaza.cloudgame.core.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.eldanex.bridge.entity.StartGameEntity;
import com.eldanex.bridge.listener.ResultCallBackListener;
import com.eldanex.bridge.listener.WLCGListener;
import com.eldanex.gamesdk.entity.WLPluginInstallResult;
import com.eldanex.plugin_cloudgame.StandInGame;
import com.eldetec.game.proguard.ui.GameConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.PluginUpdateRoutes;
import stubs.server.Stubs;

/**
 * The SDK's start chain against the stand-ins: init installs the game plugin (110), calls made
 * before that wait for it, nodes come from the PaaS, and a game start shows the stream and
 * reports 6089. The methods run in name order: the SDK is one per process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CloudGameJobTest {

    /**
     * Keeps the last answer of a result callback in an AtomicReference, visible to the polling
     * thread; errors become "error code msg" text, so a failing parse shows the message.
     */
    private static final class Answer implements ResultCallBackListener {
        final AtomicReference<String> text = new AtomicReference<>();

        @Override
        public void success(String result) {
            text.set(result);
        }

        @Override
        public void error(int code, String msg) {
            text.set("error " + code + " " + msg);
        }
    }

    /** The app's session listener: keeps what it hears. */
    private static final class Recorder extends ArrayList<String> implements WLCGListener {
        public void showGameStatisticsData(String data) { }
        /**
         * Each start info is stored as "code info", the form the assertions match, e.g. "6089
         * {"state":1}".
         */
        public void startGameInfo(int code, String info) { add(code + " " + info); }
        /**
         * Errors are stored as "error code codeStr msg", the form test d checks.
         */
        public void startGameError(int code, String codeStr, String msg) { add("error " + code + " " + codeStr + " " + msg); }
        public void videoCodecError(String msg) { }
        public void onGameData(byte[] data) { }
        public void showConfigView() { }
        public void onGameDataWithKey(String key, byte[] data) { }
        public void OnGamePadVibration(int userIndex, int leftMotor, int rightMotor) { }
        public void onServerMessage(String[] messages) { }
        public void onCursorData(String data) { }
        public void onCursorPos(int x, int y) { }
        /**
         * The screen event is the signal test c waits for before checking the other entries.
         */
        public void startGameScreen() { add("screen"); }
    }

    /**
     * Runs init and returns the first install result it receives; each call has its own list, so
     * repeated inits in one process do not see each other's results.
     */
    private static WLPluginInstallResult init() throws InterruptedException {
        Stubs.startAll();
        GameConfig config = GameConfig.createPresetC();
        List<WLPluginInstallResult> results = new ArrayList<>();
        // results::add collects every install result delivered; only the first is returned.
        WLCGConfig.init(config.getHostUrl(), RuntimeEnvironment.getApplication(), "tenant-g", config.getParameter(),
                results::add);
        waitUntil("init result", 20, () -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void a_initInstallsThePluginAndRunsTheCallsMadeBefore() throws Exception {
        // made before the plugin is there: held, then run once it is installed
        WLCGConfig.setBitrateRange(1000, 8000);

        WLPluginInstallResult result = init();

        // The test requires install code 110 and a game object of the StandInGame class.
        assertEquals(110, result.installResultCode);
        assertTrue(CloudGameService.getInstance().wlcgGame instanceof StandInGame);
        // The install is also uploaded: some request to /report/plugin_action must carry 110 in
        // field e.
        waitUntil("install report", () -> PluginUpdateRoutes.reports.stream()
                .anyMatch(r -> r.path.equals("/report/plugin_action") && r.body.contains("\"e\":\"110\"")));
        Answer bitrate = new Answer();
        // The bitrate range was set before init; reading min bitrate 1000 back shows the held call
        // was applied after install.
        WLCGConfig.getBitrateConfig(bitrate);
        waitUntil("bitrate answer", 20, () -> bitrate.text.get() != null);
        assertEquals(1000, new JSONObject(bitrate.text.get()).getInt("minBitrate"));
    }

    @Test
    public void b_nodeListAndOptimalNodeComeFromThePaas() throws Exception {
        init();
        Answer list = new Answer();
        WLCGConfig.getNodeList(list);
        waitUntil("node list", 20, () -> list.text.get() != null);
        JSONArray nodes = new JSONObject(list.text.get()).getJSONArray("nodeResult");
        // The node list answer holds two nodes under nodeResult, while the optimal node answer
        // below holds exactly one, with a non-negative ping.
        assertEquals(2, nodes.length());

        Answer optimal = new Answer();
        WLCGConfig.getNode(optimal);
        waitUntil("optimal node", 20, () -> optimal.text.get() != null);
        JSONArray best = new JSONObject(optimal.text.get()).getJSONArray("nodeResult");
        assertEquals(1, best.length());
        int bestPing = best.getJSONObject(0).getInt("pingResult");
        assertTrue(bestPing >= 0);
    }

    @Test
    public void c_startGamePutsTheStreamInTheContainerAndReportsStarted() throws Exception {
        init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        StartGameEntity entity = new StartGameEntity();
        // The sdk message carries an auth field built with WLCGSignUtils from a query string using
        // the same tenant as init.
        entity.setSdkMsg("{\"auth\":\"" + com.obrevo.utils.WLCGSignUtils.encryptByAES("r=rec-1&t=tenant-g&u=user-1", null, 2, 0) + "\"}");
        Recorder infos = new Recorder();
        WLCGConfig.startGame(activity, container, entity, infos);
        // startGame answers asynchronously, so the test waits for the screen event before looking
        // at the info codes.
        waitUntil("screen info", 20, () -> infos.contains("screen"));

        assertTrue(infos.toString(), infos.contains("6089 {\"state\":1}"));
        // The stream view is found by its tag inside the container passed in.
        assertNotNull(container.findViewWithTag(StandInGame.STREAM_VIEW_TAG));
    }

    @Test
    public void d_startGameWithoutAContainerReportsTheMissingPart() throws Exception {
        init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StartGameEntity entity = new StartGameEntity();
        entity.setSdkMsg("{}");
        Recorder infos = new Recorder();

        // The assertion right after this call expects the error to be delivered before startGame
        // returns, with no waiting.
        WLCGConfig.startGame(activity, null, entity, infos);

        // Exactly one entry: code 6100, code string CUS001, and JSON naming frameLayout as null.
        assertEquals("[error 6100 CUS001 {\"frameLayout\":\"null\"}]", infos.toString());
    }
}
