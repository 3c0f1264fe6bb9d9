package org.cyritra.bloc.usercenter.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A model that reads itself from, and writes itself to, a JSON object under a short name.
 */
public interface JsonParseInterface {
    String getShortName();

    void parseJson(JSONObject jsonObj);

    JSONObject buildJson() throws JSONException;
}
