package com.misaza.cloudgame.core.start;

import static com.misaza.cloudgame.core.AppTestSupport.idleFor;
import static com.misaza.cloudgame.core.AppTestSupport.waitUntil;
import static com.misaza.cloudgame.core.start.LauncherUser.findInDialogs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.misaza.cloudgame.core.ui.activities.EldeTecAppWelcomeActivity;
import com.misaza.cloudgame.core.ui.activities.EldeTecMainActivity;
import com.ralsatec.dialog.CommonAlertBuilder;
import com.ralsatec.official.floatui.FloatHelpButton;
import com.ultra.analytics.android.sdk.DataAPI;

import stubs.server.AccountCoreRoutes;
import stubs.server.Stubs;

/**
 * Jobs B2, B9, B10, F1, C1 and B8 from the launcher: consent, welcome, the account SDK's phone login against
 * the stand-in account server (the SMS code read from the stand-in's state) with the real name and the activation
 * code the SDK server asks for, its login notice, analytics event and float button, the home page with the app backend
 * stand-in's balances, then switch account back to the welcome screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginToHomeTest {
    @BeforeClass
    public static void startStandIns() {
        Stubs.startAll();
    }

    private static final String PHONE = "13800138000";

    @Test
    public void phoneLoginWithActivationCodeReachesHomeWithBalancesAndSwitchAccountReturnsToWelcome() throws Exception {
        AccountCoreRoutes.requireActivation = true;
        AccountCoreRoutes.loginIdStat = 1;
        LauncherUser user = new LauncherUser(PHONE);
        user.launch().stepUntil("real-name step", () -> ShadowDialog.getLatestDialog() instanceof CommonAlertBuilder);
        AccountCoreRoutes.loginIdStat = 0;

        // the SDK server asks for the real name at the login: an identity it refuses keeps the step open
        Dialog realName = ShadowDialog.getLatestDialog();
        ViewGroup content = (ViewGroup) ((ViewGroup) realName.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) content.getChildAt(2)).setText("Zhang San");
        ((EditText) content.getChildAt(3)).setText("123");
        ((ViewGroup) content.getChildAt(4)).getChildAt(1).performClick();
        idleFor(500);
        assertTrue("a refused identity keeps the step open", realName.isShowing());
        ((EditText) content.getChildAt(3)).setText("11010119900101123X");
        ((ViewGroup) content.getChildAt(4)).getChildAt(1).performClick();
        user.stepUntil("activation asked", () -> findInDialogs("hu_edt_active") != null);
        assertFalse(realName.isShowing());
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
        // B9: the login showed the stand-in's notice, and its confirm button ended the login
        assertEquals("公告", user.notice);
        // F1: the SDK's events reach the analytics SDK with their parameters (here the SMS code request)
        assertTrue(DataAPI.sharedInstance().getEvents().stream().anyMatch(e -> PHONE.equals(e.optString("phone"))));
        // B10: after the login the SDK's float button is on the home page
        assertTrue(FloatHelpButton.peekInstance().getRootView().getParent() == user.current.findViewById(android.R.id.content));
        // C1: the home page shows the backend's balances for the logged-in user (set for its account, seen on return)
        user.backend().freeMinutes = 45;
        user.backend().paidMinutes = 25;
        user.leaveAndReturn();
        waitUntil("balances", () -> "25".equals(text(user.current, "tv_hp_pay_left_time")));
        assertEquals("45", text(user.current, "tv_hp_free_left_time"));
        assertEquals("未开通", text(user.current, "tv_hp_cwk_not_open"));

        // B8: switch account, confirm, and the app is back on the welcome screen (which opens the login again)
        user.current.findViewById(user.current.getResources().getIdentifier("iv_hp_switch", "id", user.current.getPackageName())).performClick();
        idleFor(250);
        findInDialogs("btn_two").performClick();
        user.until(EldeTecAppWelcomeActivity.class);
    }

    private static String text(Activity activity, String idName) {
        TextView view = activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
        return view.getText().toString();
    }
}
