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
    private final EventListener2 first = (type, data) -> seen.add("first:" + type + ":" + data);
    private final EventListener2 second = (type, data) -> seen.add("second:" + type + ":" + data);

    @After
    public void tearDown() {
        EventBus.getInstance().unregister(first);
        EventBus.getInstance().unregister(second);
    }

    @Test
    public void deliversOnlyRegisteredTypesInOrder() {
        EventBus.getInstance().register(first, EventType.Pay, EventType.Logout);
        EventBus.getInstance().register(second, EventType.Pay);
        EventBus.getInstance().register(second, EventType.Pay); // a second register adds no second call

        EventBus.getInstance().post(EventType.Pay, "cancel");
        EventBus.getInstance().post(EventType.Login, null);
        EventBus.getInstance().post(EventType.Logout, null);

        assertEquals(List.of("first:Pay:cancel", "second:Pay:cancel", "first:Logout:null"), seen);
    }

    @Test
    public void unregisterByTypeAndEntirely() {
        EventBus.getInstance().register(first, EventType.Login, EventType.Pay);
        EventBus.getInstance().register(second, EventType.Login, EventType.Pay);

        EventBus.getInstance().unregister(first, EventType.Login);
        EventBus.getInstance().unregister(second);
        EventBus.getInstance().post(EventType.Login, "x");
        EventBus.getInstance().post(EventType.Pay, "y");

        assertEquals(List.of("first:Pay:y"), seen);
    }

    @Test
    public void listenerMayUnregisterWhileBeingCalled() {
        EventListener2 once = new EventListener2() {
            @Override
            public void onEvent(EventType type, Object data) {
                seen.add("once");
                EventBus.getInstance().unregister(this);
            }
        };
        EventBus.getInstance().register(once, EventType.NoticeRead);
        EventBus.getInstance().register(first, EventType.NoticeRead);

        EventBus.getInstance().post(EventType.NoticeRead, true);
        EventBus.getInstance().post(EventType.NoticeRead, false);

        assertEquals(List.of("once", "first:NoticeRead:true", "first:NoticeRead:false"), seen);
    }

    @Test
    public void theSdkCallbacksPostLoginAndPay() {
        EventBus.getInstance().register(first, EventType.Login, EventType.Pay);

        GlobalLoginListener.getInstance().onFailed("bad code");
        GlobalLoginListener.getInstance().onCancel();
        GlobalPayListener.getInstance().onFailed("cp1", "no money");
        GlobalPayListener.getInstance().onCancel("cp2");

        assertEquals(List.of("first:Login:bad code", "first:Login:取消登录", "first:Pay:no money", "first:Pay:cancel"), seen);
    }
}
