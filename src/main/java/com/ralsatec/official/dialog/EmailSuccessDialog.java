package com.ralsatec.official.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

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
        LinearLayout root = createMessagePanel("验证邮件已发送至 " + email + "，请前往邮箱完成绑定");
        addButton(root, "确定", v -> DialogLauncher.closeAll(activity));
        return root;
    }
}
