package com.misaza.cloudgame.core.start;

import static com.misaza.cloudgame.core.AppTestSupport.idleFor;
import static com.misaza.cloudgame.core.start.LauncherUser.findInDialogs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.misaza.cloudgame.core.ui.activities.EldeTecAppWelcomeActivity;
import com.misaza.cloudgame.core.ui.activities.EldeTecMainActivity;

import stubs.server.AccountCoreRoutes;
import stubs.server.AppBackendRoutes;
import stubs.server.Stubs;

/**
 * Jobs B2, C1 and B8 from the launcher: consent, welcome, the account SDK's phone login against the
 * stand-in account server (the SMS code read from the stand-in's state), the activation code the SDK
 * server asks for, the home page with the app backend stand-in's balances, then switch account back to
 * the welcome screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginToHomeTest {
    @BeforeClass
    public static void startStandIns() {
        Stubs.startAll();
    }

    @Test
    public void phoneLoginWithActivationCodeReachesHomeWithBalancesAndSwitchAccountReturnsToWelcome() throws Exception {
        AppBackendRoutes.state().freeMinutes = 45;
        AppBackendRoutes.state().paidMinutes = 25;
        AccountCoreRoutes.requireActivation = true;
        LauncherUser user = new LauncherUser("13800138000");
        user.launch().stepUntil("activation asked", () -> findInDialogs("hu_edt_active") != null);
        AccountCoreRoutes.requireActivation = false;

        // a wrong code is refused and the dialog stays; the code the server issued lets the login go on
        ((TextView) findInDialogs("hu_edt_active")).setText("WRONG");
        findInDialogs("hu_btn_confirm").performClick();
        idleFor(500);
        assertNotNull(findInDialogs("hu_edt_active"));
        AccountCoreRoutes.activationCodes.add("GOOD-7");
        ((TextView) findInDialogs("hu_edt_active")).setText("GOOD-7");
        findInDialogs("hu_btn_confirm").performClick();
        user.until(EldeTecMainActivity.class);
        idleFor(500);
        // C1: the home page shows the backend's balances for the logged-in user
        assertEquals("25", text(user.current, "tv_hp_pay_left_time"));
        assertEquals("45", text(user.current, "tv_hp_free_left_time"));

        // B8: switch account, confirm, and the app is back on the welcome screen (which opens the login again)
        user.current.findViewById(user.current.getResources().getIdentifier("iv_hp_switch", "id", user.current.getPackageName())).performClick();
        idleFor(250);
        findInDialogs("btn_two").performClick();
        user.until(EldeTecAppWelcomeActivity.class);
    }

    static String text(Activity activity, String idName) {
        TextView view = activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
        return view.getText().toString();
    }
}
