package com.misaza.cloudgame.core.start;

import static com.misaza.cloudgame.core.AppTestSupport.idleFor;
import static com.misaza.cloudgame.core.AppTestSupport.waitUntil;
import static com.misaza.cloudgame.core.start.LauncherUser.findInDialogs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.misaza.cloudgame.core.ui.activities.EldeTecMainActivity;
import com.ralsatec.official.R;
import com.ralsatec.official.activity.CustomWebAct;
import com.ralsatec.official.lib.widget.SecurityCodeViewNew;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AccountLoginRoutes;
import stubs.server.Stubs;

/**
 * From the launcher, the login of an account whose deletion is pending shows the SDK's notice, which revokes it; the
 * login screen's help opens the deletion page with the token of the account that the user authorized for it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountDeletionTest {
    @BeforeClass
    public static void startStandIns() {
        Stubs.startAll();
    }

    @Test
    public void loginOfADeletedAccountOffersTheRevokeAndThenGoesOn() throws Exception {
        // The stub user is filled in field by field after it is added; its phone must match the
        // one the LauncherUser below logs in with.
        AccountLoginRoutes.User account = AccountLoginRoutes.addUser("del0138022", null);
        account.phone = "13800138022";
        account.loginType = 1;
        account.deletedAt = System.currentTimeMillis() - 60000; // the account's deletion page asked for it a minute ago
        LauncherUser user = new LauncherUser("13800138022").launch();
        user.stepUntil("deletion notice", () -> findInDialogs("protocol_check_box") != null);
        // The next button starts disabled and is only clicked after the agreement box has been
        // checked.
        assertFalse(findInDialogs("next_btn").isEnabled());
        // The notice's window parameters are read from the root view of a button inside it, so
        // width against height tells the layout's orientation.
        WindowManager.LayoutParams notice = (WindowManager.LayoutParams) findInDialogs("next_btn").getRootView().getLayoutParams();
        assertTrue("the landscape notice is wider than tall", notice.width > notice.height);

        ((CheckBox) findInDialogs("protocol_check_box")).setChecked(true);
        findInDialogs("next_btn").performClick();
        user.stepUntil("revoked", () -> findInDialogs("execute_time_txt") != null);
        // The stub sets deletedAt to -1 when it receives the revoke, so this checks the server
        // side, not just the dialog.
        assertEquals(-1, account.deletedAt);
        findInDialogs("confirm_btn").performClick();
        user.until(EldeTecMainActivity.class);
    }

    @Test
    public void deletionPageOfTheLoginScreensHelpGetsTheTokenOfTheAccountAuthorized() throws Exception {
        LauncherUser user = new LauncherUser("13976402150").launch();
        // isShown is checked as well as presence, since the view can exist before the login screen
        // is visible.
        user.stepUntil("login screen", () -> findInDialogs("zzsdk_iv_help") != null && findInDialogs("zzsdk_iv_help").isShown());
        findInDialogs("zzsdk_iv_help").performClick(); // the problems page, before any login
        idleFor(500);
        findInDialogs("account_center_layout").performClick();
        idleFor(500);
        // This phone differs from the launcher's, so the token check below proves the page gets
        // the account authorized here rather than the launcher's user.
        String phone = "13976402159";
        ((TextView) findInDialogs("editTextPhone")).setText(phone);
        findInDialogs("btnNext").performClick();
        // The code is read back from the stub, which keeps the last code it sent for each phone.
        waitUntil("code sent", () -> findInDialogs("code_view") != null && AccountLoginRoutes.lastCode(phone) != null);
        ((SecurityCodeViewNew) findInDialogs("code_view")).getEditText().setText(AccountLoginRoutes.lastCode(phone));
        // Up to 40 rounds of 250 ms, about ten seconds; the loop stops as soon as the web activity
        // is current.
        for (int step = 0; step < 40 && !(user.current instanceof CustomWebAct); step++) { // as until, without the login's steps
            idleFor(250);
            user.follow();
        }
        WebView page = user.current.findViewById(R.id.activity_web_view);
        // The token travels as the accessToken query parameter of the URL the shadow recorded as
        // last loaded.
        String token = Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("accessToken");
        assertEquals(phone, AccountLoginRoutes.userOfToken(token).phone);
    }
}
