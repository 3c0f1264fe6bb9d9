package com.eldetec.game.proguard.callback;

import com.eldetec.game.proguard.model.ErrorInfo;

/**
 * @Describe: 实现结果回调
 */
public interface ResultCallback {

    /**
     * 通知结果
     *
     * @param json 返回的结果
     */
    void success(String json);

    /**
     * 通知错误
     *
     * @param errorInfo 出错的实体信息
     */
    void onError(ErrorInfo errorInfo);
}
