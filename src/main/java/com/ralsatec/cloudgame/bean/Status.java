package com.ralsatec.cloudgame.bean;

/**
 * <p>@Description : 返回状态码</p>
 */
public class Status {

    /**
     * 取消
     */
    private static final int CANCEL = 102;

    /**
     * 失败
     */
    private static final int FAILED = 101;

    /**
     * 成功
     */
    private static final int SUCCESS = 100;

    /**
     * event status
     */
    private int code;

    /**
     * event err msg
     */
    private String errMsg;

    /**
     * 构造方法
     */
    public Status() {

    }

    /**
     * 构造方法
     *
     * @param eventStatus eventStatus
     * @param eventErrMsg eventErrMsg
     */
    public Status(int eventStatus, String eventErrMsg) {
        // No range check: any int is stored, and a code other than 100, 101 or 102 makes all three
        // predicates false.
        this.code = eventStatus;
        this.errMsg = eventErrMsg;
    }

    /**
     * get code
     *
     * @return code
     */
    public int getCode() {
        return code;
    }

    /**
     * get err msg
     *
     * @return err msg
     */
    public String getErrMsg() {
        return errMsg;
    }

    /**
     * 是否是取消操作
     *
     * @return is cancel
     */
    public boolean isCancel() {
        // The predicates are exclusive; a Status from the no-arg constructor has code 0 and
        // matches none of them.
        return this.code == Status.CANCEL;
    }

    /**
     * 是否是失败操作
     *
     * @return is failed
     */
    public boolean isFailed() {
        return this.code == Status.FAILED;
    }

    /**
     * 是否是成功操作
     *
     * @return is success
     */
    public boolean isSuccess() {
        return this.code == Status.SUCCESS;
    }

    /**
     * set code
     *
     * @param code code
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * set err msg
     *
     * @param errMsg err msg
     */
    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
