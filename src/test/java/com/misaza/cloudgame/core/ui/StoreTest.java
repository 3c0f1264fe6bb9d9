package com.misaza.cloudgame.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.game.proguard.device.DeviceUtils;
import com.misaza.cloudgame.core.AppTestSupport;
import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.start.LauncherUser;
import com.misaza.cloudgame.core.ui.activities.EldeTecMainActivity;
import com.misaza.cloudgame.core.ui.dialog.ActiveWelfareTipDialog;
import com.misaza.cloudgame.core.ui.dialog.ProductNewDialog;
import com.ralsatec.official.activity.ZZActivity;
import com.ralsatec.official.dialog.DialogLauncher;
import com.ralsatec.official.pay.PaymentListDialog;
import com.ralsatec.official.pay.PaymentQrDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AccountPayRoutes;
import stubs.server.Stubs;

/** Store (D1), the SDK's QR pay (D2) and the reward check after pay (D3): orders stay unpaid until the test marks one paid. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    @BeforeClass
    public static void servers() {
        Stubs.startAll(); // before the Application: every server the app names points at the stand-ins
    }

    @Test
    public void qrOrderPaidAtTheServerEndsInPaySuccessAndNewMinutesOnHome() throws Exception {
        AppTestSupport.startBackend();
        EldeTecMainActivity home = (EldeTecMainActivity) new LauncherUser("13800138007").launch()
                .until(EldeTecMainActivity.class).current; // a real SMS login from the launcher
        assertEquals("0", home.binding.tvHpPayLeftTime.getText().toString()); // a new user has no play time

        buyFirstTimeGoods(home);

        // the account SDK's pay screen: the price as money, then scan-to-pay from the full channel list
        ZZActivity pay = AppTestSupport.startedActivity(home, ZZActivity.class);
        AppTestSupport.waitUntil("pay list", () -> DialogLauncher.getTopDialog(pay) instanceof PaymentListDialog);
        PaymentListDialog list = (PaymentListDialog) DialogLauncher.getTopDialog(pay);
        assertEquals("￥6.00", ((TextView) list.findViewById(com.ralsatec.official.R.id.zzsdk_tv_pay_price)).getText().toString());
        AppTestSupport.waitUntil("pay channels", () -> list.findViewById(com.ralsatec.official.R.id.zzsdk_pay_list_more).isShown());
        list.findViewById(com.ralsatec.official.R.id.zzsdk_pay_list_more).performClick();
        GridView channels = list.findViewById(com.ralsatec.official.R.id.zzsdk_gv_pay_list);
        channels.getAdapter().getView(2, null, channels).performClick();
        AccountPayRoutes.Order before = AccountPayRoutes.lastOrder();
        list.findViewById(com.ralsatec.official.R.id.zzsdk_btn_pay).performClick();
        AppTestSupport.waitUntil("QR code", () -> DialogLauncher.getTopDialog(pay) instanceof PaymentQrDialog);
        AccountPayRoutes.Order placed = AccountPayRoutes.lastOrder();
        assertNotSame(before, placed);
        assertEquals("6.00", placed.params.get("amount"));

        // once the pay server is paid, the app's own order check after the pay shows the reward popup
        AccountPayRoutes.markPaid(placed.orderNo);
        AppTestSupport.waitUntil("new minutes on home", 500, () -> "100".equals(home.binding.tvHpPayLeftTime.getText().toString()));
        AppTestSupport.waitUntil("reward popup", 500, () -> AppTestSupport.topDialog(DeviceUtils.getTopActivity()) instanceof ActiveWelfareTipDialog);
        ActiveWelfareTipDialog reward = AppTestSupport.topDialog(DeviceUtils.getTopActivity());
        assertEquals("「100 minutes」", reward.productView.getText().toString());
        assertEquals("100 分钟", reward.daysView.getText().toString());
    }

    /** Opens the store from home and taps the first time goods (100 minutes for 6 yuan). */
    private static void buyFirstTimeGoods(EldeTecMainActivity home) {
        home.binding.btnTimeBuy.performClick();
        ProductNewDialog store = AppTestSupport.topDialog(home);
        RecyclerView timeList = store.findViewById(R.id.rv_time_list);
        AppTestSupport.waitUntil("time goods", () -> timeList.getAdapter() != null && timeList.getAdapter().getItemCount() == 2);
        timeList.measure(0, 0);
        timeList.layout(0, 0, 2000, 600);
        timeList.findViewHolderForAdapterPosition(0).itemView.performClick(); // 100 minutes for 6 yuan
    }
}
