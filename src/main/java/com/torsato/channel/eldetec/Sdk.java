/*
 * Wraps the delegate SDK object for init, exit, channel queries and extend API calls, and relays
 * init and exit results to TorsaTo's listeners. Forwarding calls return whatever the delegate
 * returns. SdkListener calls the result methods on the main thread. The other wrappers build their
 * tags from TAG_PRE, so loading any of them loads this class and asks TorsaTo for its ccn.
 */
package com.torsato.channel.eldetec;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.eldetec.game.proguard.extend.ExtendApi;
import com.torsato.TorsaTo;
import com.torsato.base.ISdkBase;


public class Sdk implements ISdkBase {

    /**
     * Computed once when Sdk is first loaded, so TorsaTo must know its ccn by then. Every TAG in
     * this package starts with this prefix.
     */
    public static String TAG_PRE = "torsato." + TorsaTo.getInstance().getCcn()+".";


    /**
     * An instance field, so every Sdk builds its own copy from TAG_PRE. For example, a ccn of X
     * gives the tag torsato.X.sdk.
     */
    public String TAG = TAG_PRE + "sdk";

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile Sdk instance;

    private final com.ralsatec.base.ISdkBase mDelegate;


    private Sdk(com.ralsatec.base.ISdkBase delegate) {
        this.mDelegate = delegate;

    }

    public static Sdk getInstance() {
        if (null == instance) {
            synchronized (Sdk.class) {
                if (null == instance) {
                    instance = new Sdk(Factory.getDelegateFactory().getSdk());
                }
            }
        }
        return instance;
    }

    @Override
    public void init(final Activity activity) {

        Log.d(TAG, "init");
        // The outcome arrives later as an init success or failure message, which SdkListener turns
        // into initSuccess or initFailed.
        mDelegate.init(activity);


    }

    @Override
    public void exit(final Activity activity) {
        Log.d(TAG, "exit");
        // The outcome comes back through SdkListener as exitSuccess or exitFailed.
        mDelegate.exit(activity);
    }


    @Override
    public String getChannelVersion() {
        return mDelegate.getChannelVersion();
    }

    public void initFailed(String msg) {
        Log.e(TAG, "initFailed msg:" + msg);
        // When no init listener is registered, the failure is only logged.
        if (TorsaTo.getInstance().getInitListener() != null) {
            TorsaTo.getInstance().getInitListener().onFailed(msg);
        }

    }

    public void initSuccess() {
        Log.d(TAG, "initSuccess");
        if (TorsaTo.getInstance().getInitListener() != null) {
            TorsaTo.getInstance().getInitListener().onSuccess();
        }
    }

    public void exitFailed(String msg) {
        Log.e(TAG, "exitFailed msg:" + msg);
        if (TorsaTo.getInstance().getExitListener() != null) {
            TorsaTo.getInstance().getExitListener().onFailed(msg);
        }

    }

    public void exitSuccess() {
        Log.d(TAG, "exitSuccess");
        if (TorsaTo.getInstance().getExitListener() != null) {
            TorsaTo.getInstance().getExitListener().onSuccess();
        }
    }

    @Override
    public boolean isChannelHasExitDialog() {
        // Returns the delegate's answer unchanged. This wrapper shows no exit dialog of its own.
        return mDelegate.isChannelHasExitDialog();
    }

    @Override
    public boolean callExtendApi(Activity activity, int apiType) {
        Log.d(TAG, "callExtendApi");
        // Any asynchronous extend result comes back separately as an extend success or failure
        // message, handled in SdkListener.
        return mDelegate.callExtendApi(activity, apiType);

    }


    @Override
    public boolean callExtendApiNew(int apiType, Object... params) {
        // The varargs array is passed on as the same array. Unlike callExtendApi, this call logs
        // nothing.
        return mDelegate.callExtendApiNew(apiType, params);
    }

    /**
     * Unlike the other extend calls, this one does not go to the delegate. ExtendApi
     * receives this wrapper instead.
     */
    @Override
    public boolean callExtendApiForResult(Activity activity, int apiType, Bundle bundle) {
        return ExtendApi.callForResult(this, activity, apiType, bundle);
    }

}
