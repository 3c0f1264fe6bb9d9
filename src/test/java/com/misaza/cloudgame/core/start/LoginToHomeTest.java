package com.misaza.cloudgame.core.start;

import static com.misaza.cloudgame.core.AppTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import com.misaza.cloudgame.core.ui.activities.EldeTecAppWelcomeActivity;
import com.misaza.cloudgame.core.ui.activities.EldeTecMainActivity;
import com.ralsatec.official.floatui.FloatHelpButton;
import com.ultra.analytics.android.sdk.DataAPI;

import stubs.server.AccountLoginRoutes;
import stubs.server.AppBackendRoutes;
import stubs.server.Stubs;

/**
 * Jobs B2, B9, B10, F1, C1 and B8 from the launcher: consent, welcome, the account SDK's phone login against
 * the stand-in account server (the SMS code read from the stand-in's state) with its login notice, analytics
 * event and float button, the home page with the app backend stand-in's balances, then switch account back to
 * the welcome screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginToHomeTest {
    @BeforeClass
    public static void startStandIns() {
        Stubs.startAll();
    }

    private static final String PHONE = "13800138000";
    private Activity current;

    @Test
    public void phoneLoginReachesHomeWithBalancesAndSwitchAccountReturnsToWelcome() throws Exception {
        AppBackendRoutes.state().freeMinutes = 45;
        AppBackendRoutes.state().paidMinutes = 25;
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        current = open(launch);
        for (int step = 0; step < 60 && !(current instanceof EldeTecMainActivity); step++) {
            idleFor(250);
            View agree = findInDialogs("hu_protocol_agree", "hu_btn_agree", "btn_agree");
            if (agree != null) {
                agree.performClick();
            }
            follow();
            destroyFinished();
            loginByPhoneIfShown();
            readLoginNoticeIfShown();
        }
        assertTrue("home reached, at " + current.getClass().getSimpleName(), current instanceof EldeTecMainActivity);
        // B9: the login showed the stand-in's notice, and its confirm button ended the login
        assertEquals("公告", notice);
        // F1: the SDK's events reach the analytics SDK with their parameters (here the SMS code request)
        assertTrue(DataAPI.sharedInstance().getEvents().stream().anyMatch(e -> PHONE.equals(e.optString("phone"))));
        // B10: after the login the SDK's float button is on the home page
        assertTrue(FloatHelpButton.peekInstance().getRootView().getParent() == current.findViewById(android.R.id.content));
        idleFor(500);
        // C1: the home page shows the backend's balances for the logged-in user
        assertEquals("25", text(current, "tv_hp_pay_left_time"));
        assertEquals("45", text(current, "tv_hp_free_left_time"));

        // B8: switch account, confirm, and the app is back on the welcome screen (which opens the login again)
        current.findViewById(current.getResources().getIdentifier("iv_hp_switch", "id", current.getPackageName())).performClick();
        idleFor(250);
        findInDialogs("btn_two").performClick();
        for (int step = 0; step < 20 && !(current instanceof EldeTecAppWelcomeActivity); step++) {
            idleFor(250);
            follow();
            destroyFinished();
        }
        assertTrue("welcome reached, at " + current.getClass().getSimpleName(), current instanceof EldeTecAppWelcomeActivity);
    }

    private static String text(Activity activity, String idName) {
        TextView view = activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
        return view.getText().toString();
    }

    private boolean codeRequested;
    private boolean codeEntered;

    /** Plays the user on the SDK's phone login: number, protocol box, get code, then the code from the SMS. */
    private void loginByPhoneIfShown() throws InterruptedException {
        TextView phone = (TextView) findInDialogs("editTextPhone");
        if (phone == null) {
            return;
        }
        if (!codeRequested) {
            phone.setText(PHONE);
            // the harmless mistake: asking for the code before ticking the agreement box sends nothing
            findInDialogs("btnGetCode").performClick();
            idleFor(1100);
            assertNull(AccountLoginRoutes.lastCode(PHONE));
            ((android.widget.CheckBox) findInDialogs("zzsdk_ck_lg_protocol")).setChecked(true);
            findInDialogs("btnGetCode").performClick();
            codeRequested = true;
        } else if (!codeEntered && AccountLoginRoutes.lastCode(PHONE) != null) {
            idleFor(1100); // the user reads the SMS (the dialog ignores a second tap within a second)
            ((TextView) findInDialogs("editTextCode")).setText(AccountLoginRoutes.lastCode(PHONE));
            codeEntered = true;
        }
    }

    private String notice;

    /** The user reads the login notice (its tab title) and confirms it. */
    private void readLoginNoticeIfShown() {
        View confirm = findInDialogs("lgame_confirm_btn");
        if (confirm != null) {
            notice = ((TextView) ((ViewGroup) findInDialogs("lgame_radio_group")).getChildAt(0)).getText().toString();
            confirm.performClick();
        }
    }

    private void follow() throws Exception {
        Intent next = shadowOf(current).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next != null && next.getComponent() != null) {
            current = open(next);
        }
    }

    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    private Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** As the system does: a finished activity is destroyed, and the one below it becomes current again. */
    private void destroyFinished() {
        for (int i = started.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = started.get(i);
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                started.remove(i);
                if (controller.get() == current && !started.isEmpty()) {
                    current = started.get(started.size() - 1).resume().get();
                }
            }
        }
    }

    private static View findInDialogs(String... names) {
        for (String name : names) for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View root = dialog.getWindow().getDecorView();
                int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
                View v = id == 0 ? null : root.findViewById(id);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

}
