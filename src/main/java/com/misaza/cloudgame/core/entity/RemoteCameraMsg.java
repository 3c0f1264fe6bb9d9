/*
 * Message naming a camera by int id and saying whether it should be open; the boolean is exposed
 * as isOpen and setOpen rather than by its field name.
 */
package com.misaza.cloudgame.core.entity;

/**
 * describe： 控制远程摄像头
 **/
public class RemoteCameraMsg {

    /**
     * The fields are package-private, so code in this package can read or change them without the
     * accessors.
     */
    int cameraId;
    boolean status;

    public RemoteCameraMsg(int cameraId, boolean status) {
        this.cameraId = cameraId;
        this.status = status;
    }

    public int getCameraId() {
        return cameraId;
    }

    public boolean isOpen() {
        return status;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public void setOpen(boolean status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "RemoteCameraMsg{" +
                "cameraId=" + cameraId +
                ", status=" + status +
                '}';
    }
}
