/*
 * Shows a fixed HTML notice that this package is a developer self-test build without user-facing
 * SDK screens, with a link to a page of publishing concepts. Only its confirm button closes it,
 * since touching outside does not cancel it.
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

public class SDKExplainDialog extends AlertDialog {

    private final Context context;

    public SDKExplainDialog(Context context) {
        super(context);
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(context, "hu_dialog_sample_sdk_explain"));
        TextView messageTv = findViewById(ResourceUtils.getIdResId(context, "hu_dialog_sample_sdk_explain_msg"));
        StringBuilder msg = new StringBuilder();
        // The message is built as HTML: b makes a phrase bold, br starts a new line, and the font
        // and a tags color the link text and make it a link.
        msg.append("您已进入母包。母包是面向开发的自测工具，只用于验证SDK是否接入成功，")
                .append("<b>").append("不包含面向用户的SDK功能界面").append("</b>").append("。")
                .append("<br>")
                .append("如需体验完整功能，请在后台配置渠道参数，联系CP开发用打包工具出渠道包，有其他疑问可查看")
                .append("<font color=\"#03A9F4\"><a href=\"https://wiki.example/wiki/publishing-concepts\">")
                .append("游戏发行常见概念")
                .append("</font>").append("。");
        // Without LinkMovementMethod the link would be drawn, but tapping it would do nothing.
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        messageTv.setText(Html.fromHtml(msg.toString()));
        findViewById(ResourceUtils.getIdResId(context, "hu_dialog_sample_sdk_explain_confirm")).setOnClickListener(this::onConfirmClick);
    }

    private void onConfirmClick(View v) {
        dismiss();
    }

}
