/*
 * Carries a payment outcome as one integer status, read and written through its accessors.
 */
package com.ralsatec.official.third.domain;

public class PayResult {

    /**
     * 充值状态
     */
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
