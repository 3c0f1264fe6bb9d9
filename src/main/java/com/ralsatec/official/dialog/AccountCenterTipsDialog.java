/*
 * Shows an account-center tips dialog whose message carries an underlined, colored clickable span
 * that opens UnrealLoginDialog.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.util.ResourceIdResolver;

@Deprecated
public class AccountCenterTipsDialog extends BaseViewDialog {

    public AccountCenterTipsDialog(Activity activity) {
        // Uses the custom dialog theme resolved through ResourceIdResolver.
        this(activity, ResourceIdResolver.resolveId(activity, R.style.ZZThemeCustomDialog));
    }

    public AccountCenterTipsDialog(Activity activity, int theme) {
        super(activity, theme);
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_account_center_tips;
    }

    @Override
    public String toString() {
        return "ACTD";
    }

    @Override
    public void initView() {
        setTitle(R.string.zzsdk_account_center);
        String tipsText = getString(R.string.zzsdk_account_center_tips0_normal);

        TextView tips = findViewById(R.id.tips);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(tipsText);
        // The span covers characters 22 to 29, since the end index 30 is exclusive. The tips
        // string must be at least 30 characters long, or setSpan throws IndexOutOfBoundsException.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                DialogLauncher.show(activity, UnrealLoginDialog.class, createParams());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        }, 22, 30, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tips.setText(builder);
        int id2StrRid = ResourceIdResolver.resolveId(activity,R.color.zzsdk_protocol_text_color);
        int color = activity.getResources().getColor(id2StrRid);
        builder.setSpan(new ForegroundColorSpan(color), 22, 30, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The builder is set a second time after the color span is added, so the shown text
        // carries both spans.
        tips.setText(builder);
        // LinkMovementMethod is needed for taps on the ClickableSpan to reach onClick.
        tips.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
