package com.misaza.cloudgame.core.datasource.message;

/**
 * Payload of KEYBOARD_INPUT messages: type "0" from the game opens the input dialog, type "1" carries the
 * entered text back with status "sure" or "cancel".
 */
public class KeyboardData extends BaseData {

    private String type;
    private String text;
    private String status;

    public String getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "KeyboardData{type='" + type + "', text='" + text + "', status='" + status + "'}";
    }
}
