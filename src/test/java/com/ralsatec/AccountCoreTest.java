package com.ralsatec;

import static com.misaza.cloudgame.core.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.EditText;

import com.misaza.cloudgame.core.ui.activities.EldeTecAppSplashActivity;
import com.misaza.cloudgame.core.ui.activities.EldeTecAppWelcomeActivity;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.browser.BrowserActivity;
import com.ralsatec.channel.sample.view.SimpleLoginDialog;
import com.ralsatec.channel.sample.view.SimplePayDialog;
import com.ralsatec.deep.DeepSActivity;
import com.ralsatec.dialog.NetworkTipDialog;
import com.ralsatec.dialog.PermissionDialog;
import com.ralsatec.dialog.ProtocolDialog;
import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.IDownloadListener;
import com.ralsatec.listener.ILoginListener;
import com.ralsatec.official.util.BrowserUrlLoader;
import com.ralsatec.utils.ResourceUtils;
import com.ralsatec.utils.SdkContext;
import com.ralsatec.utils.TaskRunner;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.AccountCoreRoutes;
import stubs.server.StubServer;

/**
 * The account SDK core's jobs, through its own entry points, against the account stand-in. Its jobs after the app's
 * own login start from the launcher: GameSessionTest, GameMessagesTest, GamePayAndOnlineReportTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkApplication.class)
public class AccountCoreTest {
    private static StubServer server;

    /** The splash as an app would extend it: records that consent finished. */
    public static class TestSplash extends SdkSplashActivity {
        boolean stopped;

        @Override
        public void onSplashStop() {
            stopped = true;
        }
    }

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
        AccountCoreRoutes.install(server);
    }

    private static void awaitInit() throws Exception {
        waitUntil("init", () -> SdkContext.getInstance().getInitState() == 1);
    }

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void applicationBootstrapsTheSdkAgainstTheStandIn() throws Exception {
        awaitInit();
        assertEquals("the init reply's protocol key is in use", 16, SdkContext.getInstance().getCryptoKey().length());
        JSONObject agreements = TaskRunner.getProtocolConfig(RuntimeEnvironment.getApplication());
        assertTrue(agreements.getString("userAgrUrl").startsWith(server.baseUrl() + "/usdk/page/user"));
        assertEquals("Privacy Policy", agreements.getString("priAgrName"));
    }

    /** An init asked for while the previous answer is being handed out (the app's and the SDK's own) is answered too. */
    @Test
    public void initAskedWhileTheAnswerIsHandedOutIsAnswered() throws Exception {
        awaitInit();
        AtomicReference<String> late = new AtomicReference<>();
        com.ralsatec.listener.ISdkListener lateListener = new com.ralsatec.listener.ISdkListener() {
            public void onSuccess(com.ralsatec.bean.SdkInfo info) { late.set("init"); }
            public void onFailed(int code, String msg) { late.set(msg); }
        };
        HttpApi.getInstance().init(RuntimeEnvironment.getApplication(), new com.ralsatec.listener.ISdkListener() {
            public void onSuccess(com.ralsatec.bean.SdkInfo info) { HttpApi.getInstance().init(RuntimeEnvironment.getApplication(), lateListener); }
            public void onFailed(int code, String msg) { HttpApi.getInstance().init(RuntimeEnvironment.getApplication(), lateListener); }
        });
        waitUntil("late init answer", () -> late.get() != null);
        assertEquals("init", late.get());
    }

    /** The network notice comes first (once): agreeing to it goes on to the agreements. */
    private static void agreeNetworkTip(Activity splash) {
        waitUntil("network tip", () -> ShadowDialog.getLatestDialog() instanceof NetworkTipDialog);
        ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getIdResId(splash, "hu_btn_agree")).performClick();
        assertTrue(SdkContext.getInstance().isNetworkTipAgreed(splash));
    }

    @Test
    public void splashAsksForConsentAndGoesOnAfterAgree() throws Exception {
        awaitInit();
        Activity splash = Robolectric.buildActivity(EldeTecAppSplashActivity.class).setup().get();
        agreeNetworkTip(splash);
        waitUntil("protocol dialog", () -> ShadowDialog.getLatestDialog() instanceof ProtocolDialog);
        assertNull(shadowOf(splash).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ResourceUtils.getIdResId(splash, "hu_btn_agree")).performClick();
        // the agreements list permissions: they are shown next, and confirming them ends the splash
        waitUntil("permission dialog", () -> ShadowDialog.getLatestDialog() instanceof PermissionDialog);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getIdResId(splash, "hu_btn_agree")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the app's splash goes on to its welcome screen
        assertEquals(EldeTecAppWelcomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(TaskRunner.isAgreed(splash));
        // the toutiao plugin got the Application it starts its ad log with (no ClassCastException)
        assertTrue(ShadowLog.getLogsForTag("plugin.toutiaoAd").stream()
                .anyMatch(l -> l.msg.startsWith("call OnAgreeProtocolPlugin, application = ")));

        // agreed to this version: the next splash does not ask again
        TestSplash next = Robolectric.buildActivity(TestSplash.class).setup().get();
        waitUntil("second splash", () -> next.stopped);
    }

    @Test
    public void refusingConsentAsksToExitAndDoesNotGoOn() throws Exception {
        awaitInit();
        TestSplash splash = Robolectric.buildActivity(TestSplash.class).setup().get();
        agreeNetworkTip(splash);
        waitUntil("protocol dialog", () -> ShadowDialog.getLatestDialog() instanceof ProtocolDialog);
        ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getIdResId(splash, "hu_btn_refuse")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(splash.stopped);
        assertFalse(TaskRunner.isAgreed(splash));
    }

    /**
     * The sample channel's game: the channel calls the game's init, login and pay listeners without a check (the
     * channel's own HistoryUtils lists them as required), so the game sets them; this one ignores what it hears.
     */
    private static class SampleGame implements com.ralsatec.listener.IInitListener, ILoginListener, com.ralsatec.listener.IPayListener {
        public void onSuccess() {
        }

        public void onSuccess(UserInfo userInfo) {
        }

        public void onSuccess(String sdkOrderId, String cpOrderId, String extraParams) {
        }

        public void onFailed(String msg) {
        }

        public void onFailed(String cpOrderId, String msg) {
        }

        public void onCancel() {
        }

        public void onCancel(String cpOrderId) {
        }
    }

    /** Fills the sample channel's login screen (account, password) and taps its login button. */
    private static void sampleLogin(Activity activity, String account, String password) throws Exception {
        RalsaTec.getInstance().login(activity);
        waitUntil("login dialog", () -> ShadowDialog.getLatestDialog() instanceof SimpleLoginDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ViewGroup form = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText(account);
        ((EditText) form.getChildAt(2)).setText(password);
        form.getChildAt(3).performClick();
    }

    /** F3: the SDK's own sample channel, as its game calls it: init, login on its screen, pay on its screen. */
    @Test
    public void testChannelInitLoginAndPayReachTheServer() throws Exception {
        awaitInit();
        Activity activity = activity();
        SampleGame game = new SampleGame();
        RalsaTec.getInstance().setInitListener(game);
        RalsaTec.getInstance().setLoginListener(game);
        RalsaTec.getInstance().setPayListener(game);
        RalsaTec.getInstance().init(activity);
        waitUntil("channel init", () -> ShadowDialog.getLatestDialog() instanceof com.ralsatec.channel.sample.view.SDKExplainDialog);

        // a channel user the server cannot verify (no password token) is refused: no user once the answer is in
        sampleLogin(activity, "mallory", "");
        waitUntil("login answer", () -> ShadowDialog.getLatestDialog() instanceof com.ralsatec.dialog.LoadingDialog
                && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(RalsaTec.getInstance().getUserInfo());

        Thread.sleep(1100); // the SDK takes one login a second
        sampleLogin(activity, "frank", "secret");
        waitUntil("verified login", () -> RalsaTec.getInstance().getUserInfo() != null);
        UserInfo user = RalsaTec.getInstance().getUserInfo();
        assertEquals("frank", user.getUsername());
        assertEquals(AccountCoreRoutes.tokens.get(user.getUid()), user.getToken());

        // pay: the goods' price comes from the server's goods list; a test account gets the channel's pay dialog,
        // whose pay button notifies the server before the game hears of it
        AccountCoreRoutes.testAccounts.add("frank");
        com.ralsatec.bean.OrderInfo order = new com.ralsatec.bean.OrderInfo();
        order.setCpOrderId("cp-sample");
        order.setSdkOrderId("so-sample");
        order.setGoodsId("t100");
        RalsaTec.getInstance().pay(activity, order, new RoleInfo());
        waitUntil("pay dialog", () -> ShadowDialog.getLatestDialog() instanceof SimplePayDialog);
        assertEquals(600.0, order.getAmount(), 0);
        ViewGroup panel = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewById(android.R.id.content)).getChildAt(0);
        panel.getChildAt(1).performClick();
        waitUntil("pay notice", () -> AccountCoreRoutes.sampleNotices.contains("so-sample"));
    }

    @Test
    public void deepLinksOpenTheInnerWebOrElseTheApp() throws Exception {
        awaitInit();
        String page = Base64.encodeToString("news".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("hu://openInnerWebImm?baseUrl=" + page));
        Activity deep = Robolectric.buildActivity(DeepSActivity.class, link).setup().get();
        AtomicReference<Intent> started = new AtomicReference<>();
        waitUntil("browser activity", () -> {
            started.compareAndSet(null, shadowOf(deep).getNextStartedActivity());
            return started.get() != null;
        });
        assertEquals(BrowserActivity.class.getName(), started.get().getComponent().getClassName());
        // the same link again, in a new instance: its loading shows in that instance's window
        Activity again = Robolectric.buildActivity(DeepSActivity.class, link).setup().get();
        assertSame(again, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());

        Activity other = Robolectric.buildActivity(DeepSActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("hu://unknown"))).setup().get();
        assertEquals(EldeTecAppSplashActivity.class.getName(),
                shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }

    @Test
    public void sdkApisWithoutAnAppCallerReachTheServer() throws Exception {
        Activity activity = activity();
        awaitInit();
        // the official SDK's float web window asks MainLandSdk (by reflection) for a page's URL
        AtomicReference<String> url = new AtomicReference<>();
        BrowserUrlLoader.loadBrowserUrl(activity, "news", url::set);
        waitUntil("browser url", () -> url.get() != null);
        assertTrue(url.get(), url.get().startsWith(server.baseUrl() + "/usdk/page/news"));

        AtomicReference<String> path = new AtomicReference<>();
        HotfixSdk.getInstance().registerDownloadListener(new IDownloadListener() {
            public void onStart(String u) {
            }

            public void onDownloading(String u, long done, long total) {
            }

            public void onDownloadSuccess(String u, String p) {
                path.set(p);
            }

            public void onDownloadFailed(String u, int err) {
                path.set("failed " + err);
            }

            public void onDownloadCancel(String u) {
            }
        });
        HotfixSdk.getInstance().startTask(activity, server.baseUrl() + "/usdk/page/patch", activity.getCacheDir().getPath());
        waitUntil("download", () -> path.get() != null);
        assertTrue(path.get(), path.get().startsWith(activity.getCacheDir().getPath() + "/"));
        assertTrue(new String(Files.readAllBytes(Paths.get(path.get())), StandardCharsets.UTF_8).contains("<h1>patch</h1>"));

        // the hotfix API asks the server for a plugin it publishes
        AccountCoreRoutes.plugins.put("wl_game", new JSONObject().put("version", "2.0.0"));
        java.util.HashMap<String, Object> query = new java.util.HashMap<>();
        query.put("pluginName", "wl_game");
        AtomicReference<String> info = new AtomicReference<>();
        HotfixSdk.getInstance().getPluginInfo(activity, query, new com.ralsatec.listener.ICommonListener() {
            public void onSuccess(int code, String data) {
                info.set(data);
            }

            public void onFailed(int code, String msg) {
                info.set("failed " + msg);
            }
        });
        waitUntil("plugin info", () -> info.get() != null);
        assertEquals("2.0.0", new JSONObject(info.get()).getJSONObject("data").getString("version"));
    }
}
