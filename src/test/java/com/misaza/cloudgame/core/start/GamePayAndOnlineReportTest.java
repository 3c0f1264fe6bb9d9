package com.misaza.cloudgame.core.start;

import static com.misaza.cloudgame.core.AppTestSupport.idleFor;
import static com.misaza.cloudgame.core.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.Base64;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.eldetec.game.proguard.callback.GameStartOptions;
import com.eldetec.game.proguard.event.EventBus;
import com.eldetec.game.proguard.event.EventListener2;
import com.eldetec.game.proguard.event.EventType;
import com.misaza.cloudgame.core.datasource.EldeTecWLCGManager;
import com.misaza.cloudgame.core.ui.activities.EldeTecMainActivity;
import com.ralsatec.channel.sample.view.SimpleLoginDialog;
import com.ralsatec.dialog.KickOffDialog2;
import com.ralsatec.official.activity.ZZActivity;
import com.ralsatec.official.dialog.DialogLauncher;
import com.ralsatec.official.pay.PaymentListDialog;
import com.ralsatec.official.pay.PaymentQrDialog;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.AccountCoreRoutes;
import stubs.server.AppBackendRoutes;
import stubs.server.Stubs;

/**
 * After a phone login from the launcher: the game's pay message goes through the account SDK core (priced by
 * its goods list, refused for goods it lacks), and the SDK server's real-name request counts down on its notice.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePayAndOnlineReportTest {
    @BeforeClass
    public static void startStandIns() {
        Stubs.startAll();
    }

    private static void fromGame(String json) {
        GameStartOptions.create().onGameData(Base64.encode(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }

    @Test
    public void gamePayIsPricedOrRefusedByTheCoreAndTheRealNameNoticeCountsDown() throws Exception {
        AppBackendRoutes.state().timeGoods.add(new JSONObject().put("id", 3).put("goodsId", "t1999").put("amount", "19.99"));
        LauncherUser user = new LauncherUser("13800138004").launch().until(EldeTecMainActivity.class);
        String pay = "{type:'pay',plat:'game',data:{goodsId:'%s',cpOrder:'%s',roleId:'r7',roleName:'Hero',serverId:'s1',serverName:'One'}}";
        List<Object> results = new CopyOnWriteArrayList<>();
        EventListener2 heard = (type, data) -> results.add(data);
        EventBus.getInstance().register(heard, EventType.Pay); // what the app's pay listener hands on
        fromGame(String.format(pay, "nope", "o1"));
        waitUntil("refusal", () -> !results.isEmpty());
        assertEquals("[未在中台配置此商品]", results.toString());
        assertFalse(EldeTecWLCGManager.getInstance().isGameOwnerPayment());

        idleFor(1100); // the core takes one pay a second
        fromGame(String.format(pay, "t1999", "o2"));
        user.until(ZZActivity.class);
        waitUntil("pay list", () -> DialogLauncher.getTopDialog(user.current) instanceof PaymentListDialog);
        PaymentListDialog list = (PaymentListDialog) DialogLauncher.getTopDialog(user.current);
        TextView price = list.findViewById(com.ralsatec.official.R.id.zzsdk_tv_pay_price);
        assertEquals("￥19.99", price.getText().toString()); // charged to the fen
        // a charge by QR code, then the user leaves the pay screen: the app hears one cancel
        waitUntil("pay channels", () -> list.findViewById(com.ralsatec.official.R.id.zzsdk_pay_list_more).isShown());
        list.findViewById(com.ralsatec.official.R.id.zzsdk_pay_list_more).performClick();
        GridView channels = list.findViewById(com.ralsatec.official.R.id.zzsdk_gv_pay_list);
        channels.getAdapter().getView(2, null, channels).performClick();
        list.findViewById(com.ralsatec.official.R.id.zzsdk_btn_pay).performClick();
        waitUntil("QR code", () -> DialogLauncher.getTopDialog(user.current) instanceof PaymentQrDialog);
        user.current.onBackPressed();
        user.until(EldeTecMainActivity.class);
        waitUntil("cancel", () -> results.contains("cancel"));
        idleFor(1000);
        assertEquals("[cancel]", results.subList(1, results.size()).toString());
        EventBus.getInstance().unregister(heard);
        assertFalse(EldeTecWLCGManager.getInstance().isGameOwnerPayment());

        // B6: the role report starts the online reports; the next answer asks for the real-name check again
        AccountCoreRoutes.account(user.account().subId).idPopup = true;
        fromGame("{type:'role_report',plat:'game',data:{roleType:'login',roleId:'r7',roleName:'Hero',serverId:'s1',serverName:'One'}}");
        waitUntil("notice", () -> ShadowDialog.getLatestDialog() instanceof KickOffDialog2 && ShadowDialog.getLatestDialog().isShowing());
        ArrayList<View> buttons = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(buttons, "hu text i know", View.FIND_VIEWS_WITH_TEXT);
        waitUntil("countdown", () -> "hu text i know with count down 9".equals(((TextView) buttons.get(0)).getText().toString()));
        buttons.get(0).performClick();
        user.until(ZZActivity.class); // the account SDK's own login screen again, not the sample channel's dialog
        assertFalse(ShadowDialog.getLatestDialog() instanceof SimpleLoginDialog);
    }
}
