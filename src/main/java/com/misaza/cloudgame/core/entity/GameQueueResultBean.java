/*
 * Value holder for a queue result: a message plus a seat number and the total queue size, both
 * stored as long.
 */
package com.misaza.cloudgame.core.entity;

public class GameQueueResultBean {
    private String sdkMsg;
    private long queueSize;
    private long seatNo;

    /**
     * The argument order puts the seat number before the queue size, unlike the field order, so
     * callers must pass (msg, seatNo, queueSize).
     */
    public GameQueueResultBean(String sdkMsg, long seatNo, long queueSize) {
        this.sdkMsg = sdkMsg;
        this.seatNo = seatNo;
        this.queueSize = queueSize;
    }

    public long getQueueSize() {
        return queueSize;
    }

    public String getSdkMsg() {
        return sdkMsg;
    }

    public long getSeatNo() {
        return seatNo;
    }

    public void setQueueSize(long queueSize) {
        this.queueSize = queueSize;
    }

    public void setSdkMsg(String sdkMsg) {
        this.sdkMsg = sdkMsg;
    }

    public void setSeatNo(long seatNo) {
        this.seatNo = seatNo;
    }
}
