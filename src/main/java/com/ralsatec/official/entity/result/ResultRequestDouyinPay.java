package com.ralsatec.official.entity.result;

/**
 * Charge reply of a channel whose client step is another SDK's (DouyinPay); only the common order fields are read.
 */
public class ResultRequestDouyinPay extends ResultRequest {
}
