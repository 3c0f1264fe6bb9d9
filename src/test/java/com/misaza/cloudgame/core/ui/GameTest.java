package com.misaza.cloudgame.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.game.proguard.device.SpUtil;
import com.eldetec.game.proguard.floatball.BallSide;
import com.misaza.cloudgame.core.AppTestSupport;
import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.datasource.EldeTecGameBackgroundService;
import com.misaza.cloudgame.core.start.LauncherUser;
import com.misaza.cloudgame.core.ui.activities.EldeTecAppGameActivity;
import com.misaza.cloudgame.core.ui.activities.EldeTecMainActivity;
import com.misaza.cloudgame.core.ui.base.BaseDialog;
import com.misaza.cloudgame.core.ui.dialog.DoubleButtonDialog;
import com.misaza.cloudgame.core.ui.dialog.FloatSettingDialog;
import com.misaza.cloudgame.core.ui.dialog.NodeListNewDialog;
import com.ralsatec.official.floatdlg.KFActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AppBackendRoutes;
import stubs.server.PaasRoutes;
import stubs.server.Stubs;

/** Start game (E1), queue (E2), the game screen (E3) and its float-ball settings (E4). */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    @BeforeClass
    public static void servers() {
        Stubs.startAll(); // before the Application: every server the app names points at the stand-ins
    }

    @Test
    public void startPicksNodeQueuesThenOpensTheGameScreen() throws Exception {
        AppTestSupport.startBackend();
        LauncherUser user = new LauncherUser("13800138021").launch().until(EldeTecMainActivity.class);
        user.backend().freeMinutes = 60; // a new user has no play time: the test gives some, seen on return
        user.leaveAndReturn();
        AppBackendRoutes.state().playersAhead = 1;
        SpUtil.setOptimalNode(false); // the node list instead of the optimal node
        EldeTecMainActivity home = (EldeTecMainActivity) user.current;
        AppTestSupport.waitUntil("free minutes", () -> "60".equals(home.binding.tvHpFreeLeftTime.getText().toString()));
        // Robolectric hands bindService the binder registered here (it starts no service itself)
        shadowOf(home.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(home, EldeTecGameBackgroundService.class),
                Robolectric.setupService(EldeTecGameBackgroundService.class).onBind(null));

        home.binding.btnHpStartgame.performClick();
        BaseDialog top = AppTestSupport.topDialog(home);
        if (top instanceof DoubleButtonDialog) { // mobile network warning: continue
            top.findViewById(R.id.btn_two).performClick();
        }
        AppTestSupport.waitUntil("node dialog", () -> AppTestSupport.topDialog(home) instanceof NodeListNewDialog);
        LinearLayout nodes = AppTestSupport.topDialog(home).findViewById(R.id.ll_node_item_container);
        assertTrue(nodes.getChildCount() >= 2);
        for (int i = 0; i < nodes.getChildCount(); i += 2) { // rows sort by ping: pick South 1 by its name
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            nodes.getChildAt(i).findViewsWithText(found, "South 1", View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                nodes.getChildAt(i).performClick();
            }
        }

        AppTestSupport.waitUntil("queue view", () -> home.binding.llQueueRoot.getVisibility() == View.VISIBLE);
        assertEquals("1", AppBackendRoutes.state().lastDispatch.get("toGpid"));
        assertEquals("node-south-1", AppBackendRoutes.state().lastDispatch.get("desc"));
        assertTrue(PaasRoutes.chosenNodes.containsValue("node-south-1")); // the PaaS seats the player there
        AppTestSupport.waitUntil("game started", 500, () -> shadowOf(home.getApplication()).peekNextStartedActivity() != null);
        user.stepUntil("game screen", () -> user.current instanceof EldeTecAppGameActivity);
        EldeTecAppGameActivity game = (EldeTecAppGameActivity) user.current;
        assertTrue(game.binding.gameContainer.getChildCount() > 0);

        // float ball settings (E4): quality choices, then exit the game back to the home page
        AppTestSupport.waitUntil("game entered", 200, () -> game.binding.ivHwBg.getVisibility() == View.GONE);
        game.floatMenuListener.onBallClick(BallSide.LEFT);
        FloatSettingDialog settings = AppTestSupport.topDialog(game);
        RecyclerView quality = settings.findViewById(R.id.rv_f_quality);
        assertEquals(3, quality.getAdapter().getItemCount());
        settings.findViewById(R.id.btn_f_fb).performClick(); // feedback: the account SDK's customer-service page
        assertNotNull(AppTestSupport.startedIntent(game, KFActivity.class, 0));
        settings.findViewById(R.id.btn_f_exit).performClick();
        AppTestSupport.topDialog(game).findViewById(R.id.btn_one).performClick();
        assertTrue(game.isFinishing());
        // the game started with home brought forward (singleTask), not a second home: the exit shows this one
        user.stepUntil("the one home", () -> user.current == home);
    }
}
