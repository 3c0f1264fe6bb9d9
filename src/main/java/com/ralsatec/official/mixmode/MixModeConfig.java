package com.ralsatec.official.mixmode;

/**
 * MixChannelManager reads it for the enabled flag and the current channel tag.
 */
public class MixModeConfig {

    public boolean isEnabled() {
        throw null;
    }

    public String getChannelTag() {
        throw null;
    }
}
