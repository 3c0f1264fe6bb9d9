/*
 * Passes every Activity and Application lifecycle callback on to the delegate lifecycle, logging
 * the callback name first. Arguments go through unchanged, and nothing is filtered. The single
 * instance is built from Factory.getDelegateFactory(), so the first getInstance call can also
 * create the shared delegate factory and its SdkListener.
 */
package com.torsato.channel.eldetec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torsato.base.ILifecycleBase;


public class Lifecycle implements ILifecycleBase {

    /**
     * Sdk.TAG_PRE is not a compile-time constant, so loading this class also loads Sdk and reads
     * TorsaTo's ccn.
     */
    public static String TAG = Sdk.TAG_PRE + "lifecycle";

    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile Lifecycle instance;

    /**
     * Set once in the constructor. Every callback goes through it, so a null delegate would make
     * each callback throw.
     */
    private final com.ralsatec.base.ILifecycleBase mDelegate;

    private Lifecycle(com.ralsatec.base.ILifecycleBase delegate) {
        mDelegate = delegate;
    }


    /**
     * The check outside the lock skips locking once the instance exists. The check inside the lock
     * stops two threads that both saw null from building two wrappers.
     */
    public static Lifecycle getInstance() {
        if (instance == null) {
            synchronized (Lifecycle.class) {
                if (instance == null) {
                    // Calling getDelegateFactory here means the delegate lifecycle comes from the
                    // same factory as the Pay, Sdk and User delegates.
                    instance = new Lifecycle(Factory.getDelegateFactory().getLifecycle());
                }
            }
        }
        return instance;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(Lifecycle.TAG, "onActivityResult");
        mDelegate.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onApplicationInit(Context context) {
        Log.d(Lifecycle.TAG, "onApplicationInit");
        // The Application-level init gets a Context rather than an Activity and is passed on the
        // same way.
        mDelegate.onApplicationInit(context);
    }

    @Override
    public void onCreate(Activity activity) {
        Log.d(Lifecycle.TAG, "onCreate");
        mDelegate.onCreate(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.d(Lifecycle.TAG, "onDestroy");
        mDelegate.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Log.d(Lifecycle.TAG, "onNewIntent");
        mDelegate.onNewIntent(activity, intent);
    }

    @Override
    public void onPause(Activity activity) {
        Log.d(Lifecycle.TAG, "onPause");
        mDelegate.onPause(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        Log.d(Lifecycle.TAG, "onRestart");
        mDelegate.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Log.d(Lifecycle.TAG, "onResume");
        mDelegate.onResume(activity);

    }

    @Override
    public void onStart(Activity activity) {
        Log.d(Lifecycle.TAG, "onStart");
        mDelegate.onStart(activity);

    }

    @Override
    public void onStop(Activity activity) {
        Log.d(Lifecycle.TAG, "onStop");
        mDelegate.onStop(activity);
    }


}
