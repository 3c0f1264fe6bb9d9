/*
 * Wraps a platform AlertDialog.Builder with its own title and message TextViews, so their size,
 * weight, alignment, colour and padding can be set. Each setter changes a view or the builder and
 * returns this for chaining. The message view becomes the dialog's content in the constructor. The
 * title view exists only after setTitle, so title styling must come after setTitle. show() builds
 * and shows the dialog from everything set so far.
 */
package com.ralsatec.official.lib.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.ralsatec.official.util.ResourceIdResolver;

/**
 * A platform AlertDialog with a styled title and message, built by chained calls.
 */
public class AlertDialogBuilder {
    private final Context context;
    private final AlertDialog.Builder builder;
    private final TextView messageView;
    private TextView titleView;

    public AlertDialogBuilder(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
        messageView = new TextView(context);
        // Sides and top get 20dp and the bottom none, so the message sits right above the buttons.
        int pad = dp(20);
        messageView.setPadding(pad, pad, pad, 0);
        builder.setView(messageView);
    }

    /**
     * Turns density-independent units into whole pixels; at a density of 2.0, dp(20) gives 40, and
     * the cast cuts off any fraction.
     */
    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
    }

    public AlertDialogBuilder setTitle(String title) {
        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setPadding(dp(20), dp(16), dp(20), 0);
        builder.setCustomTitle(titleView);
        return this;
    }

    public AlertDialogBuilder setTitleSize(float sp) {
        // Without an earlier setTitle the title view is null and the call does nothing.
        if (titleView != null) titleView.setTextSize(sp);
        return this;
    }

    public AlertDialogBuilder styleTitle() {
        if (titleView != null) {
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setGravity(Gravity.CENTER);
        }
        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public AlertDialogBuilder setMessageSize(float sp) {
        messageView.setTextSize(sp);
        return this;
    }

    public AlertDialogBuilder setMessageColor(int colorRes) {
        // The given id is first passed through ResourceIdResolver, and the id it returns is read
        // as a colour resource.
        messageView.setTextColor(context.getResources().getColor(ResourceIdResolver.resolveId(context, colorRes)));
        return this;
    }

    public AlertDialogBuilder setMessagePadding(int dp) {
        int p = dp(dp);
        messageView.setPadding(p, p, p, 0);
        return this;
    }

    public AlertDialogBuilder styleMessage() {
        messageView.setLineSpacing(0, 1.2f);
        return this;
    }

    public AlertDialogBuilder bold() {
        messageView.setTypeface(Typeface.DEFAULT_BOLD);
        return this;
    }

    public AlertDialogBuilder center() {
        messageView.setGravity(Gravity.CENTER);
        return this;
    }

    public AlertDialogBuilder styleButtons() {
        return this;
    }

    public AlertDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener l) {
        builder.setPositiveButton(text, l);
        return this;
    }

    public AlertDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener l) {
        builder.setNegativeButton(text, l);
        return this;
    }

    public AlertDialog show() {
        return builder.show();
    }
}
