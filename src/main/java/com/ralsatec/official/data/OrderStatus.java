package com.ralsatec.official.data;

/**
 * Codes an order reply carries in BaseResult.mErrorCode: 2 the order is paid (as the order query reports it),
 * 20 the order failed.
 */
public enum OrderStatus {
    SUCCESS_PAY(2),
    PAY_FAILED_ORDER(20);

    private final int code;

    OrderStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
