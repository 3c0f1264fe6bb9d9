/*
 * Holds a cache path with an error code and message. The getters return "" in place of null
 * strings.
 */
package com.misaza.cloudgame.core.entity;

public class TransDataEntity {
    /**
     * The fields are public, so code may assign them directly; the getters still turn null into
     * "".
     */
    public String cachePath;
    public int errorCode;
    public String errorMsg;

    public String getCachePath() {
        return cachePath == null ? "" : cachePath;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg == null ? "" : errorMsg;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so a null shows as null here, unlike through the getters; the
        // path is labelled "path".
        return "TransDataEntity{" +
                "path='" + cachePath + '\'' +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
