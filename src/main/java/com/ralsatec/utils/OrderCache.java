/*
 * Keeps one shared static list of orders that callers fill with addOrder and empty with
 * clearOrders. Both methods skip a null list, addOrder skips a null order, and any exception is
 * swallowed.
 */
package com.ralsatec.utils;

import com.ralsatec.bean.OrderInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderCache {

    public static List<OrderInfo> orders = new ArrayList<OrderInfo>();

    public static void clearOrders() {
        try {
            if (orders != null) {
                orders.clear();
            }
        } catch (Exception e) {
        }
    }

    public static void addOrder(OrderInfo order) {
        try {
            if (orders != null && order != null) {
                orders.add(order);
            }
        } catch (Exception e) {
        }
    }

}
