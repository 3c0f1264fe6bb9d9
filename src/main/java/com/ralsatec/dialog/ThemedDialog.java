/*
 * Dialog that keeps an immersive window. The themed constructor sets a full-screen layout, and
 * immersive UI is reapplied on show and whenever the window regains focus.
 */
package com.ralsatec.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ralsatec.utils.WindowUtils;

public class ThemedDialog extends Dialog {

    public ThemedDialog(Context context) {
        super(context);
    }

    public ThemedDialog(Context context, int i) {
        super(context, i);
        // Only this constructor applies the full-screen layout; the other two leave the window as
        // the parent creates it.
        WindowUtils.setFullscreenLayout(getWindow());
    }

    public ThemedDialog(Context context, boolean z, DialogInterface.OnCancelListener onCancelListener) {
        super(context, z, onCancelListener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            WindowUtils.setImmersiveUi(getWindow());
        }
    }

    @Override
    public void show() {
        // Window flags are added before the parent show and removed once immersive UI has been
        // set, bracketing the moment the window appears.
        WindowUtils.addWindowFlags(getWindow());
        super.show();
        WindowUtils.setImmersiveUi(getWindow());
        WindowUtils.removeWindowFlags(getWindow());
    }
}
