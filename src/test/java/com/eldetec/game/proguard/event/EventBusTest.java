/*
 * Checks that GlobalLoginListener and GlobalPayListener post failures and cancels to the EventBus
 * singleton, where a listener registered for Login and Pay sees them in call order.
 */
package com.eldetec.game.proguard.event;

import static org.junit.Assert.assertEquals;

import com.eldetec.game.proguard.callback.GlobalLoginListener;
import com.eldetec.game.proguard.callback.GlobalPayListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventBusTest {

    private final List<String> seen = new ArrayList<>();
    /**
     * Each event is recorded as name:type:data, so the expected list also shows the data each
     * callback posts.
     */
    private final EventListener2 first = (type, data) -> seen.add("first:" + type + ":" + data);

    @After
    public void tearDown() {
        // Unregistering after each test keeps this listener from hearing other tests' events on
        // the shared bus.
        EventBus.getInstance().unregister(first);
    }

    @Test
    public void theSdkCallbacksPostLoginAndPay() {
        EventBus.getInstance().register(first, EventType.Login, EventType.Pay);

        GlobalLoginListener.getInstance().onFailed("bad code");
        GlobalLoginListener.getInstance().onCancel();
        GlobalPayListener.getInstance().onFailed("cp1", "no money");
        GlobalPayListener.getInstance().onCancel("cp2");

        // Pay failure posts its message without the order id, and pay cancel posts "cancel".
        assertEquals(List.of("first:Login:bad code", "first:Login:取消登录", "first:Pay:no money", "first:Pay:cancel"), seen);
    }
}
