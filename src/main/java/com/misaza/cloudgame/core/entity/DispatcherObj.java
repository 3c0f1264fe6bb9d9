/*
 * Serializable carrier for a resume flag, an SDK message and an SDK status code, read and written
 * only through plain getters and setters.
 */
package com.misaza.cloudgame.core.entity;

import java.io.Serializable;

public class DispatcherObj implements Serializable {

    public int getResume() {
        return resume;
    }

    public String getSdkMsg() {
        return sdkMsg;
    }

    public int getWeilinSdkStatus() {
        return weilinSdkStatus;
    }

    public void setResume(int resume) {
        this.resume = resume;
    }

    public void setSdkMsg(String sdkMsg) {
        this.sdkMsg = sdkMsg;
    }

    public void setWeilinSdkStatus(int weilinSdkStatus) {
        this.weilinSdkStatus = weilinSdkStatus;
    }

    /**
     * resume is set to 0 explicitly; sdkMsg stays null and weilinSdkStatus 0 until a setter runs.
     */
    private int resume = 0;
    private String sdkMsg;
    private int weilinSdkStatus;
}
