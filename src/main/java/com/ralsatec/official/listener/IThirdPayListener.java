/*
 * One callback that reports a payment outcome as an integer error code.
 */
package com.ralsatec.official.listener;

public interface IThirdPayListener {
    public void onPayResult(int errorCode);
}
