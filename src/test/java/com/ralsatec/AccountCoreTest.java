package com.ralsatec;

import static com.misaza.cloudgame.core.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.misaza.cloudgame.core.ui.activities.EldeTecAppSplashActivity;
import com.misaza.cloudgame.core.ui.activities.EldeTecAppWelcomeActivity;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.browser.BrowserActivity;
import com.ralsatec.channel.sample.view.SimpleLoginDialog;
import com.ralsatec.channel.sample.view.SimplePayDialog;
import com.hu.zxlib.CaptureActivity;
import com.hu.zxlib.CaptureActivityTest;
import com.ralsatec.deep.DeepSActivity;
import com.ralsatec.dialog.ActiveCodeDialog;
import com.ralsatec.dialog.CommonAlertBuilder;
import com.ralsatec.dialog.DialogStackManager;
import com.ralsatec.dialog.KickOffDialog2;
import com.ralsatec.dialog.NetworkTipDialog;
import com.ralsatec.dialog.PermissionDialog;
import com.ralsatec.dialog.RoleBindTipDialog;
import com.ralsatec.dialog.RoleChooseDialog;
import com.ralsatec.dialog.ProtocolDialog;
import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.IBrowserCallback;
import com.ralsatec.listener.IDownloadListener;
import com.ralsatec.listener.ILoginListener;
import com.ralsatec.listener.ISinglePayListener;
import com.ralsatec.official.util.BrowserUrlLoader;
import com.ralsatec.utils.GlobalFlags;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.AccountCoreRoutes;
import stubs.server.StubServer;

/** The account SDK core's jobs, through its own entry points, against the account stand-in. */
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

    private static String b64(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
    }

    /** A login listener that keeps the verified user. */
    private static ILoginListener successInto(AtomicReference<UserInfo> result) {
        return new ILoginListener() {
            public void onSuccess(UserInfo userInfo) {
                result.set(userInfo);
            }

            public void onFailed(String msg) {
            }

            public void onCancel() {
            }
        };
    }

    /** Logs a test-channel user in through the SDK server and returns the verified user. */
    private static UserInfo login(Activity activity, String name) throws Exception {
        awaitInit();
        AtomicReference<UserInfo> result = new AtomicReference<>();
        RalsaTec.getInstance().setLoginListener(successInto(result));
        UserInfo channelUser = new UserInfo();
        channelUser.setUsername(name);
        channelUser.setUid(b64(name));
        channelUser.setToken(b64("pw"));
        RalsaTec.huLogin(activity, channelUser, RalsaTec.getInstance().getLoginListener());
        waitUntil("login", () -> result.get() != null || DialogStackManager.topDialog(activity) instanceof ActiveCodeDialog);
        return result.get();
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

    @Test
    public void loginIsVerifiedAndRoleAndOnlineReportsReachTheServer() throws Exception {
        Activity activity = activity();
        UserInfo user = login(activity, "alice");
        assertNotNull(user);
        assertEquals(AccountCoreRoutes.tokens.get(user.getUid()), user.getToken());
        assertEquals(user, RalsaTec.getInstance().getUserInfo());

        RoleInfo role = new RoleInfo();
        role.setServerId("s1");
        role.setRoleId("r1");
        RalsaTec.getInstance().enterGame(activity, role);
        waitUntil("role report", () -> !AccountCoreRoutes.roles.getOrDefault(user.getUid(), java.util.Collections.emptyList()).isEmpty());
        assertEquals("1:s1:r1", AccountCoreRoutes.roles.get(user.getUid()).get(0));
        waitUntil("online report", () -> AccountCoreRoutes.onlineReports.getOrDefault(user.getUid(), 0) > 0);
    }

    @Test
    public void testChannelInitLoginAndPayReachTheServer() throws Exception {
        awaitInit();
        SdkContext.getInstance().setManager(new com.ralsatec.channel.sample.Factory());
        Activity activity = activity();
        AtomicReference<String> inited = new AtomicReference<>();
        RalsaTec.getInstance().setInitListener(new com.ralsatec.listener.IInitListener() {
            public void onSuccess() {
                inited.set("ok");
            }

            public void onFailed(String msg) {
                inited.set(msg);
            }
        });
        RalsaTec.getInstance().init(activity);
        waitUntil("channel init", () -> inited.get() != null);
        assertEquals("ok", inited.get());

        AtomicReference<UserInfo> result = new AtomicReference<>();
        RalsaTec.getInstance().setLoginListener(successInto(result));
        RalsaTec.getInstance().login(activity);
        waitUntil("login dialog", () -> ShadowDialog.getLatestDialog() instanceof SimpleLoginDialog);
        SimpleLoginDialog dialog = (SimpleLoginDialog) ShadowDialog.getLatestDialog();
        ViewGroup form = (ViewGroup) ((ViewGroup) dialog.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText("frank");
        ((EditText) form.getChildAt(2)).setText("secret");
        form.getChildAt(3).performClick();
        waitUntil("verified login", () -> result.get() != null);
        assertEquals("frank", result.get().getUsername());
        assertEquals(AccountCoreRoutes.tokens.get(result.get().getUid()), result.get().getToken());

        // pay: the goods' price comes from the server's goods list; a test account gets the channel's pay dialog,
        // whose pay button notifies the server before the game hears of it
        AccountCoreRoutes.testAccounts.add("frank");
        AtomicReference<String> paid = new AtomicReference<>();
        RalsaTec.getInstance().setPayListener(new com.ralsatec.listener.IPayListener() {
            public void onSuccess(String sdkOrderId, String cpOrderId, String extra) {
                paid.set(sdkOrderId);
            }

            public void onFailed(String cpOrderId, String msg) {
                paid.set("failed " + msg);
            }

            public void onCancel(String cpOrderId) {
            }
        });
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
        waitUntil("pay answer", () -> paid.get() != null);
        assertEquals("so-sample", paid.get());
        assertTrue(AccountCoreRoutes.sampleNotices.contains("so-sample"));
    }

    @Test
    public void scannedPayCodeIsLookedUpAndItsOrderOpensThePayScreen() throws Exception {
        Activity activity = activity();
        login(activity, "gina");
        AccountCoreRoutes.qrOrders.put("pay:pc-42", new JSONObject().put("cpOrder", "pc-42").put("goodsId", "t100")
                .put("amount", "1200").put("roleName", "pc role").put("serverId", "1"));
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        com.torsato.TorsaTo.getInstance().launchBarcodeScanner(activity, "");
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        CaptureActivityTest.showQrCode(scanner, "pay:pc-42");
        waitUntil("pay screen", () -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        Intent payScreen = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(com.ralsatec.official.activity.ZZActivity.class.getName(), payScreen.getComponent().getClassName());
        android.os.Bundle paid = payScreen.getParcelableExtra("data");
        assertEquals("pc-42", paid.getString("global.caller.cporder"));
        assertEquals(1200, paid.getInt("global.caller.amount"));
    }

    @Test
    public void aChannelUserTheServerCannotVerifyIsRefused() throws Exception {
        awaitInit();
        AtomicReference<String> failure = new AtomicReference<>();
        UserInfo forged = new UserInfo();
        forged.setUsername("mallory");
        forged.setUid(b64("someone-else"));
        forged.setToken("t");
        RalsaTec.huLogin(activity(), forged, new ILoginListener() {
            public void onSuccess(UserInfo userInfo) {
                failure.set("accepted");
            }

            public void onFailed(String msg) {
                failure.set(msg);
            }

            public void onCancel() {
            }
        });
        waitUntil("login answer", () -> failure.get() != null);
        assertTrue(failure.get(), failure.get().contains("login verification failed"));
    }

    @Test
    public void onlineCodesOpenTheKickAndRealNameDialogs() throws Exception {
        Activity activity = activity();
        UserInfo user = login(activity, "bob");
        RoleInfo role = new RoleInfo();

        AccountCoreRoutes.idPopup = true;
        HttpApi.getInstance().reportOnlineMsg(activity, role);
        waitUntil("kick-off dialog", () -> DialogStackManager.topDialog(activity) instanceof KickOffDialog2);

        AtomicReference<String> kick = new AtomicReference<>();
        RalsaTec.getInstance().setKickListener((type, msg) -> kick.set(msg));
        AccountCoreRoutes.kicked.add(user.getUid());
        HttpApi.getInstance().reportOnlineMsg(activity, role);
        waitUntil("kick listener", () -> kick.get() != null);
        RalsaTec.getInstance().setKickListener(null);

        GlobalFlags.flagFour = false;
        GlobalFlags.flagOne = false;
        AccountCoreRoutes.touristMinutesLeft = 5;
        try {
            HttpApi.getInstance().reportOnlineMsg(activity, role);
            waitUntil("real-name notice", () -> ShadowDialog.getLatestDialog() instanceof CommonAlertBuilder);
            ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
            assertTrue("the real-name tip slides in", wm.getViews().stream().anyMatch(v -> v instanceof ViewGroup
                    && ((ViewGroup) v).getChildCount() > 0 && ((ViewGroup) v).getChildAt(0) instanceof android.widget.TextView));
        } finally {
            AccountCoreRoutes.touristMinutesLeft = -1;
        }
    }

    @Test
    public void activationCodeIsAskedForAndChecked() throws Exception {
        Activity activity = activity();
        AccountCoreRoutes.requireActivation = true;
        try {
            assertNull("no user before the code", login(activity, "carol"));
        } finally {
            AccountCoreRoutes.requireActivation = false;
        }
        ActiveCodeDialog dialog = (ActiveCodeDialog) DialogStackManager.topDialog(activity);
        EditText input = dialog.findViewById(ResourceUtils.getIdResId(activity, "hu_edt_active"));
        View confirm = dialog.findViewById(ResourceUtils.getIdResId(activity, "hu_btn_confirm"));

        input.setText("WRONG");
        confirm.performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isDismissed());

        AccountCoreRoutes.activationCodes.add("GOOD-1");
        input.setText("GOOD-1");
        confirm.performClick();
        waitUntil("activated login", () -> RalsaTec.getInstance().getUserInfo() != null
                && "carol".equals(RalsaTec.getInstance().getUserInfo().getUsername()));
        assertTrue(dialog.isDismissed());
    }

    @Test
    public void browserOpensTheStandInPageWithItsJsBridge() throws Exception {
        Activity activity = activity();
        login(activity, "dave");
        AtomicReference<String> opened = new AtomicReference<>();
        RalsaTec.getInstance().openBrowser(activity, "news", new IBrowserCallback() {
            public void onSuccess(String msg) {
                opened.set(msg);
            }

            public void onFailed(String code, String msg) {
                opened.set("failed " + msg);
            }
        });
        AtomicReference<Intent> started = new AtomicReference<>();
        waitUntil("browser activity", () -> {
            started.compareAndSet(null, shadowOf(activity).getNextStartedActivity());
            return started.get() != null;
        });
        assertEquals(BrowserActivity.class.getName(), started.get().getComponent().getClassName());
        Robolectric.buildActivity(BrowserActivity.class, started.get()).setup();
        AtomicReference<WebView> web = new AtomicReference<>();
        waitUntil("web page", () -> {
            Dialog browser = ShadowDialog.getLatestDialog();
            web.set(browser == null ? null : findWebView(browser.getWindow().getDecorView()));
            return web.get() != null && shadowOf(web.get()).getLastLoadedUrl() != null;
        });
        assertTrue(shadowOf(web.get()).getLastLoadedUrl().startsWith(server.baseUrl() + "/usdk/page/news"));
        assertNotNull(shadowOf(web.get()).getJavascriptInterface("HeroJs"));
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

        Activity other = Robolectric.buildActivity(DeepSActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("hu://unknown"))).setup().get();
        assertEquals(EldeTecAppSplashActivity.class.getName(),
                shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }

    @Test
    public void copiedRoleBindingLinkBindsTheChosenRole() throws Exception {
        Activity activity = activity();
        UserInfo user = login(activity, "erin");
        RoleInfo role = new RoleInfo();
        role.setServerId("s9");
        role.setRoleId("r9");
        // The role as enterGame records it, without starting the online reports another test waits for.
        SdkContext.getInstance().setRoleInfo(role);
        activity.getSystemService(ClipboardManager.class).setPrimaryClip(
                ClipData.newPlainText("link", server.baseUrl() + "/kf/rolebind?game_id=0"));

        Activity resumed = activity();
        waitUntil("bind tip", () -> DialogStackManager.topDialog(resumed) instanceof RoleBindTipDialog);
        ((Dialog) DialogStackManager.topDialog(resumed)).findViewById(ResourceUtils.getIdResId(resumed, "hu_btn_sure")).performClick();
        waitUntil("role choice", () -> DialogStackManager.topDialog(resumed) instanceof RoleChooseDialog);
        ((Dialog) DialogStackManager.topDialog(resumed)).findViewById(ResourceUtils.getIdResId(resumed, "hu_btn_confirm")).performClick();
        waitUntil("binding", () -> AccountCoreRoutes.roleBindings.contains("kf_bind:kf-" + user.getUid() + ":s9:r9"));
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

    @Test
    public void payOrderStaysUnpaidUntilMarkedPaid() throws Exception {
        Activity activity = activity();
        login(activity, "erin");
        AtomicReference<String> soid = new AtomicReference<>();
        com.ralsatec.bean.OrderInfo order = new com.ralsatec.bean.OrderInfo();
        order.setCpOrderId("cp-1");
        HttpApi.getInstance().pay(activity, order, new RoleInfo(), "", false, new com.ralsatec.listener.IPayListener() {
            public void onSuccess(String sdkOrderId, String cpOrderId, String extra) {
                soid.set(sdkOrderId);
            }

            public void onFailed(String cpOrderId, String msg) {
                soid.set("failed");
            }

            public void onCancel(String cpOrderId) {
            }
        });
        waitUntil("order", () -> soid.get() != null);
        assertTrue(soid.get().startsWith("so"));

        AtomicReference<String> result = new AtomicReference<>();
        ISinglePayListener check = new ISinglePayListener() {
            public void onSuccess(String id, String extra, String msg) {
                result.set("paid");
            }

            public void onFailed(String id, String extra, int errorType) {
                result.set("unpaid " + errorType);
            }
        };
        HttpApi.getInstance().checkPayResult(activity, soid.get(), "", check);
        waitUntil("check", () -> result.get() != null);
        assertEquals("unpaid 2", result.get());

        AccountCoreRoutes.markPaid(soid.get());
        result.set(null);
        HttpApi.getInstance().checkPayResult(activity, soid.get(), "", check);
        waitUntil("second check", () -> result.get() != null);
        assertEquals("paid", result.get());
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
