package com.misaza.cloudgame.core.start;

import static com.misaza.cloudgame.core.AppTestSupport.idleFor;
import static com.misaza.cloudgame.core.AppTestSupport.waitUntil;
import static com.misaza.cloudgame.core.start.LauncherUser.findInDialogs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldetec.game.proguard.callback.GameStartOptions;
import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.datasource.EldeTecSDKManager;
import com.misaza.cloudgame.core.ui.activities.EldeTecAppWelcomeActivity;
import com.misaza.cloudgame.core.ui.activities.EldeTecMainActivity;
import com.ralsatec.RalsaTec;
import com.ralsatec.official.activity.CustomWebAct;
import com.ralsatec.official.dialog.DialogLauncher;
import com.ralsatec.official.dialog.NewRealNameDialog;
import com.ralsatec.official.floatdlg.KFActivity;
import com.ralsatec.official.floatwindow.TouristSurplusTimeFloat;
import com.ralsatec.official.util.OnlineDurationUtil;
import com.ralsatec.official.util.SessionManager;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import stubs.server.AccountCoreRoutes;
import stubs.server.AccountPayRoutes;
import stubs.server.Stubs;

/** After a phone login from the launcher, the account SDK core's session carries the game's reports. */
@RunWith(RobolectricTestRunner.class)
public class GameSessionTest {
    @BeforeClass
    public static void startStandIns() {
        Stubs.startAll();
    }

    @Test
    public void gameRoleReportReachesTheSdkServerWhoseOnlineReplyKicksTheUserBackToWelcome() throws Exception {
        LauncherUser user = new LauncherUser("13800138001").launch().until(EldeTecMainActivity.class);
        String uid = RalsaTec.getInstance().getUserInfo().getUid();
        AccountCoreRoutes.kicked.add(uid); // the SDK server has seen this account sign in elsewhere

        // the game reports its role; the report starts the online reports
        String role = "{type:'role_report',plat:'game',data:{roleType:'login',roleId:'r7',roleName:'Hero',serverId:'s1',serverName:'One'}}";
        GameStartOptions.create().onGameData(Base64.encode(role.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        waitUntil("role report", () -> !AccountCoreRoutes.roles.getOrDefault(uid, Collections.emptyList()).isEmpty());
        assertEquals("1:s1:r7", AccountCoreRoutes.roles.get(uid).get(0));

        // the online report's answer (code 1004) reaches the app's kick notice, whose button logs out
        waitUntil("kick notice", () -> findInDialogs("tv_bt_text") != null);
        assertEquals(1, (int) AccountCoreRoutes.onlineReports.get(uid));
        assertEquals("signed in on another device", ((TextView) findInDialogs("tv_bt_text")).getText().toString());
        findInDialogs("btn_one").performClick();
        user.until(EldeTecAppWelcomeActivity.class);
    }

    @Test
    public void officialSdkPlayTimeKickReachesTheAppsKickNotice() throws Exception {
        LauncherUser user = new LauncherUser("13800138003").launch().until(EldeTecMainActivity.class);
        // the official SDK's play-time countdown ran out (or its heartbeat answered -1)
        OnlineDurationUtil.getInstance().doKickOff(0, "play time is over");
        waitUntil("kick notice", () -> findInDialogs("tv_bt_text") != null);
        assertEquals("play time is over", ((TextView) findInDialogs("tv_bt_text")).getText().toString());
        findInDialogs("btn_one").performClick();
        user.until(EldeTecAppWelcomeActivity.class);
    }

    @Test
    public void accountDeletedOnTheSdkPageReturnsTheAppToWelcome() throws Exception {
        LauncherUser user = new LauncherUser("13800138002").launch().until(EldeTecMainActivity.class);
        user.current.findViewById(R.id.iv_hp_user).performClick();
        findInDialogs("ll_u_acc").performClick(); // the app's account security entry opens the SDK's account center
        user.stepUntil("account center", () -> findInDialogs("zzsdk_rl_logout") != null);
        findInDialogs("zzsdk_rl_logout").performClick();
        user.until(CustomWebAct.class);
        // the deletion page, through its JS bridge: "cancelSuccess", then "close"; its result goes to the account center
        ((CustomWebAct) user.current).markDeleted();
        user.current.finish();
        Intent result = shadowOf(user.current).getResultIntent();
        user.destroyFinished();
        shadowOf(user.current).receiveResult(new Intent(user.current, CustomWebAct.class), Activity.RESULT_OK, result);
        user.until(EldeTecAppWelcomeActivity.class);
        assertNull(EldeTecSDKManager.getInstance().getLoginUserInfo());
    }
    /**
     * A user without real name: the account center's customer-service page is opened for this user, and the official
     * SDK's play-time heartbeat, sent for the user's session, is answered with the tourist time left, which the
     * remaining-time float shows; its button opens the real-name dialog.
     */
    @Test
    public void customerServiceNamesTheUserAndTheTouristHeartbeatShowsTheRemainingTimeFloat() throws Exception {
        OnlineDurationUtil.getInstance().setReportInterval(1); // a report a minute (ten by default), so the test waits less
        long start = System.currentTimeMillis();
        LauncherUser user = new LauncherUser("13800138004").launch().until(EldeTecMainActivity.class);
        String uid = SessionManager.getInstance(user.current).getUid();

        user.current.findViewById(R.id.iv_hp_user).performClick();
        findInDialogs("ll_u_acc").performClick();
        user.stepUntil("account center", () -> findInDialogs("zzsdk_rl_kefu") != null);
        findInDialogs("zzsdk_rl_kefu").performClick();
        user.until(KFActivity.class);
        WebView page = user.current.findViewById(com.ralsatec.official.R.id.activity_kf_web_view);
        JSONObject data = new JSONObject(Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("data"));
        assertEquals(uid, data.getString("uid"));
        assertEquals("13800138004", data.getString("loginName"));
        assertTrue(data.getString("phone").endsWith("8004")); // as the account center shows it

        // the first heartbeat, a minute after the SDK's init
        idleFor(Math.max(0, 61_000 - (System.currentTimeMillis() - start)));
        waitUntil("tourist float", () -> TouristSurplusTimeFloat.peekInstance() != null
                && TouristSurplusTimeFloat.getTimeText(TouristSurplusTimeFloat.peekInstance()) != null);
        TextView left = TouristSurplusTimeFloat.getTimeText(TouristSurplusTimeFloat.peekInstance());
        assertEquals(1, AccountPayRoutes.onlineMinutes(uid));
        assertEquals("59", left.getText().toString());
        left.getRootView().findViewById(com.ralsatec.official.R.id.go_to_real_name).performClick();
        waitUntil("real name", () -> DialogLauncher.getTopDialog(user.current) instanceof NewRealNameDialog);
    }
}
