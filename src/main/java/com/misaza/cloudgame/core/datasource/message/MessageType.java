package com.misaza.cloudgame.core.datasource.message;

/**
 * Types of the messages exchanged with the game; getEvent() is the value of the envelope's "type" key.
 */
public enum MessageType {
    INIT("init"),
    LOGIN("login"),
    ROLE_REPORT("role_report"),
    PAY("pay"),
    PAY_CALLBACK("pay_callback"),
    KEYBOARD_INPUT("keyboard_input"),
    OPEN_BROWSER("open_browser"),
    SAVE_PIC("save_pic");

    private final String event;

    MessageType(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }
}
