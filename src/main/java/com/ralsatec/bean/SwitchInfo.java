/*
 * Serializable pair of a switch status and a tip text, with a force flag.
 */
package com.ralsatec.bean;

import java.io.Serializable;

public class SwitchInfo implements Serializable {

    private static final long serialVersionUID = -9141055309447435215L;

    /**
     * FALSE by default, so the two-argument constructor yields a non-forced switch, though the
     * three-argument constructor may still store null.
     */
    private Boolean isForce = Boolean.FALSE;

    private Boolean status;
    private String tip;

    public SwitchInfo(Boolean status, String tip) {
        this.status = status;
        this.tip = tip;
    }

    public Boolean getForce() {
        return isForce;
    }

    /**
     * Boxed Boolean, so this may return null, and unboxing that throws NullPointerException.
     */
    public Boolean getStatus() {
        return status;
    }

    public String getTip() {
        return tip;
    }

    public void setForce(Boolean force) {
        isForce = force;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public SwitchInfo(Boolean status, String tip, Boolean isForce) {
        this.status = status;
        this.tip = tip;
        this.isForce = isForce;
    }
}
