/*
 * Holds the gift package code taken from a reply.
 */
package com.ralsatec.official.entity.result;

import org.json.JSONObject;

public class GiftPkgCodeResult extends BaseResult {
    private String giftPkgCode;

    public String getGiftPkgCode() {
        return giftPkgCode;
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) return;
        super.parseJson(json);
        // The base parse must run first because isSuccess depends on it. A failed reply yields an
        // empty code.
        giftPkgCode = isSuccess() ? json.optString("giftPkgCode") : "";
    }
}
