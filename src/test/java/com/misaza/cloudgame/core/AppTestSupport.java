package com.misaza.cloudgame.core;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.misaza.cloudgame.core.ui.base.BaseDialog;
import com.misaza.cloudgame.core.ui.base.DialogStackManager;
import com.eldetec.game.proguard.dialog.ManagedDialog;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Stack;
import java.util.function.BooleanSupplier;

import stubs.server.AppBackendRoutes;
import stubs.server.Stubs;

/** Shared steps of the app tests: the stand-in servers, waiting for replies, the screens and dialogs the app opened. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Starts the stand-ins (once) and puts the app backend back to its first state. */
    public static void startBackend() {
        Stubs.startAll();
        AppBackendRoutes.reset();
    }

    /** Runs the main looper until the condition holds (replies come on worker threads); fails after 15 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        waitUntil(what, 0, condition);
    }

    /** As waitUntil, moving the app's clock on by clockStepMs each round (for delayed work such as polling). */
    public static void waitUntil(String what, long clockStepMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clockStepMs));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Runs the main looper for ms of real time (work that other threads post meanwhile runs too). */
    public static void idleFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The activity the app started last (its intent must name that class), built and resumed. */
    public static <T extends Activity> T startedActivity(Activity from, Class<T> cls) {
        return startedActivity(from, cls, 0);
    }

    public static <T extends Activity> T startedActivity(Activity from, Class<T> cls, long clockStepMs) {
        return Robolectric.buildActivity(cls, startedIntent(from, cls, clockStepMs)).setup().get();
    }

    /** The intent of the activity the app started last, once it names that class. */
    public static Intent startedIntent(Activity from, Class<? extends Activity> cls, long clockStepMs) {
        waitUntil(cls.getSimpleName() + " started", clockStepMs, () -> {
            Intent next = shadowOf(from.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName());
        });
        return shadowOf(from.getApplication()).getNextStartedActivity();
    }

    /** The live dialog on top of the activity's stack, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends BaseDialog> T topDialog(Activity activity) {
        Stack<ManagedDialog> stack = DialogStackManager.getStack(activity);
        if (stack == null) {
            return null;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ManagedDialog d = stack.get(i);
            if (d != null && !d.isFinishing()) {
                return (T) d;
            }
        }
        return null;
    }
}
