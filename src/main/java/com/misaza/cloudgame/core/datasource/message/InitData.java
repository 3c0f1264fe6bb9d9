/*
 * Carries the values sent with the INIT message: channel identifiers, a device number, four
 * margins and the screen size. Only setters and toString are declared here, so Java code fills the
 * fields but reads them back only as toString's text.
 */
package com.misaza.cloudgame.core.datasource.message;

/**
 * Payload of the INIT message to the game: channel details, device number, safe margins and screen size.
 */
public class InitData extends BaseData {

    private String channelId;
    private String channelName;
    private String channelProjectId;
    private String channelSdkVersionName;
    private String mirrorChannelId;
    private String deviceNum;
    /**
     * Margins and screen sizes are primitive ints, so any that are never set stay 0; the String
     * fields stay null and print as "null".
     */
    private int marginLeft;
    private int marginRight;
    private int marginTop;
    private int marginBottom;
    private int screenWidth;
    private int screenHeight;

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelProjectId(String channelProjectId) {
        this.channelProjectId = channelProjectId;
    }

    public void setChannelSdkVersionName(String channelSdkVersionName) {
        this.channelSdkVersionName = channelSdkVersionName;
    }

    public void setMirrorChannelId(String mirrorChannelId) {
        this.mirrorChannelId = mirrorChannelId;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    @Override
    public String toString() {
        // Margins print in left, top, right, bottom order, not in declaration order. With left 10,
        // right 20, top 30 and bottom 40 the text is "margin=10,30,20,40", and a 1080 by 1920
        // screen gives "screen=1080x1920".
        return "InitData{channelId='" + channelId + "', channelName='" + channelName + "', channelProjectId='"
                + channelProjectId + "', channelSdkVersionName='" + channelSdkVersionName + "', mirrorChannelId='"
                + mirrorChannelId + "', deviceNum='" + deviceNum + "', margin=" + marginLeft + "," + marginTop + ","
                + marginRight + "," + marginBottom + ", screen=" + screenWidth + "x" + screenHeight + '}';
    }
}
