package com.misaza.cloudgame.core.start;

import static com.misaza.cloudgame.core.AppTestSupport.idleFor;
import static com.misaza.cloudgame.core.AppTestSupport.waitUntil;
import static com.misaza.cloudgame.core.start.LauncherUser.findInDialogs;
import static org.junit.Assert.assertFalse;

import android.widget.CheckBox;

import com.ralsatec.official.R;
import com.ralsatec.official.dialog.BaseViewDialog;
import com.ralsatec.official.dialog.DialogLauncher;
import com.ralsatec.official.dialog.LoginNewDialog;
import com.ralsatec.official.dialog.LoginOneClickDialog;
import com.ralsatec.official.util.Constants;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Stubs;

/** One-key login from the launcher: the channel's init asks the carrier, and its failure leaves the phone login usable. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginTest {
    @BeforeClass
    public static void startStandIns() {
        Stubs.startAll();
    }

    @Test
    public void oneKeyLoginStartsWithTheChannelAndItsFailureLeavesTheLoginUsable() throws Exception {
        LauncherUser user = new LauncherUser("13800138027").launch();
        // the server config turns one-key login on: the channel's init (from the app's start) asks the carrier
        user.stepUntil("phone login", () -> findInDialogs("editTextPhone") != null);
        waitUntil("one-key phone lookup answered", () -> "success".equals(Constants.advanceGetPhoneResultDesc));
        assertFalse(Constants.isAdvanceGetPhoneSuccess); // no carrier network
        assertFalse(findInDialogs("btnOneClickLogin").isShown());

        // the phone screen's one-key button (a device with a carrier shows it) opens the one-key screen; its failure
        // leads back to the phone login
        idleFor(1100); // the screen ignores a second tap within a second
        findInDialogs("btnOneClickLogin").performClick();
        waitUntil("one-key login shown", () -> DialogLauncher.getTopDialog(user.current) instanceof LoginOneClickDialog
                && DialogLauncher.getTopDialog(user.current).isShowing());
        BaseViewDialog oneKey = DialogLauncher.getTopDialog(user.current);
        ((CheckBox) oneKey.findViewById(R.id.zzsdk_ck_lg_protocol)).setChecked(true);
        oneKey.findViewById(R.id.btnNext).performClick();
        waitUntil("failure message", 200, () -> "zzsdk login no pwd error".equals(ShadowToast.getTextOfLatestToast()));
        oneKey.findViewById(R.id.btnOtherLogin).performClick();
        waitUntil("phone login again", () -> DialogLauncher.getTopDialog(user.current) instanceof LoginNewDialog
                && DialogLauncher.getTopDialog(user.current).isShowing());
    }
}
