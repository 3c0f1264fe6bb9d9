/*
 * Tip dialog with a single confirm button that closes it. It has a fixed 211dp height and a
 * blurred background, and both its width and its button width depend on whether the screen counts
 * as large.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ralsatec.utils.ResourceUtils;
import com.ralsatec.widget.FancyButton;

public class LoginTipDialog extends BaseDialog2 {
    private FancyButton confirmButton;

    public LoginTipDialog(Activity activity) {
        super(activity, ResourceUtils.getStyleId(activity, "HuThemeCustomDialog"));
    }

    @Override
    public int getLayoutHeight() {
        return dp2px(211);
    }

    @Override
    public int getLayoutWidth() {
        // On a large screen the dialog is 421dp wide; otherwise the width comes from the parent's
        // default.
        if (isLargeScreen()) {
            return dp2px(421);
        }
        return super.getLayoutWidth();
    }

    @Override
    public int getLayoutId() {
        return ResourceUtils.getLayoutId(activity, "hu_dialog_auth_login_tip");
    }

    @Override
    public void initViews() {
        confirmButton = findViewById(ResourceUtils.getIdResId(activity, "hu_btn_confirm"));
        // Screens that are not large get a confirm button fixed at 250dp wide, while large screens
        // keep the width the layout gives it.
        if (!isLargeScreen()) {
            ViewGroup.LayoutParams layoutParams = confirmButton.getLayoutParams();
            layoutParams.width = dp2px(250);
            confirmButton.setLayoutParams(layoutParams);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
    }

    @Override
    public boolean isBlurBackground() {
        return true;
    }
}
