/*
 * Wraps result listeners so that a token-expired server result goes to the login flow instead of
 * the caller. isTokenExpired compares the result's numeric code with ErrorCode2.TOKEN_EXPIRED.
 * createListener returns an anonymous listener that either calls LoginFlowManager.onTokenExpired
 * or forwards the result unchanged. No state is kept between calls.
 */
package com.ralsatec.official.listener;

import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.error.ErrorCode2;
import com.ralsatec.official.login.LoginFlowManager;
import com.ralsatec.official.util.Logger;

/**
 * BaseListener包装工厂，专门用于包装 IBaseResultListener，
 * 用于在收到服务器返回结果后，检查是否是Token失效的错误，
 * 如果是，则拦截本次回调，交由登录流程处理。
 */
public class ResultListenerFactory {

    /**
     * 判断服务器返回结果是否为Token失效。
     *
     * @param result 服务器返回结果
     * @return 如果是Token失效返回true，否则返回false
     */
    public static boolean isTokenExpired(BaseResult result) {
        return isTokenExpiredInternal(result);
    }

    /**
     * 判断服务器返回结果是否为Token失效
     *
     * @param result 服务器返回结果
     * @return 如果是Token失效返回true，否则返回false
     */
    private static boolean isTokenExpiredInternal(BaseResult result) {
        // A null result counts as not expired, so the wrapper passes null on to the original
        // listener.
        if (result == null) {
            return false;
        }
        return result.getCodeNumber() == ErrorCode2.TOKEN_EXPIRED.getCode();
    }

    /**
     * 创建一个包装器，用于拦截请求结果。
     *
     * @param originalListener 原始的监听器
     * @return 包装后的监听器
     */
    public static IBaseResultListener createListener(final IBaseResultListener originalListener) {
        return new IBaseResultListener() {
            @Override
            public void onResult(BaseResult result) {
                // An expired result is consumed here, and the original listener never sees it.
                if (isTokenExpired(result)) {
                    Logger.d("BaseListenerFactory intercept callback .");
                    LoginFlowManager.getInstance().onTokenExpired();
                } else if (originalListener != null) {
                    originalListener.onResult(result);
                }
            }
        };
    }


}
