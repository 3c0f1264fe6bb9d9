package com.ralsatec.channel.ultra;

import static com.misaza.cloudgame.core.AppTestSupport.waitUntil;
import static com.ralsatec.official.dialog.LoginDialogsTest.confirmLoginNotice;
import static com.ralsatec.official.dialog.LoginDialogsTest.loadConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ralsatec.base.BundleUtils;
import com.ralsatec.base.ISdkListener;
import com.ralsatec.official.R;
import com.ralsatec.official.activity.ZZActivity;
import com.ralsatec.official.data.AccountInfo;
import com.ralsatec.official.data.AccountStore;
import com.ralsatec.official.dialog.BaseViewDialog;
import com.ralsatec.official.dialog.DialogLauncher;
import com.ralsatec.official.dialog.LoginNewDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.server.AccountLoginRoutes;

/**
 * The channel's login as a hosting layer (the torsato channel) drives it: the SDK screen opens
 * on the login entry, the user logs in by phone and SMS code, and the user comes back through
 * the host's login handler (message 301 with uid, name and token).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UltraLoginTest {
    @Test
    public void phoneLoginComesBackThroughTheHostsHandler() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        String phone = "13655550001";
        List<Message> received = loginByPhone(game, phone);

        Message msg = received.get(0);
        assertEquals(301, msg.what);
        Bundle user = (Bundle) ((Object[]) msg.obj)[1];
        assertEquals(AccountLoginRoutes.findByPhone(phone).loginName, BundleUtils.getUserName(user)); // the account name the server gave
        assertNotNull(BundleUtils.getUID(user));
        assertTrue(BundleUtils.getToken(user).startsWith("tok-"));
    }

    /** The channel's login from the game: phone and SMS code on the SDK screen; returns the host's messages. */
    public static List<Message> loginByPhone(Activity game, String phone) throws Exception {
        loadConfig(game);
        AccountStore store = AccountStore.getInstance(game);
        for (AccountInfo a : store.getAccounts()) store.removeAccount(a.account);

        List<Message> received = new ArrayList<>();
        Handler host = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(Message.obtain(msg));
            }
        };
        Factory factory = new Factory();
        factory.setDelegateListener(new ISdkListener() {
            @Override public Handler getAccountDeleteListener() { return host; }
            @Override public Handler getExitListener() { return host; }
            @Override public Handler getInitListener() { return host; }
            @Override public Handler getKickListener() { return host; }
            @Override public Handler getLoginListener() { return host; }
            @Override public Handler getLogoutListener() { return host; }
            @Override public Handler getPayListener() { return host; }
            @Override public Handler getSwitchAccountListener() { return host; }
            @Override public Handler getExtendListener() { return host; }
        });

        factory.getUser().login(game);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(ZZActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<ZZActivity> sdk = Robolectric.buildActivity(ZZActivity.class, started).setup();
        waitUntil("phone login", () -> DialogLauncher.getTopDialog(sdk.get()) instanceof LoginNewDialog);

        BaseViewDialog dialog = DialogLauncher.getTopDialog(sdk.get());
        waitUntil("phone login shown", dialog::isShowing);
        ((CheckBox) dialog.findViewById(R.id.zzsdk_ck_lg_protocol)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.editTextPhone)).setText(phone);
        Thread.sleep(1100);
        dialog.findViewById(R.id.btnGetCode).performClick();
        waitUntil("SMS code sent", () -> AccountLoginRoutes.lastCode(phone) != null);
        Thread.sleep(1100);
        ((EditText) dialog.findViewById(R.id.editTextCode)).setText(AccountLoginRoutes.lastCode(phone));
        confirmLoginNotice(sdk.get());
        waitUntil("SDK screen finished", () -> sdk.get().isFinishing());
        sdk.pause().stop().destroy();
        waitUntil("login reaches the game", () -> !received.isEmpty());
        return received;
    }
}
