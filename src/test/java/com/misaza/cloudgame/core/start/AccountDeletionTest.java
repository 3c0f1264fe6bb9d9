package com.misaza.cloudgame.core.start;

import static com.misaza.cloudgame.core.AppTestSupport.waitUntil;
import static com.misaza.cloudgame.core.start.LauncherUser.findInDialogs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.misaza.cloudgame.core.ui.activities.EldeTecMainActivity;
import com.ralsatec.official.R;
import com.ralsatec.official.activity.CustomWebAct;
import com.ralsatec.official.floatdlg.FloatDialog;
import com.ralsatec.official.floatui.FloatHelpButton;
import com.ralsatec.official.lib.widget.SecurityCodeViewNew;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AccountLoginRoutes;
import stubs.server.Stubs;

/**
 * From the launcher, the login of an account whose deletion is pending shows the SDK's notice, which revokes it; the
 * float menu's deletion page gets the token of the account that the user authorized for it.
 */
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

    @Test
    public void deletionPageOfTheFloatMenuGetsTheTokenOfTheAccountJustAuthorized() throws Exception {
        LauncherUser user = new LauncherUser("15827364910").launch().until(EldeTecMainActivity.class);
        FloatHelpButton.peekInstance().getLogoView().performClick();
        user.until(FloatDialog.class);
        ((ViewGroup) user.current.findViewById(R.id.float_dialog_tabs)).getChildAt(5).performClick(); // 设置
        user.stepUntil("problem row", () -> user.current.findViewById(R.id.floatview_setting_forget_pwd_rl) != null);
        user.current.findViewById(R.id.floatview_setting_forget_pwd_rl).performClick();
        user.stepUntil("problems", () -> findInDialogs("account_center_layout") != null);
        findInDialogs("account_center_layout").performClick(); // deletion: another account is authorized first
        String phone = "13976402158";
        ((TextView) findInDialogs("editTextPhone")).setText(phone);
        findInDialogs("btnNext").performClick();
        user.stepUntil("code sent", () -> findInDialogs("code_view") != null && AccountLoginRoutes.lastCode(phone) != null);
        ((SecurityCodeViewNew) findInDialogs("code_view")).getEditText().setText(AccountLoginRoutes.lastCode(phone));
        user.until(CustomWebAct.class);
        WebView page = user.current.findViewById(R.id.activity_web_view);
        waitUntil("page", () -> shadowOf(page).getLastLoadedUrl() != null);
        String token = Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("accessToken");
        assertEquals(phone, AccountLoginRoutes.userOfToken(token).phone);
    }
}
