/*
 * A confirmation dialog fixed at 220 by 400 dp, whose only exits are its two buttons. The caller
 * supplies a ConfirmCallback under the "call_back" argument. The sure button closes the dialog and
 * then invokes that callback if one is set, while the cancel button only closes it. The back key
 * is consumed, and outside cancelling is switched off on each start.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.ralsatec.official.R;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.ResourceLookup;

import java.util.Map;

public class ThirdPlatformBindTipDialog extends BaseViewDialog {

    private FancyButton cancelButton, sureButton;
    private ConfirmCallback callback;

    public ThirdPlatformBindTipDialog(Activity context) {
        this(context, ResourceIdResolver.resolveId(context, R.style.ZZThemeCustomDialog));
    }

    public ThirdPlatformBindTipDialog(Activity context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public int getDialogWidth() {
        return dp2px(220);
    }

    @Override
    public int getDialogHeight() {
        return dp2px(400);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes KEYCODE_BACK, so the back key cannot close this dialog; other
        // keys go to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_third_bind_tip;
    }

    @Override
    public String toString() {
        return "";
    }

    @Override
    public void initViews() {
        cancelButton = (FancyButton) findViewById(ResourceLookup.getViewId(context, "uwt_cancel"));
        sureButton = (FancyButton) findViewById(ResourceLookup.getViewId(context, "uwt_sure"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
                //去绑定
                if (ThirdPlatformBindTipDialog.this.callback != null){
                    ThirdPlatformBindTipDialog.this.callback.onConfirm();
                }
            }
        });
    }

    @Override
    public void onDialogStart() {
        super.onDialogStart();
        // Applied after the base start logic on every start, so outside cancelling stays off each
        // time the dialog is shown.
        setOutsideCancelable(false);
    }

    /**
     * 二次确认回调
     */
    public interface ConfirmCallback {
        void onConfirm();
    }

    @Override
    public void setArguments(Map<String, Object> argumentMap) {
        super.setArguments(argumentMap);
        // callback is null when the map has no "call_back" entry, and then the sure button only
        // closes the dialog; a value of any other type fails this cast.
        this.callback = (ThirdPlatformBindTipDialog.ConfirmCallback) argumentMap.get("call_back");
    }

}
