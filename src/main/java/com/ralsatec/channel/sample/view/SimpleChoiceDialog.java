/*
 * Builds a non-cancelable dialog with a vertical panel that subclasses fill with content before
 * calling addButtons. That call appends the ok, fail and cancel buttons and sets the panel as the
 * dialog's content. Each button dismisses the dialog before calling its listener. The ok button
 * first asks canSucceed, so a subclass can keep the dialog open, as the login dialog does when the
 * account is empty. Listeners may be set at any time before a click and may be null.
 */
package com.ralsatec.channel.sample.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The test channel's simple dialogs: a panel whose ok / fail / cancel buttons each close the
 * dialog and tell their listener (ok only when canSucceed allows).
 */
abstract class SimpleChoiceDialog extends Dialog {
    protected final Activity activity;
    protected final LinearLayout root;
    private View.OnClickListener onSuccess;
    private View.OnClickListener onFail;
    private View.OnClickListener onCancel;

    SimpleChoiceDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // The back key and outside taps cannot close it, so it ends only through one of the three
        // buttons.
        setCancelable(false);
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
    }

    /** Adds the three buttons below the panel's content and shows the panel. */
    protected void addButtons(String ok) {
        root.addView(button(ok, v -> {
            if (canSucceed()) {
                click(onSuccess, v);
            }
        }));
        root.addView(button("fail", v -> click(onFail, v)));
        root.addView(button("cancel", v -> click(onCancel, v)));
        setContentView(root);
    }

    protected boolean canSucceed() {
        return true;
    }

    private void click(View.OnClickListener listener, View v) {
        // Dismisses first, so the dialog closes even when no listener is set for that button.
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
