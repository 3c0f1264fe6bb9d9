package com.ralsatec.official.dialog;

import static com.misaza.cloudgame.core.AppTestSupport.idleFor;
import static com.misaza.cloudgame.core.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.ralsatec.official.LoginCallbackInfo;
import com.ralsatec.official.R;
import com.ralsatec.official.data.AccountInfo;
import com.ralsatec.official.data.AccountStore;
import com.ralsatec.official.data.ChannelBinding;
import com.ralsatec.official.login.LoginFlowManager;
import com.ralsatec.official.third.ThirdChannel;
import com.ralsatec.official.util.Constants;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.third.domain.LoginResult;
import com.ralsatec.official.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.server.AccountLoginRoutes;
import stubs.server.Stubs;

/**
 * The login entry, the phone and password logins and the login history (OneKeyLoginTest: one-key), against the
 * account stand-in, hosted in a plain activity: the login result is what LoginFlowManager reports
 * to the channel's handler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginDialogsTest {
    private Activity activity;
    private final List<Message> results = new ArrayList<>();

    /** The server configuration (login channels, session id) as the SDK's init loads it. */
    public static void loadConfig(Activity activity) throws Exception {
        Stubs.startAll();
        boolean[] done = {false};
        Utils.doNetWorkInit(activity, msg -> done[0] = true);
        waitUntil("server config", () -> done[0]);
        assertTrue(Utils.getResultConf().isSuccess());
    }

    /** The stand-in's login notices show once the login dialogs close; confirming them ends the login. */
    public static void confirmLoginNotice(Activity activity) {
        waitUntil("login notice", () -> DialogLauncher.getTopDialog(activity) instanceof LGameAnnouncementDialog);
        DialogLauncher.getTopDialog(activity).findViewById(R.id.lgame_confirm_btn).performClick();
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        loadConfig(activity);
        AccountStore store = AccountStore.getInstance(activity);
        for (AccountInfo a : store.getAccounts()) store.removeAccount(a.account);
        Handler channel = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add(Message.obtain(msg));
            }
        };
        LoginFlowManager.getInstance().setLoginListener(channel).setMessageWhat(7);
        LoginFlowManager.getInstance().onLoginShow();
    }

    private BaseViewDialog top() {
        return DialogLauncher.getTopDialog(activity);
    }

    /** The user leaves the login screen: the result goes to the channel (ZZActivity.onDestroy). */
    private LoginCallbackInfo finishLogin() throws Exception {
        LoginFlowManager.getInstance().onLoginDestroyed();
        waitUntil("login result", () -> !results.isEmpty());
        Message m = results.get(0);
        assertEquals(7, m.what);
        return m.arg2 == 0 ? (LoginCallbackInfo) m.obj : null;
    }

    @Test
    public void indexOpensPhoneLoginWithoutHistoryAndTheHistoryWithIt() throws Exception {
        DialogLauncher.show(activity, IndexDialog.class, DialogLauncher.newParams().put("key_auto_login", false), true);
        waitUntil("phone login", () -> top() instanceof LoginNewDialog);

        AccountInfo known = new AccountInfo();
        known.account = known.userName = "13800000001";
        known.loginType = 1;
        AccountStore.getInstance(activity).addAccount(known);
        DialogLauncher.show(activity, IndexDialog.class, DialogLauncher.newParams().put("key_auto_login", false), true);
        waitUntil("login history", () -> top() instanceof LoginHistoryNewDialog);
    }

    @Test
    public void phoneAndSmsCodeLogInAndReachTheChannel() throws Exception {
        LoginNewDialog dialog = (LoginNewDialog) DialogLauncher.show(activity, LoginNewDialog.class,
                DialogLauncher.newParams().put("key_show_close", true), true);
        waitUntil("phone login shown", dialog::isShowing);
        ((CheckBox) dialog.findViewById(R.id.zzsdk_ck_lg_protocol)).setChecked(true);
        String phone = "13912345678";
        ((EditText) dialog.findViewById(R.id.editTextPhone)).setText(phone);
        Thread.sleep(1100); // the login buttons' double-tap guard (shared by all login dialogs)
        dialog.findViewById(R.id.btnGetCode).performClick();
        waitUntil("SMS code sent", () -> AccountLoginRoutes.lastCode(phone) != null);
        Thread.sleep(1100);
        ((EditText) dialog.findViewById(R.id.editTextCode)).setText(AccountLoginRoutes.lastCode(phone));
        confirmLoginNotice(activity);
        waitUntil("login dialogs closed", () -> top() == null);

        LoginCallbackInfo info = finishLogin();
        assertNotNull(info);
        assertEquals(AccountLoginRoutes.findByPhone(phone).loginName, info.loginName); // the account name the server gave
        assertNotNull(info.accessToken);
        assertEquals(phone, AccountStore.getInstance(activity).getAccounts()[0].account);
    }

    @Test
    public void emptyPhoneIsRefusedBeforeAnyRequest() throws Exception {
        LoginNewDialog dialog = (LoginNewDialog) DialogLauncher.show(activity, LoginNewDialog.class,
                DialogLauncher.newParams().put("key_show_close", true), true);
        waitUntil("phone login shown", dialog::isShowing);
        ((CheckBox) dialog.findViewById(R.id.zzsdk_ck_lg_protocol)).setChecked(true);
        dialog.onGetCodeClicked();
        dialog.onLoginButtonClicked();
        idleFor(300);
        assertTrue(dialog.isShowing());
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
    }

    private LoginNewDialog phoneLogin() throws Exception {
        LoginNewDialog dialog = (LoginNewDialog) DialogLauncher.show(activity, LoginNewDialog.class,
                DialogLauncher.newParams().put("key_show_close", true), true);
        waitUntil("phone login shown", dialog::isShowing);
        ((CheckBox) dialog.findViewById(R.id.zzsdk_ck_lg_protocol)).setChecked(true);
        return dialog;
    }

    @Test
    public void weChatEntryAsksTheWeChatSdkWhichHasNoWeChatApp() throws Exception {
        LoginNewDialog dialog = phoneLogin();
        ViewGroup methods = (ViewGroup) dialog.findViewById(R.id.ll_login_method);
        View weChat = null;
        for (int i = 0; i < methods.getChildCount(); i++) {
            if (((ChannelBinding) methods.getChildAt(i).getTag()).getChannel() == ThirdChannel.WE_CHAT) weChat = methods.getChildAt(i);
        }
        Thread.sleep(1100);
        weChat.performClick();
        waitUntil("not installed", () -> "微信未安装".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(results.isEmpty());
    }

    @Test
    public void accountAndPasswordLogIn() throws Exception {
        AccountLoginRoutes.addUser("player01", "secret123");
        AccountLoginNewDialog dialog = (AccountLoginNewDialog) DialogLauncher.show(activity, AccountLoginNewDialog.class,
                DialogLauncher.newParams().put("key_show_close", true), true);
        waitUntil("account login shown", dialog::isShowing);
        ((CheckBox) dialog.findViewById(R.id.zzsdk_ck_lg_protocol)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.edit_zzsdk_account)).setText("player01");
        ((EditText) dialog.findViewById(R.id.edit_zzsdk_pwd)).setText("wrong-pass");
        Thread.sleep(1100);
        dialog.findViewById(R.id.btnLogin).performClick();
        idleFor(1500);
        assertTrue(dialog.isShowing());
        assertTrue(results.isEmpty());

        ((EditText) dialog.findViewById(R.id.edit_zzsdk_pwd)).setText("secret123");
        dialog.findViewById(R.id.btnLogin).performClick();
        confirmLoginNotice(activity);
        waitUntil("login dialogs closed", () -> top() == null);
        LoginCallbackInfo info = finishLogin();
        assertNotNull(info);
        assertEquals("player01", info.loginName);
    }

    @Test
    public void historyPickLogsInAgainAndKeepsOneRowPerAccount() throws Exception {
        String phone = "13912340000";
        LoginNewDialog dialog = phoneLogin(); // the first login, on the phone screen
        ((EditText) dialog.findViewById(R.id.editTextPhone)).setText(phone);
        Thread.sleep(1100);
        dialog.findViewById(R.id.btnGetCode).performClick();
        waitUntil("SMS code sent", () -> AccountLoginRoutes.lastCode(phone) != null);
        Thread.sleep(1100);
        ((EditText) dialog.findViewById(R.id.editTextCode)).setText(AccountLoginRoutes.lastCode(phone));
        confirmLoginNotice(activity);
        waitUntil("login dialogs closed", () -> top() == null);
        assertEquals(1, AccountStore.getInstance(activity).getAccounts().length);

        DialogLauncher.show(activity, IndexDialog.class, DialogLauncher.newParams().put("key_auto_login", false), true);
        waitUntil("login history", () -> top() instanceof LoginHistoryNewDialog && top().isShowing());
        ListView rows = (ListView) top().findViewById(R.id.history_list_view);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        confirmLoginNotice(activity);
        waitUntil("logged in again", () -> top() == null);
        AccountInfo[] accounts = AccountStore.getInstance(activity).getAccounts();
        assertEquals(1, accounts.length);
        assertEquals(1, accounts[0].loginType);
    }
}
