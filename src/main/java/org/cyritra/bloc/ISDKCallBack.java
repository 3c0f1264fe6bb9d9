package org.cyritra.bloc;

import org.json.JSONObject;

/**
 * Receives the recharge messages that a browser page sends through the JS bridge.
 */
public interface ISDKCallBack {
    void onMessageRecharge(JSONObject json);
}
