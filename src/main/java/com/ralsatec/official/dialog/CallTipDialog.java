package com.ralsatec.official.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

/**
 * Asks before calling customer service: "call" opens the dialer with the number.
 */
public class CallTipDialog extends BaseViewDialog {
    private String phone;

    public CallTipDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void setParams(Map<String, Object> params) {
        phone = getStringParam("phone", "");
    }

    @Override
    public View createContentView() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0xFFFFFFFF);
        int pad = dp2px(20);
        root.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(activity);
        text.setText("拨打客服电话 " + phone);
        root.addView(text);
        Button call = new Button(activity);
        call.setText("呼叫");
        call.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            closeDialog();
        });
        root.addView(call);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> closeDialog());
        root.addView(cancel);
        return root;
    }
}
