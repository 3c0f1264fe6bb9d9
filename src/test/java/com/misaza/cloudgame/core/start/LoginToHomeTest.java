package com.misaza.cloudgame.core.start;

import static com.misaza.cloudgame.core.AppTestSupport.idleFor;
import static com.misaza.cloudgame.core.AppTestSupport.waitUntil;
import static com.misaza.cloudgame.core.start.LauncherUser.findInDialogs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Activity;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.hu.zxlib.CaptureActivity;
import com.hu.zxlib.CaptureActivityTest;
import com.misaza.cloudgame.core.AppTestSupport;
import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.ui.base.DialogStackManager;

import com.misaza.cloudgame.core.ui.activities.EldeTecAppWelcomeActivity;
import com.misaza.cloudgame.core.ui.activities.EldeTecMainActivity;
import com.ralsatec.official.floatui.FloatHelpButton;
import com.ultra.analytics.android.sdk.DataAPI;

import stubs.server.AccountCoreRoutes;
import stubs.server.AppBackendRoutes;
import stubs.server.Stubs;

/**
 * Jobs A2, B2, B9, B10, F1, C1, C3, C6 and B8 from the launcher: consent, welcome, the account SDK's phone login against
 * the stand-in account server (the SMS code read from the stand-in's state) with the activation code the SDK
 * server asks for, its login notice, analytics event and float button, the home page with the app backend
 * stand-in's balances, the account center's back, a refused pay code, then switch account back to the welcome screen.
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
        AppBackendRoutes.state().freeMinutes = 45;
        AppBackendRoutes.state().paidMinutes = 25;
        AccountCoreRoutes.requireActivation = true;
        LauncherUser user = new LauncherUser(PHONE);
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
        // B9: the login showed the stand-in's notice, and its confirm button ended the login
        assertEquals("公告", user.notice);
        // F1: the SDK's events reach the analytics SDK with their parameters (here the SMS code request),
        // and the official analytics knows of the consent
        assertTrue(DataAPI.sharedInstance().getEvents().stream().anyMatch(e -> PHONE.equals(e.optString("phone")) && e.optBoolean("agreed")));
        // A2: the consent's plugin (AppLog, BDConvert) ran once, though the consent dialogs and Welcome both told it
        assertEquals(1, ShadowLog.getLogsForTag("plugin.toutiaoAd").stream().filter(l -> "call OnAgreeProtocolPlugin".equals(l.msg)).count());
        // B10: after the login the SDK's float button is on the home page
        assertTrue(FloatHelpButton.peekInstance().getRootView().getParent() == user.current.findViewById(android.R.id.content));
        idleFor(500);
        // C1: the home page shows the backend's balances for the logged-in user
        assertEquals("25", text(user.current, "tv_hp_pay_left_time"));
        assertEquals("45", text(user.current, "tv_hp_free_left_time"));

        // C3: the account center's back closes it and the dialog stack lets go of the home page
        user.current.findViewById(R.id.iv_hp_user).performClick();
        AppTestSupport.topDialog(user.current).findViewById(R.id.iv_u_back).performClick();
        assertNull(DialogStackManager.getStack(user.current));
        // C6: a pay code the SDK server refuses is shown to the user once the scanner closes
        shadowOf(user.current.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        user.current.findViewById(R.id.iv_hp_qr).performClick();
        user.until(CaptureActivity.class);
        ShadowToast.reset();
        CaptureActivityTest.showQrCode((CaptureActivity) user.current, "pay:unknown");
        user.until(EldeTecMainActivity.class);
        waitUntil("refusal shown", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("invalid or expired pay code"));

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
