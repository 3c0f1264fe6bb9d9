/*
 * Plain holder of an order's id, payment way and amount.
 */
package com.ralsatec.official.data;

public class OrderInfo2 {
    public String orderId;
    public String payWay;
    public String amount;
}
