/*
 * Drives the account center from a launcher login. The home page's user icon opens the center. Its
 * settings dialog flips the optimal-node preference and goes back to the center, and then the
 * customer-service and about entries are checked. Every dialog is found with
 * AppTestSupport.topDialog, so each step relies on the step before it having left the expected
 * dialog on top.
 */
package com.misaza.cloudgame.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.eldetec.game.proguard.device.SpUtil;
import com.misaza.cloudgame.core.AppTestSupport;
import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.start.LauncherUser;
import com.misaza.cloudgame.core.ui.activities.EldeTecMainActivity;
import com.misaza.cloudgame.core.ui.uc.MiniAppUCenterDialog;
import com.misaza.cloudgame.core.ui.uc.MiniAppUCenterSettingDialog;
import com.ralsatec.official.floatdlg.KFActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Stubs;

/** Account center, settings and about (C3), from the launcher's login (LoginToHomeTest covers C1 and the logout, TimeRecordTest the records). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @BeforeClass
    public static void servers() {
        Stubs.startAll(); // before the Application: every server the app names points at the stand-ins
    }

    /**
     * Runs before each test, after the class-wide Stubs.startAll, so the backend is started for
     * every launch in this class.
     */
    @Before
    public void setUp() {
        AppTestSupport.startBackend();
    }

    @Test
    public void accountCenterOpensSettingsCustomerServiceAndAbout() throws Exception {
        LauncherUser user = new LauncherUser("13800138020").launch().until(EldeTecMainActivity.class);
        EldeTecMainActivity home = (EldeTecMainActivity) user.current;
        // The user icon must leave MiniAppUCenterDialog as the top dialog; the typed assignment
        // below fails if another dialog is on top.
        home.binding.ivHpUser.performClick();
        MiniAppUCenterDialog center = AppTestSupport.topDialog(home);
        assertTrue(((TextView) center.findViewById(R.id.tv_u_uid)).getText().toString().contains(user.account().loginName)); // the signed-in account

        center.findViewById(R.id.ll_u_setting).performClick();
        assertTrue(AppTestSupport.topDialog(home) instanceof MiniAppUCenterSettingDialog);
        // The preference is read first so the check holds whatever value an earlier run stored:
        // true must become false and false must become true.
        boolean optimal = SpUtil.isOptimalNode();
        AppTestSupport.topDialog(home).findViewById(R.id.iv_node_switch).performClick();
        assertEquals(!optimal, SpUtil.isOptimalNode());
        // Closing settings must leave the same center instance on top, and the later clicks on
        // center rely on that.
        AppTestSupport.topDialog(home).findViewById(R.id.iv_us_back).performClick();
        assertTrue(AppTestSupport.topDialog(home) instanceof MiniAppUCenterDialog);

        center.findViewById(R.id.ll_u_kf).performClick(); // customer service: the account SDK's page
        assertNotNull(AppTestSupport.startedIntent(home, KFActivity.class, 0));
        center.findViewById(R.id.ll_u_about).performClick(); // the manifest's version
        // The expected text is an exact string, so any change to the manifest's version name or
        // code breaks this check.
        assertEquals("v1.0(1)", ((TextView) AppTestSupport.topDialog(home).findViewById(R.id.tv_app_ver)).getText().toString());
    }
}
