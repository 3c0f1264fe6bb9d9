/*
 * Holds upgrade details: an integer flag, version text, tips and a url. Getters and setters do no
 * checks. ServerInitConfig.revision may overwrite the url of an instance it already holds.
 */
package com.misaza.cloudgame.core.entity;

import java.io.Serializable;

public class UpgradeInfo implements Serializable {
    /**
     * The meaning of the integer is left to callers.
     */
    private int upgrade;
    private String version;
    private String tips;
    /**
     * This is the only field ServerInitConfig.revision rewrites, and it may set it to "" when the
     * JSON has no url.
     */
    private String url;

    public String getTips() {
        return tips;
    }

    public int getUpgrade() {
        return upgrade;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setUpgrade(int upgrade) {
        this.upgrade = upgrade;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "UpgradeInfo{" +
                "upgrade=" + upgrade +
                ", version='" + version + '\'' +
                ", tips='" + tips + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
