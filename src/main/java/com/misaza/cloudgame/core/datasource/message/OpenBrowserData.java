package com.misaza.cloudgame.core.datasource.message;

/**
 * Payload of OPEN_BROWSER messages from the game. Its own type field sits inside data and is
 * separate from the envelope's type.
 */
public class OpenBrowserData extends BaseData {

    private String type;
    private String openID;
    private String url;

    public String getOpenID() {
        return openID;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setOpenID(String openID) {
        this.openID = openID;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "OpenBrowserData{" +
                "type='" + type + '\'' +
                ", openID='" + openID + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
