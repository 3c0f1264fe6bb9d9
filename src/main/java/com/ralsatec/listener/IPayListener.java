package com.ralsatec.listener;

import android.os.Bundle;

/**
 * The game's pay callback: the outcome of one order, keyed by the game's cp order id.
 */
public interface IPayListener {

    void onSuccess(String sdkOrderId, String cpOrderId, String extraParams);

    void onFailed(String cpOrderId, String msg);

    boolean onFailed(String cpOrderId, String msg, Bundle bundle);

    void onCancel(String cpOrderId);
}
