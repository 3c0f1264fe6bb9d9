package com.misaza.cloudgame.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.game.proguard.cloud.CloudApi;
import com.eldetec.game.proguard.model.PromptScene;
import com.eldetec.game.proguard.ui.DialogLauncher;
import com.misaza.cloudgame.core.AppTestSupport;
import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.entity.UserAbilities;
import com.misaza.cloudgame.core.entity.WelfareInfo;
import com.misaza.cloudgame.core.ui.activities.EldeTecMainActivity;
import com.misaza.cloudgame.core.ui.dialog.ProductNewDialog;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.AppBackendRoutes;
import stubs.server.Stubs;

/** Store (D1) and the reward check after pay (D3): orders stay unpaid until the test marks one paid. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    @BeforeClass
    public static void servers() {
        Stubs.startAll(); // before the Application: every server the app names points at the stand-ins
    }

    @Test
    public void storeOrdersTimeGoodsAndRewardsOnlyOncePaid() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.signedIn();
        EldeTecMainActivity home = Robolectric.buildActivity(EldeTecMainActivity.class).setup().get();

        DialogLauncher.getInstance().showPrompt(home, PromptScene.HOMEPAGE_OPEN);
        ProductNewDialog store = AppTestSupport.topDialog(home);
        RecyclerView timeList = store.findViewById(R.id.rv_time_list);
        AppTestSupport.waitUntil("time goods", () -> timeList.getAdapter() != null && timeList.getAdapter().getItemCount() == 2);

        timeList.measure(0, 0);
        timeList.layout(0, 0, 2000, 600);
        timeList.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppTestSupport.waitUntil("order placed", () -> AppBackendRoutes.state().orders.size() == 1);
        String orderNo = AppBackendRoutes.state().orders.keySet().iterator().next();
        JSONObject order = AppBackendRoutes.state().orders.get(orderNo);
        assertFalse(order.getBoolean("paid"));

        AtomicReference<WelfareInfo> reward = new AtomicReference<>();
        AtomicBoolean answered = new AtomicBoolean();
        CloudApi.checkPayWelfare(orderNo, (info, msg) -> { reward.set(info); answered.set(true); });
        AppTestSupport.waitUntil("unpaid check", answered::get);
        assertNull(reward.get());

        AppBackendRoutes.markPaid(orderNo);
        answered.set(false);
        CloudApi.checkPayWelfare(orderNo, (info, msg) -> { reward.set(info); answered.set(true); });
        AppTestSupport.waitUntil("paid check", answered::get);
        assertEquals("100", reward.get().getGiftVal());

        AtomicReference<UserAbilities> abilities = new AtomicReference<>();
        CloudApi.requestUserAbilities((a, msg) -> abilities.set(a));
        AppTestSupport.waitUntil("abilities", () -> abilities.get() != null);
        assertEquals(100, abilities.get().getPaidDuration());
        assertTrue(store.isShowing());
    }
}
