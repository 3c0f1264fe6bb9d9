package com.ralsatec.official.entity.result;

/**
 * Charge reply of a channel whose client step is another SDK's (JoyPay); only the common order fields are read.
 */
public class ResultRequestJoyPay extends ResultRequest {
}
