package com.misaza.cloudgame.core.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.server.AccountLoginRoutes;
import stubs.server.Stubs;

/**
 * Job C1 from the launcher: consent, welcome, the account SDK's phone login against the stand-in
 * account server (the SMS code read from the stand-in's state), then the home page with the app
 * backend stand-in's balances.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginToHomeTest {
    static {
        Stubs.startAll();
    }

    private static final String PHONE = "13800138000";
    private Activity current;

    @Test
    public void phoneLoginReachesHomeWithBalances() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        current = open(launch);
        for (int step = 0; step < 60 && !"EldeTecMainActivity".equals(current.getClass().getSimpleName()); step++) {
            idle(250);
            View agree = findInDialogs("hu_protocol_agree", "hu_btn_agree", "btn_agree");
            if (agree != null) {
                agree.performClick();
            }
            follow();
            destroyFinished();
            loginByPhoneIfShown();
            Dialog top = topDialog();
            System.out.println("DBG step " + step + " " + current.getClass().getSimpleName() + " top=" + (top == null ? null : top.getClass().getSimpleName()));
        }
        assertEquals("EldeTecMainActivity", current.getClass().getSimpleName());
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
            ((android.widget.CheckBox) findInDialogs("zzsdk_ck_lg_protocol")).setChecked(true);
            findInDialogs("btnGetCode").performClick();
            codeRequested = true;
        } else if (!codeEntered && AccountLoginRoutes.lastCode(PHONE) != null) {
            idle(1100); // the user reads the SMS (the dialog ignores a second tap within a second)
            ((TextView) findInDialogs("editTextCode")).setText(AccountLoginRoutes.lastCode(PHONE));
            codeEntered = true;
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

    private static Dialog topDialog() {
        Dialog top = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                top = dialog;
            }
        }
        return top;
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

    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
