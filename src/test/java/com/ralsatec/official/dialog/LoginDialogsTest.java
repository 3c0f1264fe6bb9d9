package com.ralsatec.official.dialog;

import static com.misaza.cloudgame.core.AppTestSupport.idleFor;
import static com.misaza.cloudgame.core.AppTestSupport.waitUntil;
import static com.misaza.cloudgame.core.start.LauncherUser.findInDialogs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.misaza.cloudgame.core.start.LauncherUser;
import com.misaza.cloudgame.core.ui.activities.EldeTecMainActivity;
import com.ralsatec.official.R;
import com.ralsatec.official.data.AccountInfo;
import com.ralsatec.official.data.AccountStore;
import com.ralsatec.official.data.ChannelBinding;
import com.ralsatec.official.third.ThirdChannel;
import com.ralsatec.official.util.SessionManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AccountLoginRoutes;
import stubs.server.Stubs;

/**
 * The account SDK's login screens as the app opens them from the launcher, against the account stand-in: the phone
 * screen's refusals, the account and password login, and the login history after a switch of account (every launcher
 * test: the phone and SMS login; OneKeyLoginTest: one-key; LoginToHomeTest: WeChat with its app).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogsTest {
    @BeforeClass
    public static void startStandIns() {
        Stubs.startAll();
    }

    private static BaseViewDialog top(LauncherUser user) {
        return DialogLauncher.getTopDialog(user.current);
    }

    /** The login method of this channel in the login screen's row of methods. */
    private static View method(ThirdChannel channel) {
        ViewGroup methods = (ViewGroup) findInDialogs("ll_login_method");
        for (int i = 0; i < methods.getChildCount(); i++) {
            if (((ChannelBinding) methods.getChildAt(i).getTag()).getChannel() == channel) return methods.getChildAt(i);
        }
        return null;
    }

    /**
     * From the launcher: the first login opens on the phone screen (no history yet), which sends no login for an empty
     * number, sends a wrong code from its login button and shows the refusal, and finds no WeChat app for WeChat's entry; its account login refuses a wrong password and
     * reaches home with the right one. After a switch of account the login opens on the history, whose row logs the
     * same account in again, kept as one row. One test: a launcher login's session stays for the class's next test.
     */
    @Test
    public void phoneScreenRefusesThenPasswordLoginAndTheHistoryAfterASwitchLogInAgain() throws Exception {
        String phone = "13900139001";
        LauncherUser user = new LauncherUser(phone).launch();
        // the launcher user types the number and asks for the code; the test plays the user from there
        user.stepUntil("phone login", () -> top(user) instanceof LoginNewDialog && top(user).isShowing()
                && phone.equals(((TextView) top(user).findViewById(R.id.editTextPhone)).getText().toString()));
        waitUntil("code sent", () -> AccountLoginRoutes.lastCode(phone) != null);
        idleFor(500); // its code-sent toast
        BaseViewDialog dialog = top(user);
        ((EditText) dialog.findViewById(R.id.editTextPhone)).setText(""); // the user clears the number
        Thread.sleep(1100); // the login buttons' double-tap guard (shared by all login dialogs)
        ((EditText) dialog.findViewById(R.id.editTextCode)).setText(AccountLoginRoutes.lastCode(phone));
        idleFor(300);
        assertFalse(dialog.findViewById(R.id.btnLogin).isEnabled()); // a full code logs in only with a number
        assertTrue(dialog.isShowing());
        assertNull(SessionManager.getInstance(user.current).getAccessToken());
        // a wrong code, then the number again: the login button sends them, and the server's refusal is shown
        ShadowToast.reset();
        ((EditText) dialog.findViewById(R.id.editTextCode)).setText("0000");
        ((EditText) dialog.findViewById(R.id.editTextPhone)).setText(phone);
        Thread.sleep(1100);
        dialog.findViewById(R.id.btnLogin).performClick();
        waitUntil("refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(SessionManager.getInstance(user.current).getAccessToken());
        ShadowToast.reset();
        Thread.sleep(1100);
        method(ThirdChannel.WE_CHAT).performClick();
        waitUntil("not installed", () -> "微信未安装".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertNull(SessionManager.getInstance(user.current).getAccessToken());

        // the account login
        AccountLoginRoutes.addUser("player01", "secret123");
        Thread.sleep(1100);
        method(ThirdChannel.ACCOUNT).performClick();
        waitUntil("account login", () -> top(user) instanceof AccountLoginNewDialog && top(user).isShowing());
        BaseViewDialog account = top(user);
        ((CheckBox) account.findViewById(R.id.zzsdk_ck_lg_protocol)).setChecked(true);
        ((EditText) account.findViewById(R.id.edit_zzsdk_account)).setText("player01");
        ((EditText) account.findViewById(R.id.edit_zzsdk_pwd)).setText("wrong-pass");
        Thread.sleep(1100);
        account.findViewById(R.id.btnLogin).performClick();
        idleFor(1500);
        assertTrue(account.isShowing());
        assertNull(SessionManager.getInstance(user.current).getAccessToken());
        // the user retypes the password, misses "12" and types them in before the last "3"
        EditText password = account.findViewById(R.id.edit_zzsdk_pwd);
        password.requestFocus();
        password.setText("secret3");
        password.setSelection(6);
        InputConnection keys = password.onCreateInputConnection(new EditorInfo());
        keys.commitText("1", 1);
        keys.commitText("2", 1);
        assertEquals("secret123", password.getText().toString());
        account.findViewById(R.id.btnLogin).performClick();
        user.until(EldeTecMainActivity.class);
        Activity home = user.current;
        assertEquals("player01", user.account().loginName);
        String uid = SessionManager.getInstance(home).getUid();
        AccountInfo[] accounts = AccountStore.getInstance(home).getAccounts();
        assertEquals(1, accounts.length);
        int loginType = accounts[0].loginType;

        // switch account: the login opens on the history, whose row logs in again
        home.findViewById(com.misaza.cloudgame.core.R.id.iv_hp_switch).performClick();
        idleFor(250);
        findInDialogs("btn_two").performClick();
        user.stepUntil("login history", () -> top(user) instanceof LoginHistoryNewDialog && top(user).isShowing());
        ListView rows = (ListView) top(user).findViewById(R.id.history_list_view);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        user.stepUntil("home again", () -> user.current instanceof EldeTecMainActivity && user.current != home);
        assertEquals(uid, SessionManager.getInstance(home).getUid());
        accounts = AccountStore.getInstance(home).getAccounts();
        assertEquals(1, accounts.length);
        assertEquals(loginType, accounts[0].loginType);
    }
}
