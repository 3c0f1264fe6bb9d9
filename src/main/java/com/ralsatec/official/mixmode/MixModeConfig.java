/*
 * Immutable value holding whether mix mode is on and which channel tag to use. MixChannelManager
 * reads both after setConfig.
 */
package com.ralsatec.official.mixmode;

public class MixModeConfig {
    private final boolean enabled;
    private final String channelTag;

    public MixModeConfig(boolean enabled, String channelTag) {
        this.enabled = enabled;
        this.channelTag = channelTag;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getChannelTag() {
        return channelTag;
    }
}
