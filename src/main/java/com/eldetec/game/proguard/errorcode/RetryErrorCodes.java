package com.eldetec.game.proguard.errorcode;

/**
 * Error codes grouped by what they mean for retrying and reporting (Integer[] so that
 * Arrays.asList(...).contains(int) compares values).
 */
public final class RetryErrorCodes {
    /** A patch update that failed with one of these is retried as a whole-APK update. */
    public static final Integer[] WHOLE_UPDATE_ERROR_CODES = {-1022, -3102, -3103, -3104, -3120};
    /** Install/update results reported as ERROR: failed install (119, 120, 121) or update (220, 234, 270, 273). */
    public static final Integer[] errorCodes = {119, 120, 121, 220, 234, 270, 273};
    /** Results reported as WARN: a failed patch that goes on as a whole update (271). */
    public static final Integer[] warnCodes = {271};

    private RetryErrorCodes() {
    }
}
