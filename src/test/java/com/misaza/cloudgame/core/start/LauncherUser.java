package com.misaza.cloudgame.core.start;

import static com.misaza.cloudgame.core.AppTestSupport.idleFor;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralsatec.official.util.SessionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.AccountLoginRoutes;
import stubs.server.AppBackendRoutes;

/**
 * A user of the app from the launcher: agrees to the consent, follows each screen the app starts (as
 * the system would), and logs in on the account SDK's phone screen with the SMS code the stand-in sent.
 */
public final class LauncherUser {
    private String phone;
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    public Activity current;
    /** The title of the last login notice the user read. */
    String notice;
    private boolean codeRequested;
    private boolean codeEntered;

    public LauncherUser(String phone) {
        this.phone = phone;
    }

    /** Starts the launcher intent. */
    public LauncherUser launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        current = open(launch);
        return this;
    }

    /** Agrees, follows and logs in until the screen is shown. */
    public LauncherUser until(Class<? extends Activity> screen) throws Exception {
        stepUntil("at " + screen.getSimpleName(), () -> screen.isInstance(current));
        return this;
    }

    /** The account server's user this phone logged into: the one the app's session token names. */
    public AccountLoginRoutes.User account() {
        return AccountLoginRoutes.userOfToken(SessionManager.getInstance(current).getAccessToken());
    }

    /** The app backend's record of that account (balances, cards, read marks): a test sets it for this user. */
    public AppBackendRoutes.Account backend() {
        return AppBackendRoutes.state().account(account().subId);
    }

    /** The user leaves the app and comes back to the same screen, once the answers the screen asked for have come. */
    public void leaveAndReturn() throws InterruptedException {
        idleFor(1000);
        for (ActivityController<? extends Activity> controller : started) {
            if (controller.get() == current) {
                controller.pause().stop().restart().resume();
            }
        }
    }

    /** The next login screen is another phone's, which asks for a new SMS code. */
    void newLogin(String phone) {
        this.phone = phone;
        codeRequested = false;
        codeEntered = false;
    }

    public void stepUntil(String what, BooleanSupplier condition) throws Exception {
        for (int step = 0; step < 120 && !condition.getAsBoolean(); step++) {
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
        assertTrue(what + ", at " + current.getClass().getSimpleName(), condition.getAsBoolean());
    }

    /** Plays the user on the SDK's phone login: number, protocol box, get code, then the code from the SMS. */
    private void loginByPhoneIfShown() throws InterruptedException {
        TextView number = (TextView) findInDialogs("editTextPhone");
        if (number == null) {
            return;
        }
        if (!codeRequested) {
            number.setText(phone);
            // the harmless mistake: asking for the code before ticking the agreement box sends nothing
            findInDialogs("btnGetCode").performClick();
            idleFor(1100);
            assertNull(AccountLoginRoutes.lastCode(phone));
            ((CheckBox) findInDialogs("zzsdk_ck_lg_protocol")).setChecked(true);
            findInDialogs("btnGetCode").performClick();
            codeRequested = true;
        } else if (!codeEntered && AccountLoginRoutes.lastCode(phone) != null) {
            idleFor(1100); // the user reads the SMS (the dialog ignores a second tap within a second)
            ((TextView) findInDialogs("editTextCode")).setText(AccountLoginRoutes.lastCode(phone));
            codeEntered = true;
        }
    }

    /** The user reads the login notice (its tab title) and confirms it. */
    private void readLoginNoticeIfShown() {
        View confirm = findInDialogs("lgame_confirm_btn");
        if (confirm != null) {
            notice = ((TextView) ((ViewGroup) findInDialogs("lgame_radio_group")).getChildAt(0)).getText().toString();
            confirm.performClick();
        }
    }

    /**
     * Opens the screens the app's activities (or the application) started, in the order they were started
     * (Robolectric keeps one list for all of them and hands the last started first).
     */
    void follow() throws Exception {
        List<Intent> next = new ArrayList<>();
        for (Intent last; (last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            next.add(0, last);
        }
        for (Intent intent : next) {
            if (intent.getComponent() != null) {
                current = open(intent);
            }
        }
    }

    private Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // as the system does: a running singleTask activity gets the intent, and those above it finish
        if (RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
                == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK) {
            for (int i = 0; i < started.size(); i++) {
                ActivityController<? extends Activity> running = started.get(i);
                if (type.isInstance(running.get()) && !running.get().isFinishing()) {
                    for (ActivityController<? extends Activity> above : started.subList(i + 1, started.size())) {
                        above.get().finish();
                    }
                    return running.newIntent(intent).get();
                }
            }
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** As the system does: a finished activity is destroyed, and the one below it becomes current again. */
    void destroyFinished() {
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

    public static View findInDialogs(String... names) {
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
