package com.ralsatec.channel.sample.view;

import android.app.Activity;
import android.text.Html;
import android.widget.TextView;

/** The test channel's pay: the order text and pay / fail / cancel buttons. */
public class SimplePayDialog extends SimpleChoiceDialog {

    public SimplePayDialog(Activity activity, String message) {
        super(activity);
        TextView messageView = new TextView(activity);
        messageView.setText(Html.fromHtml(message == null ? "" : message.replace("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY));
        root.addView(messageView);
        addButtons("pay");
    }
}
