/*
 * Dialog that shows a given title and an HTML message with tappable links. Only its confirm button
 * closes it, since touching outside does not cancel it. The title and message are fixed at
 * construction and applied when onCreate inflates the layout.
 */
package com.ralsatec.channel.sample.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralsatec.utils.ResourceUtils;

public class FuncErrTipDialog extends AlertDialog {

    private final Context context;
    private String title;
    private String message;

    public FuncErrTipDialog(Context context, String title, String message) {
        super(context);
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.title = title;
        this.message = message;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(context, "hu_dialog_sample_sdk_error_tip"));

        TextView titleTv = findViewById(ResourceUtils.getIdResId(context, "hu_dialog_sample_sdk_tip_title"));
        TextView messageTv = findViewById(ResourceUtils.getIdResId(context, "hu_dialog_sample_sdk_tip_message"));
        titleTv.setText(title);
        // LinkMovementMethod makes the link spans produced by Html.fromHtml respond to taps.
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        messageTv.setText(Html.fromHtml(message));

        findViewById(ResourceUtils.getIdResId(context, "hu_dialog_sample_sdk_tip_confirm")).setOnClickListener(this::onConfirmClick);
    }

    private void onConfirmClick(View v) {
        dismiss();
    }

}
