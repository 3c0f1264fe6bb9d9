package com.misaza.cloudgame.core.start;

import static com.misaza.cloudgame.core.start.LauncherUser.findInDialogs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misaza.cloudgame.core.ui.activities.EldeTecMainActivity;
import com.ralsatec.official.activity.ZZActivity;
import com.ralsatec.official.dialog.AccountCenterNewDialog;
import com.ralsatec.official.dialog.DialogLauncher;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AccountLoginRoutes;
import stubs.server.Stubs;

/**
 * The account SDK's account center from the launcher, with a real SMS login: the account name the server gave
 * the SMS user, and a sub-account switch that reaches the app.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {
    @BeforeClass
    public static void startStandIns() {
        Stubs.startAll();
    }

    @Test
    public void subAccountSwitchInTheAccountCenterReachesHomeUnderTheSubAccount() throws Exception {
        LauncherUser user = new LauncherUser("13800138021").launch().until(EldeTecMainActivity.class);
        Activity home = user.current;
        AccountLoginRoutes.User account = AccountLoginRoutes.findByPhone("13800138021");
        AccountLoginRoutes.addSubAccount(account, "second01");

        // home -> user center -> account security: the SDK's account center shows the account name the server gave
        home.findViewById(id(home, "iv_hp_user")).performClick();
        findInDialogs("ll_u_acc").performClick();
        user.stepUntil("account center", () -> user.current instanceof ZZActivity
                && DialogLauncher.getTopDialog(user.current) instanceof AccountCenterNewDialog);
        assertEquals(account.loginName, ((TextView) findInDialogs("zzsdk_tv_account_center_uid")).getText().toString());

        Thread.sleep(1100); // the account center ignores a tap within a second of the last
        findInDialogs("zzsdk_tv_switch_account").performClick();
        user.stepUntil("both sub-accounts", () -> findInDialogs("sub_account_list") != null
                && ((LinearLayout) findInDialogs("sub_account_list")).getChildCount() == 4); // each row has its divider
        ((LinearLayout) findInDialogs("sub_account_list")).getChildAt(2).performClick();
        findInDialogs("confirm_btn").performClick();
        // the app's switch-account listener takes the new user back through the welcome screen to a new home
        user.stepUntil("home again", () -> user.current instanceof EldeTecMainActivity && user.current != home);
        user.stepUntil("the sub-account's ID", () -> ((TextView) user.current.findViewById(id(user.current, "tv_hp_uid")))
                .getText().toString().equals("通行证ID：second01"));
        assertTrue(home.isDestroyed());
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
