package com.misaza.cloudgame.core.start;

import static com.misaza.cloudgame.core.AppTestSupport.idleFor;
import static com.misaza.cloudgame.core.AppTestSupport.waitUntil;
import static com.misaza.cloudgame.core.start.LauncherUser.findInDialogs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.hu.zxlib.CaptureActivity;
import com.hu.zxlib.CaptureActivityTest;
import com.misaza.cloudgame.core.AppTestSupport;
import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.ui.activities.EldeTecAppWelcomeActivity;
import com.misaza.cloudgame.core.ui.activities.EldeTecMainActivity;
import com.misaza.cloudgame.core.ui.base.DialogStackManager;
import com.ralsatec.RalsaTec;
import com.ralsatec.dialog.CommonAlertBuilder;
import com.ralsatec.official.activity.ZZActivity;
import com.ralsatec.official.data.ChannelBinding;
import com.ralsatec.official.dialog.BaseViewDialog;
import com.ralsatec.official.dialog.DialogLauncher;
import com.ralsatec.official.dialog.ThirdLoginBindDialog;
import com.ralsatec.official.floatui.FloatHelpButton;
import com.ralsatec.official.third.ThirdChannel;
import com.ralsatec.official.util.SessionManager;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.ultra.analytics.android.sdk.DataAPI;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AccountCoreRoutes;
import stubs.server.AccountLoginRoutes;
import stubs.server.Stubs;

/**
 * Jobs A2, B2, B9, B10, F1, C1, C3, C6 and B8 from the launcher: consent, welcome, the account SDK's phone login
 * against the stand-in account server (the SMS code read from the stand-in's state) with the real name and the
 * activation code the SDK server asks for, its login notice, analytics event and float button, the home page with the
 * app backend stand-in's balances, the account center's back, a refused pay code and one that opens the pay screen,
 * then switch account back to the welcome screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginToHomeTest {
    @BeforeClass
    public static void startStandIns() {
        Stubs.startAll();
    }

    private static final String PHONE = "13800138000";
    /** The WeChat app's signing certificate, which the WeChat SDK checks before it talks to the app. */
    private static final String WECHAT_CERTIFICATE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    @Test
    public void phoneLoginWithActivationCodeReachesHomeWithBalancesAndSwitchAccountReturnsToWelcome() throws Exception {
        AccountLoginRoutes.User account = AccountLoginRoutes.addUser("u" + PHONE, null); // signed up by phone before
        account.phone = PHONE;
        account.loginType = 1;
        AccountCoreRoutes.account(account.subId).requireActivation = true;
        AccountCoreRoutes.account(account.subId).loginIdStat = 1;
        LauncherUser user = new LauncherUser(PHONE);
        user.launch().stepUntil("real-name step", () -> ShadowDialog.getLatestDialog() instanceof CommonAlertBuilder);

        // the SDK server asks for the real name at the login: an identity it refuses keeps the step open
        Dialog realName = ShadowDialog.getLatestDialog();
        ViewGroup content = (ViewGroup) ((ViewGroup) realName.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) content.getChildAt(2)).setText("Zhang San");
        ((EditText) content.getChildAt(3)).setText("123");
        ((ViewGroup) content.getChildAt(4)).getChildAt(1).performClick();
        idleFor(500);
        assertTrue("a refused identity keeps the step open", realName.isShowing());
        ((EditText) content.getChildAt(3)).setText("11010119900101123X");
        ((ViewGroup) content.getChildAt(4)).getChildAt(1).performClick();
        user.stepUntil("activation asked", () -> findInDialogs("hu_edt_active") != null);
        assertFalse(realName.isShowing());

        // a wrong code is refused and the dialog stays; the code the server issued lets the login go on
        ((TextView) findInDialogs("hu_edt_active")).setText("WRONG");
        findInDialogs("hu_btn_confirm").performClick();
        idleFor(500);
        assertNotNull(findInDialogs("hu_edt_active"));
        AccountCoreRoutes.activationCodes.add("GOOD-7");
        ((TextView) findInDialogs("hu_edt_active")).setText("GOOD-7");
        findInDialogs("hu_btn_confirm").performClick();
        user.until(EldeTecMainActivity.class);
        // B9: the login showed the stand-in's notice, and its confirm button ended the login
        assertEquals("公告", user.notice);
        // F1: the SDK's events reach the analytics SDK with their parameters (here the SMS code request),
        // and the official analytics knows of the consent
        assertTrue(DataAPI.sharedInstance().getEvents().stream().anyMatch(e -> PHONE.equals(e.optString("phone")) && e.optBoolean("agreed")));
        // the account's first login to the SDK server: the ad log gets the register event
        assertEquals(1, AppLog.getEvents().stream().filter(e -> "register".equals(e.optString("event"))).count());
        // A2: the consent's plugin (AppLog, BDConvert) ran once, though the consent dialogs and Welcome both told it
        assertEquals(1, ShadowLog.getLogsForTag("plugin.toutiaoAd").stream().filter(l -> "call OnAgreeProtocolPlugin".equals(l.msg)).count());
        // the analytics' OAID request reaches the OAID plugin (which answers "": its native library does not load here)
        assertTrue(ShadowLog.getLogsForTag("plugin.oaid270").stream().anyMatch(l -> "Utils...getOaid 01".equals(l.msg)));
        // B10: after the login the SDK's float button is on the home page
        assertTrue(FloatHelpButton.peekInstance().getRootView().getParent() == user.current.findViewById(android.R.id.content));
        // C1: the home page shows the backend's balances for the logged-in user (set for its account, seen on return)
        user.backend().freeMinutes = 45;
        user.backend().paidMinutes = 25;
        user.leaveAndReturn();
        waitUntil("balances", () -> "25".equals(text(user.current, "tv_hp_pay_left_time")));
        assertEquals("45", text(user.current, "tv_hp_free_left_time"));
        assertEquals("未开通", text(user.current, "tv_hp_cwk_not_open"));

        // C3: the account center's back closes it and the dialog stack lets go of the home page
        user.current.findViewById(R.id.iv_hp_user).performClick();
        AppTestSupport.topDialog(user.current).findViewById(R.id.iv_u_back).performClick();
        assertNull(DialogStackManager.getStack(user.current));
        // C6: a pay code the SDK server refuses is shown to the user once the scanner closes
        shadowOf(user.current.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        user.current.findViewById(R.id.iv_hp_qr).performClick();
        user.until(CaptureActivity.class);
        ShadowToast.reset();
        CaptureActivityTest.showQrCode((CaptureActivity) user.current, "pay:unknown");
        user.until(EldeTecMainActivity.class);
        waitUntil("refusal shown", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("invalid or expired pay code"));
        // a pay code the server issued opens the SDK's pay screen for the order it names; the user leaves it
        AccountCoreRoutes.qrOrders.put("pay:pc-42", new JSONObject().put("cpOrder", "pc-42").put("goodsId", "t100")
                .put("amount", "1200").put("roleName", "pc role").put("serverId", "1"));
        user.current.findViewById(R.id.iv_hp_qr).performClick();
        user.until(CaptureActivity.class);
        CaptureActivityTest.showQrCode((CaptureActivity) user.current, "pay:pc-42");
        user.until(ZZActivity.class);
        Bundle order = user.current.getIntent().getParcelableExtra("data");
        assertEquals("pc-42", order.getString("global.caller.cporder"));
        assertEquals(1200, order.getInt("global.caller.amount"));
        user.current.onBackPressed();
        user.until(EldeTecMainActivity.class);

        // B8: switch account, confirm, and the app is back on the welcome screen (which opens the login again)
        user.current.findViewById(user.current.getResources().getIdentifier("iv_hp_switch", "id", user.current.getPackageName())).performClick();
        idleFor(250);
        findInDialogs("btn_two").performClick();
        user.until(EldeTecAppWelcomeActivity.class);
        // the logout went through the SDK core: it forgot the user and ran the after-logout plugins
        assertNull(RalsaTec.getInstance().getUserInfo());
        assertTrue(ShadowLog.getLogsForTag("plugin.toutiaoAd").stream().anyMatch(l -> l.msg.startsWith("call AfterLogoutPlugin")));
    }

    /**
     * B4 from the launcher: WeChat login on a device with WeChat. WeChat's reply (a SendAuth response with the auth
     * code) comes to the entry under the name WeChat calls; the stand-in resolves the code to its WeChat user, who
     * has no phone yet: the bind dialog binds one, and the login goes on to home as that user.
     */
    @Test
    public void weChatLoginReplyAtItsEntryBindsAPhoneAndReachesHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device has the WeChat app (signed with WeChat's certificate, as the WeChat SDK checks)
        PackageInfo weChatApp = new PackageInfo();
        weChatApp.packageName = "com.tencent.mm";
        weChatApp.signatures = new Signature[]{new Signature(WECHAT_CERTIFICATE)};
        shadowOf(app.getPackageManager()).installPackage(weChatApp);
        LauncherUser user = new LauncherUser("13800138010");
        user.launch().stepUntil("login methods", () -> findInDialogs("ll_login_method") != null);
        ViewGroup methods = (ViewGroup) findInDialogs("ll_login_method");
        View weChat = null;
        for (int i = 0; i < methods.getChildCount(); i++) {
            if (((ChannelBinding) methods.getChildAt(i).getTag()).getChannel() == ThirdChannel.WE_CHAT) weChat = methods.getChildAt(i);
        }
        idleFor(1100);
        weChat.performClick();
        Intent ask = shadowOf(user.current).getNextStartedActivity();
        assertEquals("com.tencent.mm", ask.getComponent().getPackageName());

        // WeChat: the user agrees, and WeChat answers the app with an auth code at the name it calls
        SendAuth.Resp reply = new SendAuth.Resp();
        reply.code = AccountLoginRoutes.weChatCode("wx-openid-10");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = new Bundle();
        reply.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // the system finds the entry under that name
        assertNotNull(app.getPackageManager().resolveActivity(shadowOf(app).peekNextStartedActivity(), 0));
        user.follow();
        user.destroyFinished();

        waitUntil("bind dialog", () -> DialogLauncher.getTopDialog(user.current) instanceof ThirdLoginBindDialog);
        BaseViewDialog bind = DialogLauncher.getTopDialog(user.current);
        String phone = "13800138011";
        ((TextView) bind.findViewById(com.ralsatec.official.R.id.editTextPhone)).setText(phone);
        ((CheckBox) bind.findViewById(com.ralsatec.official.R.id.zzsdk_ck_lg_protocol)).setChecked(true);
        bind.findViewById(com.ralsatec.official.R.id.btnGetCode).performClick();
        waitUntil("SMS code", () -> AccountLoginRoutes.lastCode(phone) != null);
        ((TextView) bind.findViewById(com.ralsatec.official.R.id.editTextCode)).setText(AccountLoginRoutes.lastCode(phone));
        waitUntil("login notice", 100, () -> findInDialogs("lgame_confirm_btn") != null);
        user.until(EldeTecMainActivity.class);
        AccountLoginRoutes.User weChatUser = AccountLoginRoutes.findByName("wechat_wx-openid-10");
        assertEquals(phone, weChatUser.phone);
        assertEquals(weChatUser.userId, SessionManager.getInstance(app).getUid());
    }

    private static String text(Activity activity, String idName) {
        TextView view = activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
        return view.getText().toString();
    }
}
