package com.ralsatec.official.data;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One pay channel of the pay list reply: {"id", "name", "payType", "helpTopic", "recommend"}. payType is the pay
 * way sent with the charge request and picks the client step.
 */
public class PayChannel implements JsonParsable, Serializable {
    public String id;
    public String name;
    public String helpTopic;
    public int payType = -1;
    public int recommend;

    /** A channel needs an id, a name and a pay way. */
    public boolean isValid() {
        return id != null && !id.isEmpty() && name != null && !name.isEmpty() && payType >= 0;
    }

    /** The channel with the given id first, the others in their order. */
    public static List<PayChannel> prioritize(List<PayChannel> channels, String id) {
        List<PayChannel> ordered = new ArrayList<>();
        for (PayChannel c : channels) {
            if (id != null && id.equals(c.id)) {
                ordered.add(0, c);
            } else {
                ordered.add(c);
            }
        }
        return ordered;
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optString("id", null);
        name = json.optString("name", null);
        helpTopic = json.optString("helpTopic", null);
        payType = json.optInt("payType", -1);
        recommend = json.optInt("recommend", 0);
    }
}
