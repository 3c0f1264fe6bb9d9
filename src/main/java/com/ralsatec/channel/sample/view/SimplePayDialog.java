package com.ralsatec.channel.sample.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The test channel's pay: the order text and pay / fail / cancel buttons. */
public class SimplePayDialog extends Dialog {
    private final Activity activity;
    private View.OnClickListener onSuccess;
    private View.OnClickListener onFail;
    private View.OnClickListener onCancel;

    public SimplePayDialog(Activity activity, String message) {
        super(activity);
        this.activity = activity;
        setCancelable(false);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        TextView messageView = new TextView(activity);
        messageView.setText(Html.fromHtml(message == null ? "" : message.replace("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY));
        root.addView(messageView);
        root.addView(button("pay", v -> click(onSuccess, v)));
        root.addView(button("fail", v -> click(onFail, v)));
        root.addView(button("cancel", v -> click(onCancel, v)));
        setContentView(root);
    }

    private void click(View.OnClickListener listener, View v) {
        dismiss();
        if (listener != null) {
            listener.onClick(v);
        }
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    public void setOnSuccessListener(View.OnClickListener listener) {
        onSuccess = listener;
    }

    public void setOnFailListener(View.OnClickListener listener) {
        onFail = listener;
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        onCancel = listener;
    }
}
