package com.misaza.cloudgame.core.start;

import static com.misaza.cloudgame.core.AppTestSupport.idleFor;
import static com.misaza.cloudgame.core.AppTestSupport.waitUntil;
import static com.misaza.cloudgame.core.start.LauncherUser.findInDialogs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.ui.activities.EldeTecAppWelcomeActivity;
import com.misaza.cloudgame.core.ui.activities.EldeTecMainActivity;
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

import stubs.server.AccountPayRoutes;
import stubs.server.Stubs;

/**
 * After a phone login from the launcher, the official account SDK's pages and reports name the signed-in user (a class
 * of its own: it shortens the SDK's process-wide report interval).
 */
@RunWith(RobolectricTestRunner.class)
public class SessionUserTest {
    @BeforeClass
    public static void startStandIns() {
        Stubs.startAll();
    }

    /**
     * A user without real name: the account center's customer-service page is opened for this user, and the official
     * SDK's play-time heartbeat, sent for the user's session, is answered with the tourist time left, which the
     * remaining-time float shows; its button opens the real-name dialog. When that time runs out, the SDK kicks the
     * tourist and the app's kick notice logs out to Welcome, where another account logs in.
     */
    @Test
    public void customerServiceNamesTheUserAndTheTouristHeartbeatShowsTheRemainingTimeFloat() throws Exception {
        OnlineDurationUtil.getInstance().setReportInterval(1); // a report a minute (ten by default), so the test waits less
        long start = System.currentTimeMillis();
        LauncherUser user = new LauncherUser("13800138004").launch().until(EldeTecMainActivity.class);
        String uid = SessionManager.getInstance(user.current).getUid();
        AccountPayRoutes.setOnlineMinutes(uid, 58); // the tourist played 58 of the 60 minutes before

        user.current.findViewById(R.id.iv_hp_user).performClick();
        findInDialogs("ll_u_acc").performClick();
        user.stepUntil("account center", () -> findInDialogs("zzsdk_rl_kefu") != null);
        findInDialogs("zzsdk_rl_kefu").performClick();
        user.until(KFActivity.class);
        WebView page = user.current.findViewById(com.ralsatec.official.R.id.activity_kf_web_view);
        JSONObject data = new JSONObject(Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("data"));
        assertEquals(uid, data.getString("uid"));
        assertEquals(user.account().loginName, data.getString("loginName"));
        assertTrue(data.getString("phone").endsWith("8004")); // as the account center shows it
        assertEquals("100", data.getString("productId")); // the manifest's product
        assertEquals("g100", data.getString("gameId")); // the game the server's configuration names for it
        user.current.finish(); // the user leaves the page and closes the account center
        user.destroyFinished();
        DialogLauncher.getTopDialog(user.current).onClickClose();
        user.stepUntil("home", () -> user.current instanceof EldeTecMainActivity);

        // the first heartbeat, a minute after the SDK's init
        idleFor(Math.max(0, 61_000 - (System.currentTimeMillis() - start)));
        waitUntil("tourist float", () -> TouristSurplusTimeFloat.peekInstance() != null
                && TouristSurplusTimeFloat.getTimeText(TouristSurplusTimeFloat.peekInstance()) != null);
        TextView left = TouristSurplusTimeFloat.getTimeText(TouristSurplusTimeFloat.peekInstance());
        assertEquals("1", left.getText().toString());
        left.getRootView().findViewById(com.ralsatec.official.R.id.go_to_real_name).performClick();
        waitUntil("real name", () -> DialogLauncher.getTopDialog(user.current) instanceof NewRealNameDialog);
        DialogLauncher.getTopDialog(user.current).onClickClose(); // not now

        // the heartbeat's offline time (the minute left) runs out: the SDK kicks the tourist, the app's notice logs out
        idleFor(55_000);
        waitUntil("kick notice", () -> findInDialogs("tv_bt_text") != null);
        assertEquals("游客体验时间已用完，请实名认证后继续", ((TextView) findInDialogs("tv_bt_text")).getText().toString());
        findInDialogs("btn_one").performClick();
        user.until(EldeTecAppWelcomeActivity.class);
        // the login opens on the history: another account logs in, not held by the kicked tourist's forced real-name step
        user.newLogin("13800138014");
        user.stepUntil("login history", () -> findInDialogs("history_add_account") != null);
        findInDialogs("history_add_account").performClick();
        user.until(EldeTecMainActivity.class);
    }
}
