package com.ralsatec.official.data;

import com.ralsatec.official.third.ThirdChannel;

/**
 * A third-party channel and the login-type code the server gives its accounts.
 */
public class ChannelMapping {
    private final ThirdChannel channel;
    private final int code;

    public ChannelMapping(ThirdChannel channel, int code) {
        this.channel = channel;
        this.code = code;
    }

    public ThirdChannel getChannel() { return channel; }
    public int getCode() { return code; }
}
