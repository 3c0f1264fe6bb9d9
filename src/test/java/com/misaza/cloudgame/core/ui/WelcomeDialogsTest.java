/*
 * Builds the welcome activity directly with Robolectric, with a backend flag set first so the
 * answers it gets during setup decide which dialog appears. A down backend must lead to a retry
 * dialog; once the backend is back, that dialog's second button loads the server config. A minimum
 * version of 999.0 must lead to the upgrade dialog, whose second button starts a browser intent
 * for the download page.
 */
package com.misaza.cloudgame.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.misaza.cloudgame.core.AppTestSupport;
import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.ui.activities.EldeTecAppWelcomeActivity;
import com.misaza.cloudgame.core.ui.dialog.DoubleButtonDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AppBackendRoutes;
import stubs.server.Stubs;

/** Welcome's dialogs on the backend's answers: retry when the config fails (A3), forced upgrade (A4). */
@RunWith(RobolectricTestRunner.class)
public class WelcomeDialogsTest {
    @BeforeClass
    public static void servers() {
        Stubs.startAll(); // before the Application: every server the app names points at the stand-ins
    }

    @Before
    public void setUp() {
        AppTestSupport.startBackend();
    }

    @Test
    public void failedConfigOffersRetryThatLoadsIt() {
        // Set before buildActivity because setup() takes the activity through creation and resume,
        // and the config request starts there.
        AppBackendRoutes.state().down = true;
        EldeTecAppWelcomeActivity welcome = Robolectric.buildActivity(EldeTecAppWelcomeActivity.class).setup().get();
        AppTestSupport.waitUntil("retry dialog", () -> AppTestSupport.topDialog(welcome) instanceof DoubleButtonDialog);

        // Cleared before the click so the retry reaches a working backend; the dialog's second
        // button is the retry.
        AppBackendRoutes.state().down = false;
        AppTestSupport.topDialog(welcome).findViewById(R.id.btn_two).performClick();
        // A value in the view model's serverConfig shows that the retry loaded the config.
        AppTestSupport.waitUntil("config", () -> welcome.viewModel.serverConfig.getValue() != null);
    }

    @Test
    public void oldVersionGetsForcedUpgradeThatOpensTheDownload() {
        // A minimum far above the app's version, so the welcome check must call for an upgrade.
        AppBackendRoutes.state().minVersion = "999.0";
        EldeTecAppWelcomeActivity welcome = Robolectric.buildActivity(EldeTecAppWelcomeActivity.class).setup().get();
        AppTestSupport.waitUntil("upgrade dialog", () -> AppTestSupport.topDialog(welcome) instanceof DoubleButtonDialog);
        DoubleButtonDialog dialog = AppTestSupport.topDialog(welcome);
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.tv_bt_title)).getText().toString());

        dialog.findViewById(R.id.btn_two).performClick();
        // Takes the next intent from Robolectric's record of started activities; null means the
        // button started nothing.
        Intent browser = shadowOf(welcome.getApplication()).getNextStartedActivity();
        assertNotNull(browser);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The expected address is built from the cloudgame.host system property plus the download
        // path.
        assertEquals(System.getProperty("cloudgame.host") + "/app/download", browser.getDataString());
    }
}
