/*
 * Abstract base for dialogs that answer true to both the full-screen and the blurred-background
 * queries, and pass both constructors straight to the parent.
 */
package com.ralsatec.dialog;

import android.app.Activity;

public abstract class FullScreenDialog extends BaseDialog2 {
    public FullScreenDialog(Activity activity) {
        super(activity);
    }

    public FullScreenDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public boolean isBlurBackground() {
        return true;
    }
}
