/*
 * Answers getErrDesc for payment status from a four-entry table, one entry of which is null,
 * passed to lookupErrDesc with -2.
 */
package com.ralsatec.official.entity.result;

public class PayStatusResult extends ResultRequest {

    final static String[] messages = new String[]{
            "余额不足",
            null,
            "成功",
            "失败",
    };
    
    @Override
    public String getErrDesc() {
        return lookupErrDesc(messages, -2);
    }

}
