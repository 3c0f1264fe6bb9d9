/*
 * Holds the tip text and link for a dialog as a serializable bean; revision can replace the link
 * with one taken from a response JSON object.
 */
package com.misaza.cloudgame.core.entity;

import android.text.TextUtils;

import com.eldetec.game.proguard.device.DeviceUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ErrorCode30003Obj implements Serializable {

    private String dialogTips;
    private String dialogLink;

    public String getDialogLink() {
        return dialogLink;
    }

    public String getDialogTips() {
        return dialogTips;
    }

    /**
     * Replaces dialogLink only when four conditions all hold: the link is currently non-empty,
     * DeviceUtils.isHttpUrl does not accept it, the response has a "dialogLink" key, and the new
     * value differs. A null or empty link, or a response without the key, keeps the current value.
     */
    public void revision(JSONObject responseData) {
        if (DeviceUtils.isHttpUrl(dialogLink)){
            return;
        }
        if (TextUtils.isEmpty(dialogLink)){
            return;
        }
        if (responseData.has("dialogLink")) {
            String dialogLink = responseData.optString("dialogLink");
            if (TextUtils.equals(dialogLink, this.dialogLink)){
                return;
            }
            setDialogLink(dialogLink);
        }
    }

    public void setDialogLink(String dialogLink) {
        this.dialogLink = dialogLink;
    }

    public void setDialogTips(String dialogTips) {
        this.dialogTips = dialogTips;
    }

    @Override
    public String toString() {
        return "ErrorCode30003Obj{" +
                "dialogTips='" + dialogTips + '\'' +
                ", dialogLink='" + dialogLink + '\'' +
                '}';
    }
}
