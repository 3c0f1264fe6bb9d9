package com.torsato;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.eldetec.game.proguard.callback.GlobalAccountDeleteListener;
import com.eldetec.game.proguard.callback.GlobalLogoutListener;
import com.eldetec.game.proguard.callback.GlobalSwitchAccountListener;
import com.eldetec.game.proguard.event.EventBus;
import com.eldetec.game.proguard.event.EventListener2;
import com.eldetec.game.proguard.event.EventType;
import com.ralsatec.base.NotifierTemplate;
import com.torsato.channel.eldetec.Factory;
import com.torsato.listener.IKickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Logout, switch, account deletion and kick reported by the channel reach the listeners the app set on TorsaTo. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TorsaToAccountEventsTest {

    @Test
    public void accountEventsOfTheChannelReachTheApp() {
        final List<String> heard = new ArrayList<>();
        TorsaTo torsato = TorsaTo.getInstance();
        torsato.setLogoutListener(GlobalLogoutListener.getInstance());
        torsato.setSwitchAccountListener(GlobalSwitchAccountListener.getInstance());
        torsato.setAccountDeleteListener(GlobalAccountDeleteListener.getInstance());
        torsato.setKickListener(new IKickListener() {
            @Override
            public void onKick(int kickOut, String msg) {
                heard.add("kick " + kickOut + " " + msg);
            }
        });
        EventBus.getInstance().register(new EventListener2() {
            @Override
            public void onEvent(EventType type, Object data) {
                heard.add(type + " " + data);
            }
        }, EventType.Logout);
        // the channel hands its results to this layer's handler
        Factory.getDelegateFactory();

        NotifierTemplate.logoutSuccess();
        NotifierTemplate.switchAccountCancel();
        NotifierTemplate.onDeleteAccountSuccess();
        NotifierTemplate.onKickOff(0, "signed in elsewhere");

        assertEquals(Arrays.asList("Logout null", "Logout null", "Logout null", "kick 0 signed in elsewhere"), heard);
    }
}
