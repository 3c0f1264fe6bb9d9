/*
 * Runs one purchase from start to finish. A game activity calls RalsaTecManager.pay with a Handler
 * and a Bundle describing the order. The SDK starts ZZActivity, which the test builds from the
 * recorded Intent. The pay list's button places the order at the pay stub. While the order is
 * unpaid, the SDK's status polls send the game no paid result; once the test marks it paid, the
 * handler gets the paid Message and the SDK shows its tip dialog. Polls only run when the main
 * looper's clock is advanced, so the test moves virtual time forward in steps of ten seconds.
 */
package com.ralsatec.official.pay;

import static com.misaza.cloudgame.core.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsatec.official.PaymentCallbackInfo;
import com.ralsatec.official.RalsaTecManager;
import com.ralsatec.official.activity.ZZActivity;
import com.ralsatec.official.dialog.BaseViewDialog;
import com.ralsatec.official.dialog.DialogLauncher;
import com.ralsatec.official.dialog.adapter.CustomTipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.AccountPayRoutes;
import stubs.server.Stubs;

/** A purchase from the SDK host screen: pay list, charge, the channel's client step, then the order polls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PurchaseTest {

    @Test
    public void purchaseStaysUnpaidUntilTheServerMarksTheOrderPaid() throws Exception {
        // Started inside the test, since this class has no class-level setup.
        Stubs.startAll();
        Application app = RuntimeEnvironment.getApplication();
        List<Message> results = new CopyOnWriteArrayList<>();
        // Message.obtain(msg) keeps a copy, because the looper recycles the original message once
        // the callback returns.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> results.add(Message.obtain(msg)));

        Bundle order = new Bundle();
        // The amount is in fen: 600 is sent to the server as "6.00", as asserted after the order
        // is placed.
        order.putInt("global.caller.amount", 600);
        // nanoTime makes the game's order id differ on each run.
        order.putString("global.caller.cporder", "cp-" + System.nanoTime());
        order.putString("global.caller.prop_id", "p60");
        order.putString("global.caller.prop_name", "60 diamonds");
        order.putString("global.caller.game_role", "role-a");
        order.putString("global.caller.game_server_id", "s1");
        // This becomes the what of the result message, checked as 77 below.
        order.putInt("global.caller.msg_what", 77);
        order.putString("global.user.login_name", "buyer");
        order.putString("global.user.access_token", "token-buyer");
        // the game's activity starts the purchase (as the channel's Pay.pay does)
        android.app.Activity game = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        RalsaTecManager.getInstance(game).pay(handler, order);
        // Runs the posted work that starts the SDK activity. Robolectric records the start without
        // creating the activity, so the test builds ZZActivity from the popped Intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ZZActivity.class.getName(), started.getComponent().getClassName());
        ZZActivity activity = Robolectric.buildActivity(ZZActivity.class, started).setup().get();

        waitUntil("pay list", () -> DialogLauncher.getTopDialog(activity) instanceof PaymentListDialog);
        BaseViewDialog list = DialogLauncher.getTopDialog(activity);
        // on a device the dialog on top holds the window focus
        ShadowViewRootImpl root = Shadow.extract(list.getWindow().getDecorView().getViewRootImpl());
        // Gives the list dialog's window focus before its pay button is pressed.
        root.callWindowFocusChanged(true);
        // Kept by reference: the wait ends when any new order object is recorded, whatever its
        // fields hold.
        AccountPayRoutes.Order before = AccountPayRoutes.lastOrder();
        list.findViewById(com.ralsatec.official.R.id.zzsdk_btn_pay).performClick();
        waitUntil("order at the server", () -> AccountPayRoutes.lastOrder() != before);
        AccountPayRoutes.Order placed = AccountPayRoutes.lastOrder();
        assertEquals("6.00", placed.params.get("amount"));

        // the Alipay stand-in cancels; the polls find the order unpaid: no paid result reaches the game
        for (int i = 0; i < 3; i++) {
            // Each round moves the main clock ten seconds so the delayed polls fire. It then
            // sleeps so their network replies can come back, and idles again to deliver them.
            // Three rounds cover thirty seconds of polling on an unpaid order.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A paid result is a message with arg1 1 and arg2 0.
        assertTrue(results.stream().noneMatch(m -> m.arg1 == 1 && m.arg2 == 0));

        AccountPayRoutes.markPaid(placed.orderNo);
        waitUntil("paid result", () -> {
            // Each check advances the clock ten seconds, so the next poll runs and can find the
            // order paid.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            return results.stream().anyMatch(m -> m.arg1 == 1 && m.arg2 == 0);
        });
        Message paid = results.stream().filter(m -> m.arg1 == 1 && m.arg2 == 0).findFirst().get();
        assertEquals(77, paid.what);
        assertNotNull(paid.obj);
        assertEquals(0, ((PaymentCallbackInfo) paid.obj).statusCode);

        // the player is told in the SDK's tip: its title reads on the white panel, and every row fits the window
        waitUntil("pay tip", () -> ShadowDialog.getLatestDialog() instanceof CustomTipDialog && ShadowDialog.getLatestDialog().isShowing());
        // The tip is the latest dialog Robolectric saw, and it is showing.
        CustomTipDialog tip = (CustomTipDialog) ShadowDialog.getLatestDialog();
        TextView title = (TextView) tip.findViewById(com.ralsatec.official.R.id.protocol_tip_title);
        assertEquals("提示", title.getText().toString());
        assertTrue(tip.findViewById(com.ralsatec.official.R.id.zzsdk_cb_tips).isShown()); // the benefit tip's 今日不再弹出
        assertTrue(Color.luminance(title.getCurrentTextColor()) < 0.1);
        // The rows are the siblings of the content text, under its parent.
        ViewGroup rows = (ViewGroup) tip.findViewById(com.ralsatec.official.R.id.protocol_tip_content).getParent();
        for (int i = 0, at[] = new int[2]; i < rows.getChildCount(); i++) {
            rows.getChildAt(i).getLocationInWindow(at);
            // A row's top in the window plus its height must not pass the decor's height. For
            // example, a top of 300 and a height of 120 end at 420.
            assertTrue("row " + i, at[1] + rows.getChildAt(i).getHeight() <= tip.getWindow().getDecorView().getHeight());
        }
    }
}
