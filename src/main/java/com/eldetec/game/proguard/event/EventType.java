/*
 * Keys that EventBus listeners subscribe to and posters post under.
 */
package com.eldetec.game.proguard.event;

public enum EventType {
    Login,
    Logout,
    Pay,
    NoticeRead,
}
