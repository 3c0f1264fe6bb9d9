package com.ralsatec.official.data;

/**
 * Start / end phase markers.
 */
public enum Phase {
    /**
     * Only two markers exist. A switch over this enum covers all cases with these two.
     */
    START,
    END
}
