/*
 * Drives the SDK's float menu activity under Robolectric against the stub servers, which are
 * started once for the class. Most tests build FloatDialog directly from an Intent whose
 * "position" extra picks the opening tab page. They then read whatever fragment the tab container
 * holds and wait for its server-fed content. The settings test instead runs the whole app: a
 * LauncherUser logs in and opens the menu through the float button. The voucher and help tests
 * first run the SDK's network init through configured(), so the server configuration they depend
 * on is loaded.
 */
package com.ralsatec.official.floatdlg;

import static com.misaza.cloudgame.core.AppTestSupport.waitUntil;
import static com.misaza.cloudgame.core.start.LauncherUser.findInDialogs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.misaza.cloudgame.core.initializer.CloudAppApplication;
import com.misaza.cloudgame.core.start.LauncherUser;
import com.misaza.cloudgame.core.ui.activities.EldeTecMainActivity;
import com.ralsatec.official.R;
import com.ralsatec.official.RalsaTecManager;
import com.ralsatec.official.activity.CustomWebAct;
import com.ralsatec.official.dialog.BaseViewDialog;
import com.ralsatec.official.dialog.DialogLauncher;
import com.ralsatec.official.dialog.PeopleAppealDialog;
import com.ralsatec.official.floatdlg.fragment.FloatSettingFragment;
import com.ralsatec.official.floatdlg.fragment.GiftDetailFragment;
import com.ralsatec.official.floatdlg.fragment.GiftRecordFragment;
import com.ralsatec.official.floatdlg.fragment.YouMayLikeDetailFragment;
import com.ralsatec.official.floatui.FloatHelpButton;
import com.ralsatec.official.lib.widget.SecurityCodeViewNew;
import com.ralsatec.official.util.Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import java.util.concurrent.atomic.AtomicReference;

import stubs.server.AccountLoginRoutes;
import stubs.server.Stubs;

/** The float button after login, the float menu and the account pages, against the SDK server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FloatDialogTest {

    @BeforeClass
    public static void servers() {
        // Started before any test, so every page's request in this class finds its routes.
        Stubs.startAll();
    }

    private static FloatDialog open(Intent intent) {
        // setup() takes the activity through create, start and resume, so its first tab page is
        // attached and has views when this returns.
        return Robolectric.buildActivity(FloatDialog.class, intent).setup().get();
    }

    private static Fragment page(FloatDialog dialog) {
        // Null until a page is added. When a page navigates (a list to its detail), the container
        // holds a new fragment, so callers ask again inside waitUntil rather than keep the old
        // one.
        return dialog.getSupportFragmentManager().findFragmentById(R.id.tabview_fragment_container);
    }

    @Test
    public void giftsPageListsGiftsAndAClaimOpensTheGiftDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FloatDialog dialog = open(new Intent(app, FloatDialog.class).putExtra("position", 0));
        assertTrue(page(dialog) instanceof GiftRecordFragment);
        // The offers list is the second child of the page's root view, so this index follows that
        // fragment's layout.
        ListView offers = (ListView) ((android.view.ViewGroup) page(dialog).getView()).getChildAt(1);
        // The adapter is set only once the server's reply arrives, so both the null check and the
        // count of two sit inside the poll.
        waitUntil("two offers", () -> offers.getAdapter() != null && offers.getAdapter().getCount() == 2);

        // getView with no recycled view inflates a fresh row for the first offer, with the
        // adapter's click wiring on its claim button. The click therefore works without the list
        // ever laying out.
        android.view.View row = offers.getAdapter().getView(0, null, offers);
        row.findViewById(R.id.get_gift_item_btn).performClick();
        waitUntil("gift detail", () -> page(dialog) instanceof GiftDetailFragment);
    }

    @Test
    public void youMayLikePageListsTheRecommendedGamesAndOpensOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class); // the manifest's, as at app start
        FloatDialog dialog = open(new Intent(app, FloatDialog.class).putExtra("position", 2));
        // On this page the fragment's root view is itself the list.
        ListView games = (ListView) page(dialog).getView();
        waitUntil("two games", () -> games.getAdapter() != null && games.getAdapter().getCount() == 2);
        // The adapter's items are the game names, so position 1 is the second game.
        assertEquals("游戏g2", games.getAdapter().getItem(1));

        // A null view with position 1 and id 1 is enough, since the item listener only needs the
        // position.
        games.performItemClick(null, 1, 1);
        // The detail fields may be filled after the fragment is in place, so the wait covers both
        // the page switch and the bound name.
        waitUntil("game detail", () -> page(dialog) instanceof YouMayLikeDetailFragment
                && "游戏g2".contentEquals(((TextView) dialog.findViewById(R.id.yml_detail_game_name)).getText()));
        assertEquals("简介", ((TextView) dialog.findViewById(R.id.yml_detail_game_desc)).getText().toString());
    }

    @Test
    @Config(application = CloudAppApplication.class)
    public void floatButtonShowsAfterLoginItsMenuHidesItAndOpensDeletionForTheAccountAuthorized() throws Exception {
        // The method-level Config replaces the class's plain Application with the app's own, so
        // the full launcher flow runs. The phone login ends on the home activity.
        LauncherUser user = new LauncherUser("13655550002").launch().until(EldeTecMainActivity.class);
        Activity home = user.current;
        // The root view is taken once. The wait checks that this same view is attached to home's
        // content frame and shown.
        View button = FloatHelpButton.peekInstance().getRootView();
        waitUntil("float button on home", () -> button.getParent() == home.findViewById(android.R.id.content)
                && button.getVisibility() == View.VISIBLE);

        FloatHelpButton.peekInstance().getLogoView().performClick();
        // Clicking the logo starts the menu activity, and until() waits for it to be in front.
        user.until(FloatDialog.class);
        FloatDialog menu = (FloatDialog) user.current;
        ((ViewGroup) menu.findViewById(R.id.float_dialog_tabs)).getChildAt(5).performClick(); // 设置
        // The page's view exists only after the fragment has created it, so both checks are needed
        // before findViewById.
        waitUntil("settings page", () -> page(menu) instanceof FloatSettingFragment && page(menu).getView() != null);
        assertEquals(View.VISIBLE, page(menu).getView().findViewById(R.id.floatview_setting_forget_pwd_rl).getVisibility()); // the configuration's problem rows
        // Checked means the float button is shown. Unchecking it should both hide the button on
        // the menu and clear the manager's flag, which is asserted below.
        Switch shown = page(menu).getView().findViewById(R.id.floatview_setting_hide_float_switch);
        assertTrue(shown.isChecked());
        shown.setChecked(false);
        // the button follows the activity in front (here the menu) and is hidden there
        waitUntil("float button hidden", () -> FloatHelpButton.peekInstance().getRootView().getVisibility() == View.GONE);
        assertFalse(RalsaTecManager.isShowFloat());

        // the problems row, then its deletion row: another account is authorized first, by phone and code
        page(menu).getView().findViewById(R.id.floatview_setting_forget_pwd_rl).performClick();
        // stepUntil lets the launcher user act between checks until the problems dialog's layout
        // can be found.
        user.stepUntil("problems", () -> findInDialogs("account_center_layout") != null);
        findInDialogs("account_center_layout").performClick();
        // its method row holds the enabled methods, never the guest one
        assertFalse(findInDialogs("llytQuickLogin").isShown() || findInDialogs("btnQQ").isShown()); // no QQ SDK here
        assertTrue(findInDialogs("btnWeChat").isShown() && findInDialogs("llytPlatformLogin").isShown());
        // over the float menu its default texts read on its white panel, as over home (the menu's theme is light)
        assertTrue(Color.luminance(((TextView) findInDialogs("zzsdk_tv_lg_protocol")).getCurrentTextColor()) < 0.1);
        // This is a different number from the one logged in at launch. The token on the deletion
        // page must therefore belong to this newly authorized account, not to the session.
        String phone = "13976402158";
        ((TextView) findInDialogs("editTextPhone")).setText(phone);
        findInDialogs("btnNext").performClick();
        // The code view appears once the next step opens, and the stub records the code it sent,
        // which is then typed in.
        user.stepUntil("code sent", () -> findInDialogs("code_view") != null && AccountLoginRoutes.lastCode(phone) != null);
        ((SecurityCodeViewNew) findInDialogs("code_view")).getEditText().setText(AccountLoginRoutes.lastCode(phone));
        user.until(CustomWebAct.class); // the deletion page, for the account just authorized
        WebView web = user.current.findViewById(R.id.activity_web_view);
        // The account is recovered from the accessToken query parameter of the last URL the web
        // view loaded. The stub maps that token back to its user.
        String token = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("accessToken");
        assertEquals(phone, AccountLoginRoutes.userOfToken(token).phone);
    }

    /** The SDK's init has loaded the server configuration. */
    private static Activity configured() {
        // A bare activity as the context for the SDK's init.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> answer = new AtomicReference<>();
        // Init reports through the callback. Any non-null answer ends the wait; its content is not
        // checked.
        Utils.doNetWorkInit(host, answer::set);
        waitUntil("server config", () -> answer.get() != null);
        return host;
    }

    @Test
    public void voucherPageLoadsTheServersVoucherPage() throws Exception {
        // The returned activity is not needed here; only the configuration the init loaded is.
        configured();
        FloatDialog dialog = open(new Intent(RuntimeEnvironment.getApplication(), FloatDialog.class).putExtra("position", 1));
        WebView web = dialog.findViewById(R.id.wv_voucher);
        waitUntil("voucher page", () -> shadowOf(web).getLastLoadedUrl() != null);
        // The voucher URL is built from the "cloudgame.host" system property plus the page path.
        // startsWith leaves the query string free.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(System.getProperty("cloudgame.host") + "/sdksrv/page/voucher?"));
    }

    @Test
    public void helpShowsTheServersContact() throws Exception {
        // The help dialog is opened over the configured host with fresh, empty params.
        BaseViewDialog help = DialogLauncher.show(configured(), PeopleAppealDialog.class, DialogLauncher.newParams(), true);
        TextView contact = help.findViewById(R.id.people_appeal_wechat_public);
        // The contact text comes from the server configuration, so it is polled rather than read
        // at once.
        waitUntil("contact", () -> "stub-wechat".contentEquals(contact.getText()));
    }
}
