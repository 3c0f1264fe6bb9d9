/*
 * Forwards success and failure results, each with an integer code and a message, straight to a
 * caller-supplied listener on the calling thread, without TaskRunner or logging.
 */
package com.ralsatec.listener;

public class CommonListener implements ICommonListener {
    private static String TAG = "frameLib.CL";
    private ICommonListener mCommonListener;

    public CommonListener(ICommonListener commonListener) {
        this.mCommonListener = commonListener;
    }

    @Override // com.ralsatec.listener.ICommonListener
    public void onFailed(int code, String msg) {
        // Read into a local once so that the null check and the call use the same reference.
        ICommonListener iCommonListener = this.mCommonListener;
        if (iCommonListener != null) {
            iCommonListener.onFailed(code, msg);
        }
    }

    @Override // com.ralsatec.listener.ICommonListener
    public void onSuccess(int code, String msg) {
        ICommonListener iCommonListener = this.mCommonListener;
        if (iCommonListener != null) {
            iCommonListener.onSuccess(code, msg);
        }
    }
}
