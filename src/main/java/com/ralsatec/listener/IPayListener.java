package com.ralsatec.listener;

public interface IPayListener {
    void onSuccess(String sdkOrderId, String cpOrderId, String extraParams);

    /** Form HttpApi calls once the SDK order is made: (sdkOrderId, cpOrderId). */
    default void onSuccess(String sdkOrderId, String cpOrderId) {
        onSuccess(sdkOrderId, cpOrderId, "");
    }

    void onFailed(String cpOrderId, String msg);

    default boolean onFailed(String cpOrderId, String msg, android.os.Bundle bundle) {
        onFailed(cpOrderId, msg);
        return true;
    }

    void onCancel(String cpOrderId);
}
