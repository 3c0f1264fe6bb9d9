package com.ralsatec.official.entity.result;

/**
 * Charge reply of a channel whose client step is another SDK's (Uionpay); only the common order fields are read.
 */
public class ResultRequestUionpay extends ResultRequest {
}
