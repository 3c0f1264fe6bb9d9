package com.misaza.cloudgame.core;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.eldetec.game.proguard.callback.GlobalLoginListener;
import com.misaza.cloudgame.core.datasource.EldeTecSDKManager;
import com.misaza.cloudgame.core.entity.ServerInitConfig;
import com.misaza.cloudgame.core.entity.UserAbilities;
import com.misaza.cloudgame.core.ui.base.BaseDialog;
import com.misaza.cloudgame.core.ui.base.DialogStackManager;
import com.eldetec.game.proguard.cloud.CloudApi;
import com.eldetec.game.proguard.dialog.ManagedDialog;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.util.LoginManager;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.Utils;
import com.torsato.bean.UserInfo;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubs.server.AccountLoginRoutes;
import stubs.server.AppBackendRoutes;
import stubs.server.Stubs;

/** Shared steps of the app tests: the stand-in servers, waiting for replies, a logged-in user. */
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

    /** The SDK's login answer as the app's login listener receives it. */
    public static UserInfo login(String uid) {
        UserInfo user = new UserInfo();
        user.setUid(uid);
        user.setUsername("player" + uid);
        user.setToken("token-" + uid);
        accountSession("pass" + uid);
        GlobalLoginListener.getInstance().onSuccess(user);
        return user;
    }

    /** A logged-in user with the server config and balances loaded, as Welcome leaves them for the home page. */
    public static void signedIn() {
        AtomicReference<ServerInitConfig> config = new AtomicReference<>();
        CloudApi.requestServerInit((c, msg) -> config.set(c));
        waitUntil("server config", () -> config.get() != null);
        EldeTecSDKManager.getInstance().setAppConfig(config.get());
        UserInfo user = new UserInfo();
        user.setUid("10001");
        user.setUsername("player");
        user.setToken("token");
        accountSession("pass10001");
        EldeTecSDKManager.getInstance().handleLoginSuccess(user);
        AtomicReference<UserAbilities> got = new AtomicReference<>();
        CloudApi.requestUserAbilities((abilities, msg) -> got.set(abilities));
        waitUntil("abilities", () -> got.get() != null);
        EldeTecSDKManager.getInstance().setUserAbilities(got.get());
    }

    /** The account SDK's session of a stand-in account signed in with its stored password, as its login dialog leaves it. */
    private static void accountSession(String name) {
        if (AccountLoginRoutes.findByName(name) == null) {
            AccountLoginRoutes.addUser(name, "secret1");
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> config = new AtomicReference<>();
        Utils.doNetWorkInit(activity, config::set); // as the login dialog loads the server config first
        waitUntil("account server config", () -> config.get() != null);
        BaseResult result = LoginManager.getInstance(activity).login(name, "secret1");
        SessionManager.handleLoginResult(activity, result, null, null, false, false, false, false);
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
