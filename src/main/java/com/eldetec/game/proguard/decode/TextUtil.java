/*
 * Turns a string of concatenated GS1 element data into bracketed "(AI)value" fields. convert looks
 * up the leading two, three or four digits in four tables. field then cuts off the identifier and
 * its value and hands the remainder back to convert, so the two methods recurse once per field
 * until nothing is left. Fixed-length values must be complete. Variable ones take up to their
 * maximum length or whatever is left of the string.
 */
package com.eldetec.game.proguard.decode;

import com.google.zxing.NotFoundException;

import java.util.HashMap;
import java.util.Map;

/**
 * Splits decoded GS1 element strings into "(AI)value" fields, by the application identifiers'
 * fixed or maximum lengths.
 */
public final class TextUtil {
    private TextUtil() {
    }

    /** AI -> {fixed (1) or variable (0), length}. */
    private static final Map<String, int[]> TWO = new HashMap<>();
    /**
     * Three-digit identifiers, checked only after no two-digit key matched.
     */
    private static final Map<String, int[]> THREE = new HashMap<>();
    /**
     * Keyed by three digits, but a fourth digit belongs to the identifier, so a match is cut with
     * an identifier size of 4.
     */
    private static final Map<String, int[]> THREE_PLUS_DIGIT = new HashMap<>();
    /**
     * Four-digit identifiers, tried last.
     */
    private static final Map<String, int[]> FOUR = new HashMap<>();

    /**
     * Stores {1 or 0, length}, which field reads back as spec[0] and spec[1].
     */
    private static void put(Map<String, int[]> map, String ai, boolean fixed, int length) {
        map.put(ai, new int[]{fixed ? 1 : 0, length});
    }

    static {
        put(TWO, "00", true, 18);
        put(TWO, "01", true, 14);
        put(TWO, "02", true, 14);
        put(TWO, "10", false, 20);
        for (String ai : new String[]{"11", "12", "13", "15", "17"}) put(TWO, ai, true, 6);
        put(TWO, "20", true, 2);
        put(TWO, "21", false, 20);
        put(TWO, "22", false, 29);
        put(TWO, "30", false, 8);
        put(TWO, "37", false, 8);
        for (int i = 90; i <= 99; i++) put(TWO, String.valueOf(i), false, 30);

        for (String ai : new String[]{"240", "241", "250", "251", "400", "401", "403"}) put(THREE, ai, false, 30);
        put(THREE, "242", false, 6);
        put(THREE, "253", false, 17);
        put(THREE, "254", false, 20);
        put(THREE, "402", true, 17);
        for (int i = 410; i <= 415; i++) put(THREE, String.valueOf(i), true, 13);
        put(THREE, "420", false, 20);
        put(THREE, "421", false, 15);
        put(THREE, "422", true, 3);
        put(THREE, "423", false, 15);
        for (String ai : new String[]{"424", "425", "426"}) put(THREE, ai, true, 3);

        for (int i = 310; i <= 316; i++) put(THREE_PLUS_DIGIT, String.valueOf(i), true, 6);
        for (int i = 320; i <= 337; i++) put(THREE_PLUS_DIGIT, String.valueOf(i), true, 6);
        for (int i = 340; i <= 357; i++) put(THREE_PLUS_DIGIT, String.valueOf(i), true, 6);
        for (int i = 360; i <= 369; i++) put(THREE_PLUS_DIGIT, String.valueOf(i), true, 6);
        put(THREE_PLUS_DIGIT, "390", false, 15);
        put(THREE_PLUS_DIGIT, "391", false, 18);
        put(THREE_PLUS_DIGIT, "392", false, 15);
        put(THREE_PLUS_DIGIT, "393", false, 18);
        put(THREE_PLUS_DIGIT, "703", false, 30);

        put(FOUR, "7001", true, 13);
        put(FOUR, "7002", false, 30);
        put(FOUR, "7003", true, 10);
        put(FOUR, "8001", true, 14);
        put(FOUR, "8002", false, 20);
        for (String ai : new String[]{"8003", "8004", "8007"}) put(FOUR, ai, false, 30);
        put(FOUR, "8005", true, 6);
        put(FOUR, "8006", true, 18);
        put(FOUR, "8008", false, 12);
        put(FOUR, "8018", true, 18);
        put(FOUR, "8020", false, 25);
        put(FOUR, "8100", true, 6);
        put(FOUR, "8101", true, 10);
        put(FOUR, "8102", true, 2);
        put(FOUR, "8110", false, 70);
        put(FOUR, "8200", false, 70);
    }

    /**
     * @return the fields as "(AI)value..." ; null for empty input
     * @throws NotFoundException when an identifier is unknown or a fixed field is cut short
     */
    public static String convert(String raw) throws NotFoundException {
        // Empty input ends the recursion; field reads null as no further fields.
        if (raw.isEmpty()) {
            return null;
        }
        // A single leftover character cannot start any identifier.
        if (raw.length() < 2) {
            throw NotFoundException.getNotFoundInstance();
        }
        int[] spec = TWO.get(raw.substring(0, 2));
        if (spec != null) {
            return field(2, spec, raw);
        }
        // This length check comes only after the two-digit lookup misses, so a two-character
        // remainder fails only when it is not a two-digit identifier.
        if (raw.length() < 3) {
            throw NotFoundException.getNotFoundInstance();
        }
        spec = THREE.get(raw.substring(0, 3));
        if (spec != null) {
            return field(3, spec, raw);
        }
        if (raw.length() < 4) {
            throw NotFoundException.getNotFoundInstance();
        }
        spec = THREE_PLUS_DIGIT.get(raw.substring(0, 3));
        if (spec != null) {
            // The identifier size is 4 although only three digits matched: e.g. "3103000123" gives
            // end 4+6 = 10 and "(3103)000123", and the empty remainder returns null.
            return field(4, spec, raw);
        }
        spec = FOUR.get(raw.substring(0, 4));
        if (spec != null) {
            return field(4, spec, raw);
        }
        // No table knows the leading digits, so the whole conversion fails.
        throw NotFoundException.getNotFoundInstance();
    }

    private static String field(int aiSize, int[] spec, String raw) throws NotFoundException {
        int end;
        // Fixed field: e.g. "01" plus 14 digits needs end = 2+14 = 16 characters; a 15-character
        // input throws.
        if (spec[0] == 1) {
            end = aiSize + spec[1];
            if (raw.length() < end) {
                throw NotFoundException.getNotFoundInstance();
            }
        } else {
            // Variable field: e.g. "10ABC" gives end = min(5, 2+20) = 5 and "(10)ABC". A longer
            // value is cut at 20 characters, and the rest is parsed as the next identifier.
            end = Math.min(raw.length(), aiSize + spec[1]);
        }
        String result = "(" + raw.substring(0, aiSize) + ")" + raw.substring(aiSize, end);
        // Recurses on the remainder, so the stack depth grows with the number of fields.
        String rest = convert(raw.substring(end));
        return rest == null ? result : result + rest;
    }
}
