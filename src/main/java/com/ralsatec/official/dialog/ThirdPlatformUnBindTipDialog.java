/*
 * Shows a confirmation dialog before a third-party platform account is unlinked, and the user
 * cannot dismiss it without pressing a button. loadParams reads the callback, platform name,
 * platform id and unbind count from the launch params. initViews wires the two buttons, and
 * fillContent then builds the title and description from the stored values, so loadParams must run
 * before fillContent. Cancel only closes the dialog; confirm closes it and then passes platformId
 * to the callback.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.ResourceLookup;
import com.ralsatec.official.util.Utils;

import java.util.Locale;
import java.util.Map;

/**
 * 解绑第三方平台提示框
 */
public class ThirdPlatformUnBindTipDialog extends BaseViewDialog {

    private TextView titleText;

    private TextView descText;

    private FancyButton cancelButton;

    private FancyButton sureButton;

    // 回调
    private UnBindCallback callback;
    // 平台
    private String platform;

    private int platformId;

    private int unbindNum;

    /**
     * Receives the id read from "platform_id" when the user confirms; the dialog is already closed
     * when this is called.
     */
    public interface UnBindCallback {
        void onUnbind(int platformId);
    }
    public ThirdPlatformUnBindTipDialog(Activity context) {
        this(context, ResourceIdResolver.resolveId(context, R.style.ZZThemeCustomDialog));
    }

    public ThirdPlatformUnBindTipDialog(Activity context, int theme) {
        super(context, theme);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void loadParams(Map<String, Object> params) {
        super.loadParams(params);
        // Both casts are unchecked, so a value of another type under "call_back" or "platform"
        // throws ClassCastException here.
        callback = (UnBindCallback) params.get("call_back");
        platform = (String) params.get("platform");
        platformId = getArgument("platform_id");
        unbindNum = getArgument("unbind_num");
    }

    @Override
    public int getWidth() {
        return dpToPx(278);
    }

    @Override
    public int getHeight() {
        return dpToPx(400);
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Consuming the back key, together with setOutsideCancelable(false) in fillContent, leaves
        // the two buttons as the only way to close the dialog.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_unbind_wegame_tip;
    }

    @Override
    public String toString() {
        return "";
    }

    @Override
    public void initViews() {
        titleText = findViewById(ResourceLookup.getViewId(activity, "uwt_title_txt"));
        descText = findViewById(ResourceLookup.getViewId(activity, "uwt_desc_txt"));
        cancelButton = findViewById(ResourceLookup.getViewId(activity, "uwt_cancel"));
        sureButton = findViewById(ResourceLookup.getViewId(activity, "uwt_sure"));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing first means the callback runs after the dialog is gone; with a null
                // callback the button only closes the dialog.
                closeDialog();
                if (callback != null) {
                    callback.onUnbind(platformId);
                }
            }
        });

    }
    @Override
    public void fillContent() {
        super.fillContent();
        setOutsideCancelable(false);
        // The title resource takes the platform name as its only format argument.
        String title = String.format(Locale.getDefault(), getString(ResourceLookup.getStringId(activity, "link_platform_dialog_title_str")), platform);
        titleText.setText(title);
        // The "####" marker becomes a blank line before String.format runs. The remaining
        // placeholders take the configured display name, the platform name and unbindNum, in that
        // order, so the resource must declare matching placeholders in that order.
        String descStr = getString(ResourceLookup.getStringId(activity, "zzsdk_unbind_platform_desc_txt")).replace("####", "\n\n");
        String formatDesc = String.format(Locale.getDefault(), descStr, Utils.getResultConf().getDisplayName(), platform, unbindNum);
        descText.setText(formatDesc);
    }
}
