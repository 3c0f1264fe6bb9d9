package com.misaza.cloudgame.core.start;

import static com.misaza.cloudgame.core.start.LauncherUser.findInDialogs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.CheckBox;

import com.misaza.cloudgame.core.ui.activities.EldeTecMainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AccountLoginRoutes;
import stubs.server.Stubs;

/** From the launcher, the login of an account whose deletion is pending shows the SDK's notice, which revokes it. */
@RunWith(RobolectricTestRunner.class)
public class AccountDeletionTest {
    @BeforeClass
    public static void startStandIns() {
        Stubs.startAll();
    }

    @Test
    public void loginOfADeletedAccountOffersTheRevokeAndThenGoesOn() throws Exception {
        AccountLoginRoutes.User account = AccountLoginRoutes.addUser("del0138022", null);
        account.phone = "13800138022";
        account.loginType = 1;
        account.deletedAt = System.currentTimeMillis() - 60000; // the account's deletion page asked for it a minute ago
        LauncherUser user = new LauncherUser("13800138022").launch();
        user.stepUntil("deletion notice", () -> findInDialogs("protocol_check_box") != null);
        assertFalse(findInDialogs("next_btn").isEnabled());

        ((CheckBox) findInDialogs("protocol_check_box")).setChecked(true);
        findInDialogs("next_btn").performClick();
        user.stepUntil("revoked", () -> findInDialogs("execute_time_txt") != null);
        assertEquals(-1, account.deletedAt);
        findInDialogs("confirm_btn").performClick();
        user.until(EldeTecMainActivity.class);
    }
}
