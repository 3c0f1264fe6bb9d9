package com.ralsatec.official.data;

/**
 * A login choice of the web-function login page: icon, name and the channel tag it logs in with.
 */
public class LoginItem {
    private final int iconRes;
    private final String name, channelTag;

    public LoginItem(int iconRes, String name, String channelTag) {
        this.iconRes = iconRes;
        this.name = name;
        this.channelTag = channelTag;
    }

    public int getIconRes() { return iconRes; }
    public String getName() { return name; }
    public String getChannelTag() { return channelTag; }
}
