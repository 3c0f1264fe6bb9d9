package com.misaza.cloudgame.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.eldetec.game.proguard.device.SpUtil;
import com.eldetec.game.proguard.event.EventBus;
import com.eldetec.game.proguard.event.EventType;
import com.misaza.cloudgame.core.AppTestSupport;
import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.ui.activities.EldeTecAppWelcomeActivity;
import com.misaza.cloudgame.core.ui.activities.EldeTecMainActivity;
import com.misaza.cloudgame.core.ui.uc.MiniAppUCenterDialog;
import com.misaza.cloudgame.core.ui.uc.MiniAppUCenterSettingDialog;
import com.misaza.cloudgame.core.ui.uc.records.EldeTecTimeRecordActivity;
import com.ralsatec.official.floatdlg.KFActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.AppBackendRoutes;
import stubs.server.Stubs;

/** Home page (C1), account center, settings and about (C3), logout back to welcome (J18). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @BeforeClass
    public static void servers() {
        Stubs.startAll(); // before the Application: every server the app names points at the stand-ins
    }

    @Before
    public void setUp() {
        AppTestSupport.startBackend();
    }

    @Test
    public void loginLoadsUserDataThenHomeShowsAndRefreshesBalances() {
        AppBackendRoutes.state().freeMinutes = 45;
        AppBackendRoutes.state().paidMinutes = 15;
        EldeTecAppWelcomeActivity welcome = Robolectric.buildActivity(EldeTecAppWelcomeActivity.class).setup().get();
        AppTestSupport.waitUntil("server config", () -> welcome.viewModel.serverConfig.getValue() != null);

        AppTestSupport.login("10001");
        ActivityController<EldeTecMainActivity> controller = Robolectric.buildActivity(EldeTecMainActivity.class,
                AppTestSupport.startedIntent(welcome, EldeTecMainActivity.class, 0)).setup();
        EldeTecMainActivity home = controller.get();
        assertEquals("45", home.binding.tvHpFreeLeftTime.getText().toString());
        assertEquals("15", home.binding.tvHpPayLeftTime.getText().toString());
        assertEquals("未开通", home.binding.tvHpCwkNotOpen.getText().toString());

        // let the refresh of the first resume land before the balance changes, so the two replies can't cross
        long settled = System.currentTimeMillis() + 1500;
        AppTestSupport.waitUntil("first refresh settled", () -> System.currentTimeMillis() > settled);
        AppBackendRoutes.state().paidMinutes = 100;
        controller.pause().resume();
        AppTestSupport.waitUntil("paid minutes refreshed", () -> "100".equals(home.binding.tvHpPayLeftTime.getText().toString()));
    }

    @Test
    public void accountCenterOpensSettingsAndTimeRecords() {
        AppTestSupport.signedIn();
        EldeTecMainActivity home = Robolectric.buildActivity(EldeTecMainActivity.class).setup().get();
        home.binding.ivHpUser.performClick();
        MiniAppUCenterDialog center = AppTestSupport.topDialog(home);
        assertTrue(((TextView) center.findViewById(R.id.tv_u_uid)).getText().toString().contains("pass10001")); // the signed-in account

        center.findViewById(R.id.ll_u_setting).performClick();
        assertTrue(AppTestSupport.topDialog(home) instanceof MiniAppUCenterSettingDialog);
        boolean optimal = SpUtil.isOptimalNode();
        AppTestSupport.topDialog(home).findViewById(R.id.iv_node_switch).performClick();
        assertEquals(!optimal, SpUtil.isOptimalNode());
        AppTestSupport.topDialog(home).findViewById(R.id.iv_us_back).performClick();
        assertTrue(AppTestSupport.topDialog(home) instanceof MiniAppUCenterDialog);

        center.findViewById(R.id.ll_u_kf).performClick(); // customer service: the account SDK's page
        assertNotNull(AppTestSupport.startedIntent(home, KFActivity.class, 0));
        center.findViewById(R.id.ll_u_about).performClick(); // the manifest's version
        assertEquals("v1.0(1)", ((TextView) AppTestSupport.topDialog(home).findViewById(R.id.tv_app_ver)).getText().toString());

        center.findViewById(R.id.ll_u_xf).performClick();
        assertNotNull(AppTestSupport.startedActivity(home, EldeTecTimeRecordActivity.class));
    }

    @Test
    public void logoutGoesBackToWelcomeToLogInAgain() {
        AppTestSupport.signedIn();
        ActivityController<EldeTecMainActivity> controller = Robolectric.buildActivity(EldeTecMainActivity.class).setup();
        EldeTecMainActivity home = controller.get();

        EventBus.getInstance().post(EventType.Logout, null);
        Intent next = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(EldeTecAppWelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("action", 0));
        assertTrue(home.isFinishing());
    }
}
