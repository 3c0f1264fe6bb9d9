package com.misaza.cloudgame.core.start;

import static com.misaza.cloudgame.core.AppTestSupport.idleFor;
import static com.misaza.cloudgame.core.AppTestSupport.waitUntil;
import static com.misaza.cloudgame.core.start.LauncherUser.findInDialogs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.eldetec.game.proguard.callback.GameStartOptions;
import com.eldetec.game.proguard.event.EventBus;
import com.eldetec.game.proguard.event.EventListener2;
import com.eldetec.game.proguard.event.EventType;
import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.datasource.EldeTecSDKManager;
import com.misaza.cloudgame.core.datasource.EldeTecWLCGManager;
import com.misaza.cloudgame.core.ui.activities.EldeTecAppWelcomeActivity;
import com.misaza.cloudgame.core.ui.activities.EldeTecMainActivity;
import com.ralsatec.RalsaTec;
import com.ralsatec.dialog.KickOffDialog2;
import com.ralsatec.official.activity.CustomWebAct;
import com.ralsatec.official.activity.ZZActivity;
import com.ralsatec.official.dialog.DialogLauncher;
import com.ralsatec.official.pay.PaymentListDialog;
import com.ralsatec.official.util.OnlineDurationUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

    /** The SDK server asks for the real-name check again: the notice counts down on its button, which logs in again. */
    @Test
    public void realNameCheckAgainNoticeCountsDownOnItsButton() throws Exception {
        LauncherUser user = new LauncherUser("13800138005").launch().until(EldeTecMainActivity.class);
        AccountCoreRoutes.idPopup = true; // the next online report's answer
        String role = "{type:'role_report',plat:'game',data:{roleType:'login',roleId:'r7',roleName:'Hero',serverId:'s1',serverName:'One'}}";
        GameStartOptions.create().onGameData(Base64.encode(role.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        waitUntil("notice", () -> ShadowDialog.getLatestDialog() instanceof KickOffDialog2 && ShadowDialog.getLatestDialog().isShowing());
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> buttons = new ArrayList<>();
        root.findViewsWithText(buttons, "hu text i know", View.FIND_VIEWS_WITH_TEXT);
        waitUntil("countdown", () -> "hu text i know with count down 9".equals(((TextView) buttons.get(0)).getText().toString()));
        buttons.get(0).performClick();
        user.until(ZZActivity.class); // the login screen again
    }

    /** The game's pay message goes through the core: priced by the goods list, or refused for goods it lacks. */
    @Test
    public void gamePayMessageShowsTheListedPriceAndUnknownGoodsGetTheCoresRefusal() throws Exception {
        LauncherUser user = new LauncherUser("13800138004").launch().until(EldeTecMainActivity.class);
        String pay = "{type:'pay',plat:'game',data:{goodsId:'%s',cpOrder:'%s',roleId:'r7',roleName:'Hero',serverId:'s1',serverName:'One'}}";
        GameStartOptions.create().onGameData(Base64.encode(String.format(pay, "t100", "o1").getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        user.until(ZZActivity.class);
        waitUntil("pay list", () -> DialogLauncher.getTopDialog(user.current) instanceof PaymentListDialog);
        TextView price = DialogLauncher.getTopDialog(user.current).findViewById(com.ralsatec.official.R.id.zzsdk_tv_pay_price);
        assertEquals("￥6.00", price.getText().toString()); // t100 sells for 6 yuan

        idleFor(1100); // the core takes one pay a second
        List<Object> results = new CopyOnWriteArrayList<>();
        EventListener2 heard = (type, data) -> results.add(data);
        EventBus.getInstance().register(heard, EventType.Pay); // what the app's pay listener hands on
        GameStartOptions.create().onGameData(Base64.encode(String.format(pay, "nope", "o2").getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        waitUntil("refusal", () -> !results.isEmpty());
        assertEquals("[未在中台配置此商品]", results.toString());
        assertFalse(EldeTecWLCGManager.getInstance().isGameOwnerPayment());
        EventBus.getInstance().unregister(heard);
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
}
