package com.ralsatec.official.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

/**
 * The binding mail went out: tells the user to confirm it from the mailbox.
 */
public class EmailSuccessDialog extends BaseViewDialog {
    private String email;

    public EmailSuccessDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void setParams(Map<String, Object> params) {
        email = getStringParam("email", "");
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
        text.setText("验证邮件已发送至 " + email + "，请前往邮箱完成绑定");
        root.addView(text);
        Button ok = new Button(activity);
        ok.setText("确定");
        ok.setOnClickListener(v -> DialogLauncher.closeAll(activity));
        root.addView(ok);
        return root;
    }
}
