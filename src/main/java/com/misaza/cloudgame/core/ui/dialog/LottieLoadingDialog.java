/*
 * A full-screen loading dialog that only supplies its layout; initViews binds no views.
 */
package com.misaza.cloudgame.core.ui.dialog;

import android.app.Activity;

import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.ui.base.BaseFullscreenDialog;

public class LottieLoadingDialog extends BaseFullscreenDialog {

    public LottieLoadingDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void initViews() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_hero_cloud_loading_lottie;
    }
}
