package com.ralsatec.official.dialog;

import static com.misaza.cloudgame.core.AppTestSupport.idleFor;
import static com.misaza.cloudgame.core.AppTestSupport.waitUntil;
import static com.misaza.cloudgame.core.start.LauncherUser.findInDialogs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.misaza.cloudgame.core.start.LauncherUser;
import com.misaza.cloudgame.core.ui.activities.EldeTecMainActivity;
import com.ralsatec.official.R;
import com.ralsatec.official.activity.ZZActivity;
import com.ralsatec.official.data.AccountStore;
import com.ralsatec.official.lib.widget.SecurityCodeViewNew;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AccountLoginRoutes;
import stubs.server.Stubs;

/**
 * The account SDK's account center as the app opens it (home -> user center -> account security), after a phone login
 * from the launcher: login devices, linked accounts and changing the bound phone by SMS code (SessionUserTest: the
 * customer-service page, the tourist float and its real-name dialog, the tourist kick; AccountCenterTest: the
 * sub-account switch).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest {
    @BeforeClass
    public static void startStandIns() {
        Stubs.startAll();
    }

    private static final String PHONE = "13900139000";

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static BaseViewDialog top(LauncherUser user) {
        return DialogLauncher.getTopDialog(user.current);
    }

    /** The user taps a row of the account center (which ignores a tap within a second of the last) and waits for its screen. */
    private static BaseViewDialog tap(LauncherUser user, int row, Class<?> screen) throws Exception {
        Thread.sleep(1100);
        top(user).findViewById(row).performClick();
        waitUntil(screen.getSimpleName(), () -> screen.isInstance(top(user)) && top(user).isShowing());
        return top(user);
    }

    @Test
    public void accountCenterListsDevicesAndLinksAndChangesThePhoneBySms() throws Exception {
        AccountLoginRoutes.User account = AccountLoginRoutes.addUser(PHONE, null); // signed up by phone before, named by it
        account.phone = PHONE;
        account.loginType = 1;
        LauncherUser user = new LauncherUser(PHONE).launch().until(EldeTecMainActivity.class);
        account.devices.get(0).ip = "fe80::1"; // the login came over IPv6
        user.current.findViewById(com.misaza.cloudgame.core.R.id.iv_hp_user).performClick();
        findInDialogs("ll_u_acc").performClick();
        user.stepUntil("account center", () -> user.current instanceof ZZActivity && top(user) instanceof AccountCenterNewDialog
                && top(user).findViewById(R.id.zzsdk_rl_link).getVisibility() == View.VISIBLE);
        idleFor(500); // the device list, asked for when the center opened
        assertEquals(View.VISIBLE, top(user).findViewById(R.id.zzsdk_rl_privacy).getVisibility()); // the configuration names the game
        // its privacy row opens the privacy policy of the SDK's init configuration
        WebView privacy = ProtocolWebDialog.getWebView((ProtocolWebDialog) tap(user, R.id.zzsdk_rl_privacy, ProtocolWebDialog.class));
        assertTrue(shadowOf(privacy).getLastLoadedUrl(), shadowOf(privacy).getLastLoadedUrl().endsWith("/usdk/page/privacy"));
        top(user).onClickBack();

        // the login devices the server knows for this account
        ListView devices = (ListView) tap(user, R.id.zzsdk_rl_dm, AccountCenterDeviceManagerDialog.class).findViewById(R.id.lv_dvmg_list);
        assertEquals(account.devices.size(), devices.getAdapter().getCount());
        View device = row(devices, 0); // this device, as the login named it; the login sent no model
        assertEquals(View.VISIBLE, device.findViewById(R.id.tv_ac_di).getVisibility());
        assertEquals(device.getContext().getString(R.string.hg_sdk_dm_unknown_txt), ((TextView) device.findViewById(R.id.tv_ac_di_model)).getText().toString());
        assertEquals("本机(fe80::***)", ((TextView) device.findViewById(R.id.tv_ac_di_ip)).getText().toString()); // its address masked
        top(user).onClickBack();

        // the linked accounts: none of the eight platforms bound yet
        ListView links = (ListView) tap(user, R.id.zzsdk_rl_link, AccountCenterLinkDialog.class).findViewById(R.id.lv_link_ptf_list);
        assertEquals(8, links.getAdapter().getCount());
        assertEquals("未绑定", ((TextView) row(links, 0).findViewById(R.id.zzsdk_txt_link_type)).getText().toString());
        top(user).onClickBack();

        // change the bound phone: the code sent to the old phone, then a new number, whose code binds it
        SecurityCodeViewNew oldCode = (SecurityCodeViewNew) tap(user, R.id.zzsdk_tv_switch_bind_phone, AccountCenterSMSDialog.class)
                .findViewById(R.id.code_view);
        oldCode.getEditText().setText(AccountLoginRoutes.lastCode(PHONE));
        waitUntil("new phone", () -> top(user) instanceof AccountCenterBindPhoneDialog && top(user).isShowing());
        String phone = "13900139010";
        ((EditText) top(user).findViewById(R.id.editTextPhone)).setText(phone);
        top(user).findViewById(R.id.btnNext).performClick();
        waitUntil("code of the new phone", () -> top(user) instanceof AccountCenterSMSDialog && top(user).isShowing()
                && AccountLoginRoutes.lastCode(phone) != null);
        SecurityCodeViewNew code = (SecurityCodeViewNew) top(user).findViewById(R.id.code_view);
        code.getEditText().setText("000000".equals(AccountLoginRoutes.lastCode(phone)) ? "111111" : "000000");
        idleFor(1500);
        assertEquals(PHONE, account.phone); // a wrong code binds nothing
        code.getEditText().setText(AccountLoginRoutes.lastCode(phone));
        waitUntil("phone bound", () -> phone.equals(account.phone));
        waitUntil("back at the account center", () -> top(user) instanceof AccountCenterNewDialog);
        assertEquals(phone, ((TextView) top(user).findViewById(R.id.zzsdk_tv_account_center_uid)).getText().toString()); // its name
        assertEquals(phone, AccountStore.getInstance(user.current).getAccounts()[0].account); // what the next login (a sub-account switch) sends
        // a second change to the number now bound is refused as the same number
        String used = AccountLoginRoutes.lastCode(phone);
        SecurityCodeViewNew again = (SecurityCodeViewNew) tap(user, R.id.zzsdk_tv_switch_bind_phone, AccountCenterSMSDialog.class).findViewById(R.id.code_view);
        waitUntil("code of the bound phone", () -> !used.equals(AccountLoginRoutes.lastCode(phone)));
        again.getEditText().setText(AccountLoginRoutes.lastCode(phone));
        waitUntil("new phone again", () -> top(user) instanceof AccountCenterBindPhoneDialog && top(user).isShowing());
        ((EditText) top(user).findViewById(R.id.editTextPhone)).setText(phone);
        top(user).findViewById(R.id.btnNext).performClick();
        waitUntil("same number", () -> user.current.getString(R.string.zzsdk_phone_same).equals(ShadowToast.getTextOfLatestToast()));
        top(user).onClickClose();
        user.stepUntil("home", () -> user.current instanceof EldeTecMainActivity);
    }
}
