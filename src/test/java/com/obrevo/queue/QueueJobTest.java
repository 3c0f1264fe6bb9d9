/*
 * Tests the queue behind WLCGGameQueueConfig against PaaS routes installed on a stub server, under
 * a plain Application so none of the app's own startup runs. Each test feeds checkDispatchInfo a
 * dispatch JSON marked as queuing. pollUntil then drives the main looper while the background
 * requests get their answers, and the results land in successes or failures through the shared
 * callback. QueueController keeps process-wide static state (host, channel and queueWorker), so
 * setUp configures and stops it before any dispatch, and the tests expect queueWorker to be null
 * once polling ends.
 */
package com.obrevo.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eldetec.game.proguard.na.QueueController;
import com.obrevo.queue.api.WLCGResultCallback;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGSignUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.PaasRoutes;
import stubs.server.StubServer;

/** J7: a queued dispatch polls the PaaS until it gets its sdkMsg; cancel leaves the line. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QueueJobTest {

    /**
     * Kept in arrival order: tests read the first entries as seat updates and the last one as the
     * sdkMsg result.
     */
    private final List<String> successes = new ArrayList<>();
    /**
     * Stored as "code:msg", so tests compare whole strings such as the 6620 and 6619 answers.
     */
    private final List<String> failures = new ArrayList<>();
    /**
     * Shared by the dispatch calls; JUnit creates a new test instance for each test, so both lists
     * start empty every time.
     */
    private final WLCGResultCallback callback = new WLCGResultCallback() {
        @Override
        public void onSuccess(String msg) {
            successes.add(msg);
        }

        @Override
        public void onFailed(int code, String msg) {
            failures.add(code + ":" + msg);
        }
    };

    @Before
    public void setUp() {
        // Each test gets a freshly started stub server with the PaaS routes on it.
        PaasRoutes.install(StubServer.start());
        // the host and tenant the queue reads (by reflection) from the SDK service after init
        String host = System.getProperty("cloudgame.host");
        // Sets the host and tenant on the CloudGameService singleton through its private fields.
        // If that class or a field cannot be found, the same values go straight onto
        // QueueController's static fields.
        try {
            Class<?> service = Class.forName("com.eldanex.gamesdk.CloudGameService");
            Object instance = service.getDeclaredMethod("getInstance").invoke(null);
            java.lang.reflect.Field hostUrl = service.getDeclaredField("hostUrl");
            java.lang.reflect.Field tenantKey = service.getDeclaredField("mTenantKey");
            hostUrl.setAccessible(true);
            tenantKey.setAccessible(true);
            hostUrl.set(instance, host);
            // The first test checks this tenant again: it must come back as the "t" entry of the
            // decrypted auth.
            tenantKey.set(instance, "tenant-q");
        } catch (ReflectiveOperationException notInTheBuildYet) {
            QueueController.hostUrl = host;
            QueueController.channel = "tenant-q";
        }
        // the queue is one per process: end what an earlier test left polling
        QueueController.stop();
    }

    /** Lets the 2 s polls, their HTTP replies and the main-thread callbacks run. */
    private void pollUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Runs at most 40 rounds, which gives 40 × 500 ms = 20 s of main-looper time and 40 × 50
        // ms = 2 s of real sleep for the background HTTP threads. It returns without failing if
        // done never holds, leaving the assertions that follow to report it.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
    }

    private static String lastSdkMsg(List<String> results) throws Exception {
        // Parses the newest result as JSON and returns its sdkMsg string; an empty list throws.
        return new JSONObject(results.get(results.size() - 1)).getString("sdkMsg");
    }

    @Test
    public void queuedDispatchPollsUntilSdkMsg() throws Exception {
        // The PaaS holds token-a at seat 3, which matches the seatNo in the dispatch JSON below.
        PaasRoutes.enqueue("token-a", 3);
        WLCGGameQueueConfig.INSTANCE.checkDispatchInfo(
                "{\"identiType\":\"queuing\",\"token\":\"token-a\",\"seatNo\":3,\"queuingSize\":3}", callback);

        // Waits for a success whose sdkMsg value is a JSON object in string form, which the auth
        // lookup below parses.
        pollUntil(() -> successes.stream().anyMatch(s -> s.contains("\"sdkMsg\":\"{")));

        assertTrue(failures.toString(), failures.isEmpty());
        // first the dispatcher's seat, then the PaaS's lower seats, then the game's sdkMsg
        assertEquals(3, new JSONObject(successes.get(0)).getLong("seatNo"));
        // Only a step down from 3 is required; the exact seats reported before the sdkMsg are not
        // fixed.
        assertTrue(successes.toString(), new JSONObject(successes.get(1)).getLong("seatNo") < 3);
        String auth = new JSONObject(lastSdkMsg(successes)).getString("auth");
        // The auth field is decrypted and split into a map, and its "t" entry must equal the
        // tenant set in setUp.
        assertEquals("tenant-q", WLCGCommonUtils.getDataToMap(WLCGSignUtils.decryptByAES(auth, null, 2, 0)).get("t"));
        assertNull("polling stops with the sdkMsg", QueueController.queueWorker);
    }

    @Test
    public void cancelLeavesTheLineAndStopsPolling() throws Exception {
        PaasRoutes.enqueue("token-b", 50);
        WLCGGameQueueConfig.INSTANCE.checkDispatchInfo(
                "{\"identiType\":\"queuing\",\"token\":\"token-b\",\"seatNo\":50,\"queuingSize\":50}", callback);
        // Two successes, the dispatcher's seat and a first poll reply, show that the job is
        // polling before cancel is called.
        pollUntil(() -> successes.size() >= 2);

        // A separate list keeps the cancel's answer apart from the dispatch callback's results.
        List<String> cancelResult = new ArrayList<>();
        WLCGGameQueueConfig.INSTANCE.cancelQueue(new WLCGResultCallback() {
            @Override
            public void onSuccess(String msg) {
                cancelResult.add(msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                cancelResult.add(code + ":" + msg);
            }
        });
        pollUntil(() -> !cancelResult.isEmpty());

        // A list holding the single message "success" prints as [success].
        assertEquals("[success]", cancelResult.toString());
        // The cancel must also remove the token's seat at the PaaS, not only stop the local
        // poller.
        assertFalse(PaasRoutes.seats.containsKey("token-b"));
        assertNull(QueueController.queueWorker);
        // a second cancel has no queue left to leave
        WLCGGameQueueConfig.INSTANCE.cancelQueue(callback);
        // Checked at once with no pollUntil, so the 6619 failure must reach the shared callback
        // before cancelQueue returns.
        assertTrue(failures.toString(), failures.contains("6619:Please confirm you have use 'checkForQueue()' first"));
    }

    @Test
    public void aQueueThePaasDoesNotKnowFailsWith6620AndStops() throws Exception {
        // token-unknown was never enqueued at the PaaS, so its polling must end with the 6620
        // answer.
        WLCGGameQueueConfig.INSTANCE.checkDispatchInfo(
                "{\"identiType\":\"queuing\",\"token\":\"token-unknown\",\"seatNo\":1,\"queuingSize\":1}", callback);
        // The wait needs both the failure and the cleared worker, so the assertions below see the
        // finished state.
        pollUntil(() -> !failures.isEmpty() && QueueController.queueWorker == null);

        assertEquals("6620:not in queue", failures.get(0));
        assertNull(QueueController.queueWorker);
    }
}
