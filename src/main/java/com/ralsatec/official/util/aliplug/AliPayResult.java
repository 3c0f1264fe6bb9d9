/*
 * Fills the three pay-answer fields from either a map or the semicolon-separated text form, and
 * toString writes them back in that text form; fields absent from the input stay null.
 */
package com.ralsatec.official.util.aliplug;

import java.util.Map;

/**
 * The Alipay pay task's answer: a map (payV2) or the text form "resultStatus={9000};memo={..};result={..}" (pay).
 */
public class AliPayResult {
    public String resultStatus;
    public String memo;
    public String result;

    public AliPayResult(Map<String, String> raw) {
        if (raw != null) {
            resultStatus = raw.get("resultStatus");
            memo = raw.get("memo");
            result = raw.get("result");
        }
    }

    public AliPayResult(String raw) {
        if (raw == null) {
            return;
        }
        for (String part : raw.split(";")) {
            // Each part is split at its first '=', so an '=' inside a value is kept, and parts
            // without one are skipped.
            int eq = part.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = part.substring(0, eq).trim();
            String value = part.substring(eq + 1).trim();
            // Only one pair of enclosing braces is removed, e.g. "{9000}" becomes "9000"; a value
            // without braces is kept as it is.
            if (value.startsWith("{") && value.endsWith("}")) {
                value = value.substring(1, value.length() - 1);
            }
            // Unknown keys are ignored, and a repeated key keeps its last value.
            if (key.equals("resultStatus")) {
                resultStatus = value;
            } else if (key.equals("memo")) {
                memo = value;
            } else if (key.equals("result")) {
                result = value;
            }
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
