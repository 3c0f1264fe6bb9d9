package com.misaza.cloudgame.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.eldetec.game.proguard.callback.OnViewClickListener;
import com.eldetec.game.proguard.ui.DialogLauncher;
import com.google.gson.Gson;
import com.misaza.cloudgame.core.AppTestSupport;
import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.entity.WelfareInfo;
import com.misaza.cloudgame.core.ui.base.DialogStackManager;
import com.misaza.cloudgame.core.ui.dialog.DoubleButtonDialog;
import com.misaza.cloudgame.core.ui.dialog.GamingWelfareTipDialog;
import com.misaza.cloudgame.core.ui.dialog.SingleButtonDialog;
import com.misaza.cloudgame.core.ui.dialog.TimeWillEndTipDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.server.Stubs;

/** The dialog stack and the base dialogs' hooks (J25, J22 countdown, J24 in-game welfare tip). */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    @BeforeClass
    public static void servers() {
        Stubs.startAll(); // before the Application: every server the app names points at the stand-ins
    }

    private Activity host;

    @Before
    public void setUp() {
        AppTestSupport.startBackend();
        // A new plain Activity for each test, so the stack checks on this host see only that
        // test's dialogs.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void stackShowsNewestAndGoesBackToTheOneBelow() {
        AtomicBoolean clicked = new AtomicBoolean();
        DialogLauncher.getInstance().showSingleButtonDialog(host, "first", "one", "ok");
        // The second dialog goes on top of the first; its listener only records the click, so the
        // test can tell that btn_two reached it.
        DialogLauncher.getInstance().showDoubleButton(host, "second", "two", "no", "yes", null,
                new OnViewClickListener() {
                    @Override
                    public void onViewClick(android.view.View v) {
                        clicked.set(true);
                    }
                });
        DoubleButtonDialog top = AppTestSupport.topDialog(host);
        assertEquals("second", ((TextView) top.findViewById(R.id.tv_bt_title)).getText().toString());

        top.findViewById(R.id.btn_two).performClick();
        // Idling the main looper runs the work the click posted before the checks: the listener
        // ran, the double-button dialog left the stack, and the single-button one below is on top
        // and showing again.
        ShadowLooper.idleMainLooper();
        assertTrue(clicked.get());
        assertFalse(DialogStackManager.isDialogShowing(host, DoubleButtonDialog.class));
        assertTrue(AppTestSupport.topDialog(host) instanceof SingleButtonDialog);
        assertTrue(((SingleButtonDialog) AppTestSupport.topDialog(host)).isShowing());
    }

    @Test
    public void gamingWelfareTipClosesItselfAfterThreeSeconds() {
        WelfareInfo info = new Gson().fromJson("{\"name\":\"gift\",\"giftType\":2,\"giftVal\":\"30\",\"unit\":\"min\"}",
                WelfareInfo.class);
        DialogLauncher.getInstance().showGamingWelfareTip(host, info, null);
        assertTrue(DialogStackManager.isDialogShowing(host, GamingWelfareTipDialog.class));

        // Moving the looper clock by exactly three seconds runs the tip's delayed close; the JSON
        // gives a gift of type 2 worth 30 min.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(DialogStackManager.isDialogShowing(host, GamingWelfareTipDialog.class));
    }

    @Test
    public void idleCountdownRunsDownAndCloses() {
        // The countdown starts at 2 seconds; after the dialog leaves the stack, remainingSeconds
        // must read 0, so it counts all the way down before closing.
        DialogLauncher.getInstance().showTimeWillEndTip(host, 2, null);
        TimeWillEndTipDialog dialog = AppTestSupport.topDialog(host);
        assertSame(TimeWillEndTipDialog.class, dialog.getClass());

        AppTestSupport.waitUntil("countdown end", () -> !DialogStackManager.isDialogShowing(host, TimeWillEndTipDialog.class));
        assertEquals(0, dialog.remainingSeconds.get());
    }
}
