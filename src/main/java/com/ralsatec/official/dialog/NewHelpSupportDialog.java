/*
 * Shows the help and support dialog with phone, email and WeChat contacts plus the SDK version.
 * ToastUtils fills the icon and contact rows, and onClick later reads the phone and WeChat texts
 * back from those same views. Tapping the phone row opens CallTipDialog with the number, and
 * tapping the WeChat row copies its text.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.ToastUtils;

/**
 * 帮助与客服
 */
public class NewHelpSupportDialog extends BaseViewDialog {

    private LinearLayout callLayout;
    private LinearLayout emailLayout;
    private LinearLayout wechatLayout;
    /**
     * Kept as fields because onClick reads their current text.
     */
    private TextView callText;
    private TextView wechatText;

    public NewHelpSupportDialog(Activity activity) {
        this(activity, ResourceIdResolver.resolveId(activity, R.style.ZZThemeCustomDialog));
    }

    public NewHelpSupportDialog(Activity activity, int theme) {
        super(activity, theme);
    }

    @Override
    public String toString() {
        return "NHSD";
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_new_help_support;
    }

    @Override
    public boolean hasCustomContent() {
        return true;
    }

    @Override
    public void initViews() {
        setTitle(R.string.zzsdk_contact_kefu);
        ImageView imgIcon = findViewById(R.id.imgIcon);
        callText = findViewById(R.id.txtCall);
        wechatText = findViewById(R.id.txtWechat);
        callLayout = findViewById(R.id.layoutCall);
        emailLayout = findViewById(R.id.layoutEmail);
        wechatLayout = findViewById(R.id.layoutWeChat);
        TextView emailText = findViewById(R.id.txtEmail);
        TextView versionText = findViewById(R.id.txt_version);
        versionText.setText(String.format(getString(R.string.zzsdk_help_version), "v5.0.0.06"));
        ToastUtils.setupIcon(imgIcon);
        ToastUtils.setupContactViews(callText, false, emailText, wechatText, callLayout, emailLayout, wechatLayout);
        // Only the phone and WeChat rows get click handling; the email row has no listener.
        findViewById(R.id.layoutCall).setOnClickListener(this);
        findViewById(R.id.layoutWeChat).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = getViewId(v);
        if (id == R.id.layoutCall) {
            // The text is trimmed, so a number made only of spaces counts as empty and opens no
            // dialog.
            String phone = callText.getText().toString().trim();
            if (!TextUtils.isEmpty(phone)) {
                // The number goes to CallTipDialog under the "phone" key.
                DialogLauncher.showDialog(activity, CallTipDialog.class, createParams().put("phone", phone));
            }
        } else if (id == R.id.layoutWeChat) {
            String text = wechatText.getText().toString();
            // Copies the WeChat text as shown, without trimming.
            ToastUtils.copyText(activity, "" + text);
        }
    }
}
