package com.ralsatec.official.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.util.ToastUtils;
import com.ralsatec.official.util.Utils;

import java.util.Map;

/**
 * The account's bound e-mail: a code to it leads to resetting the password (InputCodeDialog,
 * action emailForgetPwd); "change" opens the e-mail input again.
 */
public class EmailResetDialog extends BaseViewDialog {
    private String email;

    public EmailResetDialog(Activity activity) {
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
        text.setText("已绑定邮箱：" + email);
        root.addView(text);
        Button send = new Button(activity);
        send.setText("通过邮箱重置密码");
        send.setOnClickListener(v -> HttpApi.getInstance().sendEmailCode(activity, email, this::onCodeSent));
        root.addView(send);
        Button change = new Button(activity);
        change.setText("更换邮箱");
        change.setOnClickListener(v -> DialogLauncher.show(activity, EmailInputDialog.class,
                newParams().put("key_show_back", true).put("key_show_close", false)));
        root.addView(change);
        return root;
    }

    private void onCodeSent(BaseResult result) {
        Utils.runOnMainThread(() -> {
            if (!result.isSuccess()) {
                ToastUtils.showError(activity, result, null);
                return;
            }
            DialogLauncher.show(activity, InputCodeDialog.class, newParams().put("email", email)
                    .put("action", "emailForgetPwd").put("key_show_back", true).put("key_show_close", false));
        });
    }
}
