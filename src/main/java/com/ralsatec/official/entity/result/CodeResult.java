/*
 * Reads a base64-encoded "code" value from the reply and keeps its decoded text.
 */
package com.ralsatec.official.entity.result;

import org.apache.commons.codec.binary.Base64;

import org.json.JSONObject;

public class CodeResult extends BaseResult {
    private String code;

    public String getCode() {
        return code;
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        String c = json.optString("code");
        try {
            // Decoding uses the platform default charset. Any exception is swallowed, which leaves
            // code at its previous value, null at first.
            this.code = new String(Base64.decodeBase64(c.getBytes()));
        } catch (Exception e) {

        }
    }
}
