package com.ralsatec.official.listener;

import com.ralsatec.official.entity.result.BaseResult;

/**
 * Receives the parsed reply of an account-server call.
 */
public interface IBaseResultListener {
    void onResult(BaseResult result);
}
