package com.ralsatec.official.dialog;

import static com.misaza.cloudgame.core.AppTestSupport.idleFor;
import static com.misaza.cloudgame.core.AppTestSupport.startedIntent;
import static com.misaza.cloudgame.core.AppTestSupport.waitUntil;
import static com.ralsatec.official.dialog.LoginDialogsTest.loadConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralsatec.channel.ultra.Sdk;
import com.ralsatec.official.R;
import com.ralsatec.official.activity.ZZActivity;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.lib.widget.SecurityCodeViewNew;
import com.ralsatec.official.listener.IKickOffListener;
import com.ralsatec.official.util.Constants;
import com.ralsatec.official.util.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.AccountLoginRoutes;

/**
 * Account-center pieces against the account stand-in: the account center as the channel opens it
 * (login devices, linked accounts), binding a phone by SMS code, real name with the
 * login notices after it, and the kick-off notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountDialogsTest {
    private Activity activity;
    private AccountLoginRoutes.User user;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        loadConfig(activity);
        String name = "acct" + System.nanoTime() % 100000;
        user = AccountLoginRoutes.addUser(name, "pass1234");
        BaseResult[] login = {null};
        HttpApi.getInstance().doLogin(SessionManager.getInstance(activity), null, name, "pass1234", r -> login[0] = r);
        waitUntil("login reply", () -> login[0] != null);
        SessionManager.handleLoginResult(activity, login[0], null, null, false, false, true, false);
        LoginDialogsTest.confirmLoginNotice(activity);
        assertNotNull(SessionManager.getInstance(activity).getToken());
    }

    /** The app's "account security" entry: the channel's extend API starts the SDK screen on the account center. */
    private BaseViewDialog openAccountCenter() throws Exception {
        assertTrue(Sdk.getInstance().callExtendApi(activity, Sdk.API_ACCOUNT_CENTER));
        ZZActivity sdk = Robolectric.buildActivity(ZZActivity.class, startedIntent(activity, ZZActivity.class, 0)).setup().get();
        waitUntil("account center", () -> DialogLauncher.getTopDialog(sdk) instanceof AccountCenterNewDialog);
        BaseViewDialog center = DialogLauncher.getTopDialog(sdk);
        waitUntil("account center info", () -> center.findViewById(R.id.zzsdk_rl_link).getVisibility() == View.VISIBLE);
        Thread.sleep(1100); // the account center ignores a tap within a second of the last
        return center;
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void accountCenterListsTheLoginDevices() throws Exception {
        BaseViewDialog center = openAccountCenter();
        idleFor(500); // the device list, asked for when the center opened
        center.findViewById(R.id.zzsdk_rl_dm).performClick();
        waitUntil("devices", () -> DialogLauncher.getTopDialog(center.activity) instanceof AccountCenterDeviceManagerDialog);
        ListView list = (ListView) DialogLauncher.getTopDialog(center.activity).findViewById(R.id.lv_dvmg_list);
        assertEquals(user.devices.size(), list.getAdapter().getCount());
        assertEquals("stub", ((TextView) row(list, 0).findViewById(R.id.tv_ac_di_model)).getText().toString());
    }

    @Test
    public void accountCenterListsTheLinkedAccounts() throws Exception {
        BaseViewDialog center = openAccountCenter();
        center.findViewById(R.id.zzsdk_rl_link).performClick();
        waitUntil("linked accounts", () -> DialogLauncher.getTopDialog(center.activity) instanceof AccountCenterLinkDialog);
        ListView list = (ListView) DialogLauncher.getTopDialog(center.activity).findViewById(R.id.lv_link_ptf_list);
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("未绑定", ((TextView) row(list, 0).findViewById(R.id.zzsdk_txt_link_type)).getText().toString());
    }

    @Test
    public void bindPhoneBySmsCode() throws Exception {
        BaseViewDialog bind = DialogLauncher.show(activity, AccountCenterBindPhoneDialog.class,
                DialogLauncher.newParams().put("action", "bindPhone").put("key_show_back", true), true);
        waitUntil("bind dialog shown", bind::isShowing);
        String phone = "13700000" + (100 + System.nanoTime() % 900);
        ((EditText) bind.findViewById(R.id.editTextPhone)).setText(phone);
        bind.findViewById(R.id.btnNext).performClick();
        waitUntil("SMS dialog", () -> DialogLauncher.getTopDialog(activity) instanceof AccountCenterSMSDialog);
        BaseViewDialog sms = DialogLauncher.getTopDialog(activity);
        waitUntil("SMS dialog shown", sms::isShowing);

        SecurityCodeViewNew code = (SecurityCodeViewNew) sms.findViewById(R.id.code_view);
        code.getEditText().setText("000000".equals(AccountLoginRoutes.lastCode(phone)) ? "111111" : "000000");
        idleFor(1500);
        assertNull(user.phone);

        code.getEditText().setText(AccountLoginRoutes.lastCode(phone));
        waitUntil("phone bound", () -> phone.equals(user.phone));
    }

    @Test
    public void realNameIsRecordedThenTheLoginNoticesShow() throws Exception {
        BaseViewDialog dialog = DialogLauncher.show(activity, NewRealNameDialog.class,
                DialogLauncher.newParams().put("key_show_close", true), true);
        waitUntil("real-name dialog shown", dialog::isShowing);
        waitUntil("login notices", () -> Constants.loginResult != null);
        ((EditText) dialog.findViewById(R.id.editTextName)).setText("张三");
        ((EditText) dialog.findViewById(R.id.editTextCardNum)).setText("11010119900101123X");
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitUntil("id card at the server", () -> "11010119900101123X".equals(user.idCard));
        assertEquals("张三", user.realName);

        waitUntil("notice dialog", () -> DialogLauncher.getTopDialog(activity) instanceof LGameAnnouncementDialog);
        BaseViewDialog notices = DialogLauncher.getTopDialog(activity);
        RadioGroup tabs = (RadioGroup) notices.findViewById(R.id.lgame_radio_group);
        assertEquals(1, tabs.getChildCount());
        assertEquals("公告", ((RadioButton) tabs.getChildAt(0)).getText().toString());
        notices.findViewById(R.id.lgame_confirm_btn).performClick();
        waitUntil("notice dialog closed", () -> !(DialogLauncher.getTopDialog(activity) instanceof LGameAnnouncementDialog));
    }

    @Test
    public void kickOffNoticeEndsTheGameWhenAcknowledged() throws Exception {
        int[] reason = {-1};
        Constants.kickOffListener = new IKickOffListener() {
            @Override
            public void onKickOff(int code, String msg) {
            }

            @Override
            public void onForceKickOff(int r) {
                reason[0] = r;
            }
        };
        BaseViewDialog dialog = DialogLauncher.show(activity, KickOffDialog.class, DialogLauncher.newParams(), true);
        waitUntil("kick-off dialog shown", dialog::isShowing);
        dialog.findViewById(R.id.zzsdk_dlg_btn_center).performClick();
        waitUntil("force kick-off", () -> reason[0] == 0);
        assertTrue(DialogLauncher.getTopDialog(activity) == null);
    }
}
