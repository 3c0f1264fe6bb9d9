package com.ralsatec.official.layout;

import android.content.Context;
import android.widget.FrameLayout;

import com.ralsatec.official.entity.result.ResultRequest;

/**
 * One way of paying an order reply (R): pay() starts it; it ends with finishPayment(), and
 * onError(code) when it failed. Web payments run in the container.
 */
public abstract class BasePayment<R extends ResultRequest> {
    protected Context context;
    protected R payResult;
    private FrameLayout container;
    private boolean finished;
    private int errorCode;

    protected BasePayment(Context context, R payResult) {
        this.context = context;
        this.payResult = payResult;
    }

    public abstract String getPayChannel();

    public abstract boolean pay();

    public FrameLayout getContainer() {
        if (container == null && context != null) container = new FrameLayout(context);
        return container;
    }

    public void finishPayment() {
        finished = true;
    }

    public void onError(int code) {
        errorCode = code;
    }

    public boolean isFinished() { return finished; }

    public int getErrorCode() { return errorCode; }
}
