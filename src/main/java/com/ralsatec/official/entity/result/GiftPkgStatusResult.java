/*
 * Holds two gift package status integers taken from a reply.
 */
package com.ralsatec.official.entity.result;

import org.json.JSONObject;

public class GiftPkgStatusResult extends BaseResult {
    private int bindGiftpkgStatus;
    private int authGiftpkgStatus;

    public int getAuthGiftpkgStatus() {
        return authGiftpkgStatus;
    }

    public int getBindGiftpkgStatus() {
        return bindGiftpkgStatus;
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) return;
        super.parseJson(json);
        // Both values are reset to 0 on failure, so a failed reparse cannot leave earlier statuses
        // behind. On success, a missing key also gives 0.
        if (isSuccess()) {
            bindGiftpkgStatus = json.optInt("bindGiftpkgStatus", 0);
            authGiftpkgStatus = json.optInt("authGiftpkgStatus", 0);
        } else {
            bindGiftpkgStatus = 0;
            authGiftpkgStatus = 0;
        }
    }
}
