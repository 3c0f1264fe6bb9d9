/*
 * A Dialog that reapplies immersive window UI each time it is shown and whenever its window
 * regains focus; only the theme constructor also sets up a fullscreen window.
 */
package com.ralsatec.official.dialog;

import android.app.Dialog;
import android.content.Context;

import com.ralsatec.official.util.WindowUtils;

public class ImmersiveDialog extends Dialog {
    public ImmersiveDialog(Context context) {
        super(context);
    }

    public ImmersiveDialog(Context context, int themeResId) {
        super(context, themeResId);
        WindowUtils.setupFullscreenWindow(getWindow());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            WindowUtils.applyImmersiveUi(getWindow());
        }
    }

    @Override
    public void show() {
        // The added flags are cleared again right after showing, so they are in effect only around
        // super.show().
        WindowUtils.addWindowFlags(getWindow());
        super.show();
        WindowUtils.applyImmersiveUi(getWindow());
        WindowUtils.clearWindowFlags(getWindow());
    }
}
