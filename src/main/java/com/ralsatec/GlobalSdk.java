/*
 * Exposes device-identifier and language calls through one lazily created singleton, each
 * forwarding to the manager SDK held by SdkContext via callExtendApiNew with its own integer code,
 * the context, and a value, a listener or a buffer. Any Throwable from that lookup chain or the
 * call is caught and logged through ErrorUtils. The listener methods then answer a non-null
 * listener with empty strings, so callers still get a callback. The string method reads its result
 * from a StringBuilder after the call returns.
 */
package com.ralsatec;

import android.content.Context;

import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IGlobalIDListener;
import com.ralsatec.listener.IResultListener;
import com.ralsatec.utils.SdkContext;

/**
 * 全球化通用SDK
 */
public class GlobalSdk {

    private GlobalSdk() {

    }

    private static volatile GlobalSdk instance = null;

    /**
     * Double-checked locking: the volatile field makes the instance written inside the lock
     * visible to threads that skip the lock. The inner null check stops two threads that both saw
     * null from each building an instance.
     */
    public static GlobalSdk getInstance() {
        if (instance == null) {

            synchronized (GlobalSdk.class) {
                if (instance == null) {

                    instance = new GlobalSdk();
                }
            }
        }
        return instance;
    }

    /**
     * 切换语言
     *
     * @param context  上下文
     * @param language 语言类型
     */
    public void changeLanguage(Context context, int language) {
        try {
            SdkContext.getInstance().getManager().getSdk().callExtendApiNew(1006, context, language);
        } catch (Throwable e) {
            // Failures are logged and nothing is reported back, so the caller cannot tell whether
            // the language changed.
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * 获取AppSetId
     *
     * @param context        上下文
     * @param resultListener 执行回调
     */
    public void getAppSetId(Context context, IResultListener resultListener) {
        try {
            SdkContext.getInstance().getManager().getSdk().callExtendApiNew(1002, context, resultListener);
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
            // On failure the listener still receives onRet with an empty string, so a caller
            // waiting on it is not left hanging; a null listener is skipped.
            if (resultListener != null) {
                resultListener.onRet("");
            }
        }
    }

    /**
     * 获取AppSetId，结果经IGlobalIDListener返回
     *
     * @param context        上下文
     * @param globalIDListener 执行回调
     */
    public void getAppSetIdLocal(Context context, IGlobalIDListener globalIDListener) {
        try {
            SdkContext.getInstance().getManager().getSdk().callExtendApiNew(1004, context, globalIDListener);
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
            if (globalIDListener != null) {
                // Both values come back as empty strings on failure, the same fallback getAppSetId
                // gives through onRet.
                globalIDListener.onResult("", "");
            }
        }
    }


    /**
     * 获取Facebook安装来源
     *
     * @param context 上下文
     * @return 安装来源，失败时为空串
     */
    public String getFacebookInstallReferer(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            // The builder is an out-parameter, and whatever the callee appends before returning or
            // throwing becomes the result.
            SdkContext.getInstance().getManager().getSdk().callExtendApiNew(1005, context, sb);
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
        }
        // If nothing was appended, for example when the SdkContext chain throws before the call,
        // this returns an empty string.
        return sb.toString();
    }

    /**
     * 获取GAID
     *
     * @param context        上下文
     * @param resultListener 回调接口
     */
    public void getGAID(Context context, IResultListener resultListener) {
        try {
            SdkContext.getInstance().getManager().getSdk().callExtendApiNew(1001, context, resultListener);
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
            if (resultListener != null) {
                resultListener.onRet("");
            }
        }
    }

    /**
     * 获取GAID，结果经IGlobalIDListener返回
     *
     * @param context        上下文
     * @param globalIDListener 执行回调
     */
    public void getGAIDLocal(Context context, IGlobalIDListener globalIDListener) {
        try {
            SdkContext.getInstance().getManager().getSdk().callExtendApiNew(1003, context, globalIDListener);
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
            if (globalIDListener != null) {
                globalIDListener.onResult("", "");
            }
        }
    }

}
