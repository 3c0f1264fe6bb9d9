/*
 * Explanation dialog with a caller-supplied title and HTML message whose links can be tapped. Only
 * the close control dismisses it, because outside touches are ignored. It follows the same pattern
 * as FuncErrTipDialog with its own layout and view ids.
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

public class FuncExplainDialog extends AlertDialog {

    private final Context context;
    private final String title;
    private final String message;

    public FuncExplainDialog(Context context, String title, String message) {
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
        setContentView(ResourceUtils.getLayoutId(context, "hu_dialog_sample_func_explain"));
        TextView titleTv = findViewById(ResourceUtils.getIdResId(context, "hu_dialog_sample_func_explain_title"));
        titleTv.setText(title);
        TextView messageTv = findViewById(ResourceUtils.getIdResId(context, "hu_dialog_sample_func_explain_msg"));
        // Html.fromHtml turns tags into styled spans, and the LinkMovementMethod set below lets
        // their links respond to taps.
        messageTv.setText(Html.fromHtml(message));
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(ResourceUtils.getIdResId(context, "hu_dialog_sample_func_explain_close")).setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View v) {
        dismiss();
    }

}
