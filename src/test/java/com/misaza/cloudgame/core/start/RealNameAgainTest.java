package com.misaza.cloudgame.core.start;

import static com.misaza.cloudgame.core.AppTestSupport.waitUntil;
import static org.junit.Assert.assertFalse;

import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.eldetec.game.proguard.callback.GameStartOptions;
import com.misaza.cloudgame.core.ui.activities.EldeTecMainActivity;
import com.ralsatec.channel.sample.view.SimpleLoginDialog;
import com.ralsatec.dialog.KickOffDialog2;
import com.ralsatec.official.activity.ZZActivity;
import com.ralsatec.widget.FancyButton;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

import stubs.server.AccountCoreRoutes;
import stubs.server.Stubs;

/**
 * The SDK core's online report (started by the game's role report) answers that the real-name check is due again:
 * the core's notice logs in again on the channel the app installs. A class of its own: the core reports online
 * once, then every five minutes, per process.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameAgainTest {
    @BeforeClass
    public static void startStandIns() {
        Stubs.startAll();
    }

    @Test
    public void onlineReplyAskingForRealNameAgainShowsTheCoreNoticeWhichLogsInAgainOnTheChannelsOwnScreen() throws Exception {
        LauncherUser user = new LauncherUser("13800138026").launch().until(EldeTecMainActivity.class);
        AccountCoreRoutes.account(user.account().subId).idPopup = true; // the SDK server wants the real-name check again (code 103)
        String role = "{type:'role_report',plat:'game',data:{roleType:'login',roleId:'r7',roleName:'Hero',serverId:'s1',serverName:'One'}}";
        GameStartOptions.create().onGameData(Base64.encode(role.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        waitUntil("core notice", () -> ShadowDialog.getLatestDialog() instanceof KickOffDialog2);
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performClick();
        user.until(ZZActivity.class); // the account SDK's own login screen, not the sample channel's dialog
        assertFalse(ShadowDialog.getLatestDialog() instanceof SimpleLoginDialog);
    }

    private static View button(View view) {
        if (view instanceof FancyButton) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = button(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
