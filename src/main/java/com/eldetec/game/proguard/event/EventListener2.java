/*
 * Called on the posting thread with the posted type and data.
 */
package com.eldetec.game.proguard.event;

public interface EventListener2 {
    void onEvent(EventType type, Object data);
}
