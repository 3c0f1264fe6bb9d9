package com.misaza.cloudgame.core.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldetec.game.proguard.callback.GameStartOptions;
import com.misaza.cloudgame.core.AppTestSupport;
import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.datasource.message.RemoteMessageHandler;
import com.misaza.cloudgame.core.start.LauncherUser;
import com.misaza.cloudgame.core.ui.activities.EldeTecMainActivity;
import com.misaza.cloudgame.core.ui.dialog.InputTextDialog;
import com.ralsatec.browser.BrowserActivity;
import com.ralsatec.dialog.CommonAlertBuilder;
import com.ralsatec.dialog.DialogStackManager;
import com.ralsatec.dialog.RoleBindTipDialog;
import com.ralsatec.dialog.RoleChooseDialog;
import com.ralsatec.utils.ResourceUtils;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.AccountCoreRoutes;
import stubs.server.AccountPayRoutes;
import stubs.server.Stubs;

/**
 * Game <-> client messages (E5): Base64 JSON envelopes through the SDK's game-data callback and back; what the
 * account SDK core does with the reported role (online reports, role binding) and with the game's open-browser.
 */
@RunWith(RobolectricTestRunner.class)
public class GameMessagesTest {
    @BeforeClass
    public static void servers() {
        Stubs.startAll(); // before the Application: every server the app names points at the stand-ins
    }

    /** The game's side: a Base64 envelope handed to the listener the app gives the SDK at start. */
    private static void fromGame(String type, String data) throws Exception {
        JSONObject envelope = new JSONObject().put("type", type).put("plat", "game");
        if (data != null) {
            envelope.put("data", new JSONObject(data));
        }
        byte[] json = envelope.toString().getBytes(StandardCharsets.UTF_8);
        GameStartOptions.create().onGameData(Base64.encode(json, Base64.NO_WRAP));
    }

    private static JSONObject decode(byte[] bytes) throws Exception {
        return new JSONObject(new String(Base64.decode(bytes, Base64.NO_WRAP), StandardCharsets.UTF_8));
    }

    @Test
    public void gameMessagesReachTheChannelSdkAndDialogs() throws Exception {
        AppTestSupport.startBackend();
        LauncherUser user = new LauncherUser("13800138022").launch().until(EldeTecMainActivity.class);
        EldeTecMainActivity home = (EldeTecMainActivity) user.current;
        EldeTecSDKManager sdk = EldeTecSDKManager.getInstance();

        // client -> game after start: init, then login with the signed-in user
        JSONObject init = decode(RemoteMessageHandler.getInitMessageToGame());
        assertEquals("init", init.getString("type"));
        assertEquals("android", init.getString("plat"));
        assertTrue(init.has("cloud_app_msg"));
        JSONObject login = decode(RemoteMessageHandler.getLoginMessageToGame());
        assertEquals("login", login.getString("type"));
        String uid = login.getJSONObject("data").getString("cUid"); // the session the SDK server issued at the login
        assertEquals(AccountCoreRoutes.tokens.get(uid), login.getJSONObject("data").getString("accessToken"));

        // role report: login role is kept for payment and reported to the channel SDK
        AccountPayRoutes.setOnlineMinutes(user.account().subId, 55); // the tourist (no real name) played 55 of 60 minutes
        fromGame("role_report", "{roleType:'login',roleId:'r7',roleName:'Hero',serverId:'s1',serverName:'One'}");
        assertEquals("r7", sdk.getRoleData().getRoleId());
        assertEquals("s1", sdk.getPayRoleData().getServerId());
        // the role report starts the SDK core's online reports: the answer's tourist minutes bring the real-name
        // step and its slide-in tip
        AppTestSupport.waitUntil("real-name step", () -> ShadowDialog.getLatestDialog() instanceof CommonAlertBuilder);
        ShadowWindowManagerImpl wm = Shadow.extract(home.getWindowManager());
        String tip = ResourceUtils.getString(home, "hu_text_not_enough_time");
        assertTrue("the real-name tip slides in", wm.getViews().stream().anyMatch(v -> v instanceof ViewGroup
                && ((ViewGroup) v).getChildAt(0) instanceof TextView && tip.equals(((TextView) ((ViewGroup) v).getChildAt(0)).getText().toString())));

        // a customer-service link to bind a role, copied outside the app: back in the app, the SDK offers to bind
        // the reported role, and the chosen role is bound
        home.getSystemService(ClipboardManager.class).setPrimaryClip(
                ClipData.newPlainText("link", Stubs.startAll().baseUrl() + "/kf/rolebind?game_id=0"));
        user.leaveAndReturn();
        AppTestSupport.waitUntil("bind tip", () -> DialogStackManager.topDialog(home) instanceof RoleBindTipDialog);
        Dialog bindTip = (Dialog) DialogStackManager.topDialog(home);
        bindTip.findViewById(ResourceUtils.getIdResId(home, "hu_btn_sure")).performClick();
        AppTestSupport.waitUntil("role choice", () -> DialogStackManager.topDialog(home) instanceof RoleChooseDialog);
        assertFalse("the closed tip leaves no window", wm.getViews().contains(bindTip.getWindow().getDecorView()));
        ((Dialog) DialogStackManager.topDialog(home)).findViewById(ResourceUtils.getIdResId(home, "hu_btn_confirm")).performClick();
        AppTestSupport.waitUntil("binding", () -> AccountCoreRoutes.roleBindings.contains("kf_bind:kf-" + uid + ":s1:r7"));

        // harmless mistakes: an unknown type and an empty message are dropped
        fromGame("dance", "{roleType:'login',roleId:'r8'}");
        GameStartOptions.create().onGameData(new byte[0]);
        assertNull(RemoteMessageHandler.handleReceivedData(new byte[0]));
        assertEquals("r7", sdk.getRoleData().getRoleId());

        // pay: the order goes to the channel SDK and marks the payment as the game's own
        EldeTecWLCGManager.getInstance().setGameOwnerPayment(false);
        fromGame("pay", "{goodsId:'g1',cpOrder:'o1',roleId:'r7',roleName:'Hero',serverId:'s1',serverName:'One'}");
        assertTrue(EldeTecWLCGManager.getInstance().isGameOwnerPayment());

        // keyboard input: type 0 opens the input dialog with the game's text; its OK sends and closes it
        fromGame("keyboard_input", "{type:'1',text:'ignored'}");
        assertFalse(AppTestSupport.topDialog(home) instanceof InputTextDialog);
        fromGame("keyboard_input", "{type:'0',text:'hello'}");
        AppTestSupport.waitUntil("input dialog", () -> AppTestSupport.topDialog(home) instanceof InputTextDialog);
        InputTextDialog input = AppTestSupport.topDialog(home);
        assertEquals("hello", input.inputField.getText().toString());
        input.findViewById(R.id.btn_f_ok).performClick();
        AppTestSupport.waitUntil("input closed", () -> !(AppTestSupport.topDialog(home) instanceof InputTextDialog));

        // open browser type 1: the device browser gets the URL
        shadowOf(home.getApplication()).clearNextStartedActivities();
        fromGame("open_browser", "{type:'1',url:'https://example.test/page'}");
        Intent view = shadowOf(home.getApplication()).getNextStartedActivity();
        assertNotNull(view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.test/page", view.getDataString());
        // open browser type 0: the SDK's browser opens the SDK server's page for the id, with its JS bridge
        fromGame("open_browser", "{type:'0',openID:'news'}");
        Intent browser = AppTestSupport.startedIntent(home, BrowserActivity.class, 0);
        Robolectric.buildActivity(BrowserActivity.class, browser).setup();
        AtomicReference<WebView> web = new AtomicReference<>();
        AppTestSupport.waitUntil("web page", () -> {
            for (Dialog page : ShadowDialog.getShownDialogs()) {
                web.compareAndSet(null, page.isShowing() ? findWebView(page.getWindow().getDecorView()) : null);
            }
            return web.get() != null && shadowOf(web.get()).getLastLoadedUrl() != null;
        });
        assertTrue(shadowOf(web.get()).getLastLoadedUrl().startsWith(Stubs.startAll().baseUrl() + "/usdk/page/news"));
        assertNotNull(shadowOf(web.get()).getJavascriptInterface("HeroJs"));

        // save picture (6078): the game's cached picture goes to the gallery and the player is told
        File picture = new File(home.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowToast.reset();
        GameStartOptions.create().startGameInfo(6078, new JSONObject().put("cachePath", picture.getPath()).toString());
        AppTestSupport.waitUntil("saved toast", () -> ShadowToast.getLatestToast() != null);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.torsato.R.id.diary_toast_tv);
        assertEquals("图片已保存到相册，可前往查看", toast.getText().toString());
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
