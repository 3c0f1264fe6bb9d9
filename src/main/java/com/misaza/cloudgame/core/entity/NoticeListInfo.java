/*
 * Top-level notice response: a status code, an overall read flag, error text, two NoticeType
 * groups named gm and sdk, and a raw originalString. toJSON walks the tree downward, with
 * NoticeListInfo calling NoticeType.toJSON and that calling NoticeItem.toJSON, and returns the
 * result as a string.
 */
package com.misaza.cloudgame.core.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeListInfo implements Serializable {
    /**
     * originalString is stored and returned as given, but toJSON does not include it, so the
     * serialized text is not the raw input.
     */
    private String originalString;

    private int codes;
    private int read;
    private NoticeType gm;
    private NoticeType sdk;
    private String error_description;

    public int getCodes() {
        return codes;
    }

    public String getError_description() {
        return error_description;
    }

    public NoticeType getGm() {
        return gm;
    }

    public String getOriginalString() {
        return originalString;
    }

    public int getRead() {
        return read;
    }

    public NoticeType getSdk() {
        return sdk;
    }

    public void setCodes(int codes) {
        this.codes = codes;
    }

    public void setError_description(String error_description) {
        this.error_description = error_description;
    }

    public void setGm(NoticeType gm) {
        this.gm = gm;
    }

    public void setOriginalString(String originalString) {
        this.originalString = originalString;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public void setSdk(NoticeType sdk) {
        this.sdk = sdk;
    }

    /**
     * A null group is written as an empty string instead of an object, so readers of this output
     * must accept "gm" or "sdk" as either type. Exceptions from put are swallowed, and whatever
     * was built so far is still returned as text.
     */
    public String toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("codes", codes);
            json.put("read", read);
            json.put("error_description", error_description);
            json.put("gm", gm == null ? "" : gm.toJSON());
            json.put("sdk", sdk == null ? "" : sdk.toJSON());
        } catch (JSONException ignored) {

        }
        return json.toString();
    }

    @Override
    public String toString() {
        return "NoticeListInfo{" +
                "originalString='" + originalString + '\'' +
                ", codes=" + codes +
                ", read=" + read +
                ", gm=" + gm +
                ", sdk=" + sdk +
                ", error_description='" + error_description + '\'' +
                '}';
    }
}
