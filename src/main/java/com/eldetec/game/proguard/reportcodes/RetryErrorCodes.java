package com.eldetec.game.proguard.reportcodes;

/**
 * Which report codes are errors and which warnings (ReportParamsBuilder's "mt"): a failed install
 * (120) or update (270-273) is an error, a failed attempt that is retried or falls back (119, 121)
 * a warning. Integer[] so that Arrays.asList(..).contains(code) compares values.
 */
public final class RetryErrorCodes {
    public static final Integer[] errorCodes = {120, 270, 271, 272, 273};
    public static final Integer[] warnCodes = {119, 121};
}
