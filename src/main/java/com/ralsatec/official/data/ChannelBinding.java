/*
 * Holds one third-party channel with its login type and account in final fields. The bound flag is
 * asked of ChannelUiHelper once, in the constructor, so later changes there do not show in an
 * existing instance.
 */
package com.ralsatec.official.data;

import com.ralsatec.official.login.ChannelUiHelper;
import com.ralsatec.official.third.ThirdChannel;

/**
 * Descriptor for a third-party channel binding.
 */
public class ChannelBinding {
    private final int channelId;
    private final ThirdChannel channel;
    private final String account;
    private final boolean bound;

    public ChannelBinding(ThirdChannel channel, int loginType, String account) {
        // The loginType argument becomes the channel id returned by getChannelId.
        this.channelId = loginType;
        this.channel = channel;
        this.account = account;
        // Evaluated a single time, with the fixed argument "0"; isBound returns this stored
        // result.
        this.bound = ChannelUiHelper.getInstance().isChannelEnabled(channel, "0");
    }

    public String getAccount() {
        return this.account;
    }

    public int getChannelId() {
        return this.channelId;
    }

    public ThirdChannel getChannel() {
        return this.channel;
    }

    public boolean isBound() {
        return this.bound;
    }
}
