/*
 * Tracks the app's activities by registering an ActivityTracker as activity lifecycle callbacks on
 * the Application. It then answers whether the activity held in the tracker's activityRef is in
 * multi-window mode. Until register runs with an Application, isInMultiWindowMode can only return
 * false or its last cached answer. unRegister detaches the tracker and drops its reference.
 */
package com.obrevo.utils.prototol.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.annotation.Keep;

import com.eldetec.game.proguard.lifecycle.ActivityTracker;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.AppActivityStateProtocol;

@Keep
public class AppActivityStateImpl implements AppActivityStateProtocol {

    private static final String TAG = "ActivityStateImpl";

    private ActivityTracker mActivityLifecycleCallbacks;
    private boolean isRegister = false;
    /**
     * Last answer read from an activity. It is returned unchanged when no activity is available,
     * so the result can be stale rather than reset to false.
     */
    private boolean isInMulityWindow=false;

    @Override
    public boolean isInMultiWindowMode() {
        // Activity.isInMultiWindowMode exists only from API 24 (N), so earlier releases always
        // report false.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            return false;
        }
        try {
            if(mActivityLifecycleCallbacks!=null){
                Activity activity= mActivityLifecycleCallbacks.activityRef!=null?
                        mActivityLifecycleCallbacks.activityRef.get():null;
                WLLog.d(TAG,"----->"+activity);
                if(activity!=null){
                    isInMulityWindow=activity.isInMultiWindowMode();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isInMulityWindow;
    }

    @Override
    public void register(Context application) {
        if (application == null) {
            WLLog.d(TAG, "register: application is nul");
            return;
        }
        if (isRegister) {
            WLLog.d(TAG, "already registered!!!");
            return;
        }
        // Other Context types are logged and leave isRegister false, so a later call with the
        // Application can still register.
        if (application instanceof Application) {
            mActivityLifecycleCallbacks=new ActivityTracker();
            ((Application) application).registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
            isRegister=true;
            WLLog.d(TAG,"registered--->");
        } else {
            WLLog.d(TAG, "context(" + application + ") not application");
        }
    }

    @Override
    public void unRegister(Context application) {
        if (application == null) {
            WLLog.d(TAG, "register: application is nul");
            return;
        }
        if(isRegister){
            // The flag is cleared before the type check. The tracker is detached and its reference
            // cleared only when an Application is passed.
            isRegister=false;
            if (application instanceof Application) {
                if(mActivityLifecycleCallbacks!=null){
                    ((Application) application).unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
                    if (mActivityLifecycleCallbacks.activityRef != null) {
                        mActivityLifecycleCallbacks.activityRef.clear();
                        mActivityLifecycleCallbacks.activityRef = null;
                    }
                    mActivityLifecycleCallbacks=null;
                }
            }
        }else {
            WLLog.d(TAG,"unRegister:not registered!!!");
        }

    }
}
