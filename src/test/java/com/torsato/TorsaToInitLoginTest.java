package com.torsato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralsatec.base.NotifierTemplate;
import com.torsato.bean.UserInfo;
import com.torsato.channel.eldetec.Factory;
import com.torsato.channel.eldetec.SdkListener;
import com.torsato.listener.IInitListener;
import com.torsato.listener.ILoginListener;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import stubs.server.AccountCoreRoutes;
import stubs.server.Stubs;

/** TorsaTo.init and a channel login reach the app's listeners through the SDK servers' stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkApplication.class)
public class TorsaToInitLoginTest {

    @BeforeClass
    public static void startServers() {
        Stubs.startAll();
    }

    private static void awaitSize(List<String> heard, int size) throws InterruptedException {
        for (int i = 0; i < 200 && heard.size() < size; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void initAndLoginReachTheListeners() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
        TorsaTo torsato = TorsaTo.getInstance();
        torsato.setInitListener(new IInitListener() {
            @Override
            public void onSuccess() {
                heard.add("init");
            }

            @Override
            public void onFailed(String msg) {
                heard.add("init failed " + msg);
            }
        });
        torsato.setLoginListener(new ILoginListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                heard.add("login " + userInfo.getUid());
            }

            @Override
            public void onFailed(String msg) {
                heard.add("login failed " + msg);
            }

            @Override
            public void onCancel() {
                heard.add("login cancel");
            }
        });

        // the channel hands its results to this layer's handler (other tests may have set theirs)
        Factory.getDelegateFactory().setDelegateListener(new SdkListener());
        torsato.init(activity, null, null);
        awaitSize(heard, 1);
        assertEquals("[init]", heard.toString());

        // the channel's login screens report their user; the SDK server verifies it for the app
        com.ralsatec.bean.UserInfo channelUser = new com.ralsatec.bean.UserInfo();
        channelUser.setUsername("player1");
        channelUser.setUid(Base64.getUrlEncoder().withoutPadding().encodeToString("player1".getBytes(StandardCharsets.UTF_8)));
        channelUser.setToken("channel-token");
        NotifierTemplate.loginSuccess(activity, channelUser);
        awaitSize(heard, 2);
        assertTrue(heard.toString(), heard.get(1).startsWith("login u"));
        assertTrue(AccountCoreRoutes.tokens.containsKey(heard.get(1).substring("login ".length())));
    }
}
