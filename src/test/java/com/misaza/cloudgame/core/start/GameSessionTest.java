package com.misaza.cloudgame.core.start;

import static com.misaza.cloudgame.core.AppTestSupport.waitUntil;
import static com.misaza.cloudgame.core.start.LauncherUser.findInDialogs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.widget.TextView;

import com.eldetec.game.proguard.callback.GameStartOptions;
import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.datasource.EldeTecSDKManager;
import com.misaza.cloudgame.core.ui.activities.EldeTecAppWelcomeActivity;
import com.misaza.cloudgame.core.ui.activities.EldeTecMainActivity;
import com.ralsatec.RalsaTec;
import com.ralsatec.official.activity.CustomWebAct;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import stubs.server.AccountCoreRoutes;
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
}
