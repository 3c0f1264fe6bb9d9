/*
 * Base ViewModel whose hooks an activity calls with itself as the argument: bindActivity runs the
 * abstract onActivityCreate, and every other hook does nothing, with the touch and key hooks
 * returning false. Subclasses therefore override only the callbacks they need and must keep the
 * activity themselves if they use it later.
 */
package com.misaza.cloudgame.core.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.lifecycle.ViewModel;

public abstract class BaseViewModel extends ViewModel {

    // 绑定宿主Activity
    public final void bindActivity(Activity activity) {
        onActivityCreate(activity);
    }

    /**
     * Activity创建时
     *
     * @param activity 绑定的宿主Activity
     */
    public abstract void onActivityCreate(Activity activity);


    public void onActivityResult2(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    public void onConfigurationChanged2(Activity activity, Configuration newConfig) {

    }

    public void onActivityDestroy(Activity activity) {

    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public void onNewIntent2(Activity activity, Intent intent) {

    }

    public void onPause2(Activity activity) {

    }


    public void onRequestPermissionsResult2(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }


    public void onRestart2(Activity activity) {

    }

    public void onResume2(Activity activity) {

    }

    public void onStart2(Activity activity) {

    }

    public void onStop2(Activity activity) {

    }
}
