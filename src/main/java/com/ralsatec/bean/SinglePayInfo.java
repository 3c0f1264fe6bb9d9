/*
 * Serializable record of one payment order, holding cpOrderId, roleId, sdkOrderId, statusKey and a
 * timestamp.
 */
package com.ralsatec.bean;

import java.io.Serializable;

public class SinglePayInfo implements Serializable {

    /**
     * Fixed version id, so serialized instances stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 2656914590748355961L;

    /**
     * The fields are package-private, so classes in com.ralsatec.bean can set them without the
     * setters.
     */
    String cpOrderId;

    String roleId;

    String sdkOrderId;

    /**
     * statusKey has no getter or setter here, so it is reached only through package access.
     */
    String statusKey;

    /**
     * Defaults to 0 until set, and this class fixes no unit for it.
     */
    long timestamp;

    public String getCpOrderId() {

        return cpOrderId;
    }

    public String getRoleId() {

        return roleId;
    }

    public String getSdkOrderId() {

        return sdkOrderId;
    }

    public long getTimestamp() {

        return timestamp;
    }

    public void setCpOrderId(String cpOrderId) {

        this.cpOrderId = cpOrderId;
    }

    public void setRoleId(String roleId) {

        this.roleId = roleId;
    }

    public void setSdkOrderId(String sdkOrderId) {

        this.sdkOrderId = sdkOrderId;
    }

    public void setTimestamp(long timestamp) {

        this.timestamp = timestamp;
    }

}
