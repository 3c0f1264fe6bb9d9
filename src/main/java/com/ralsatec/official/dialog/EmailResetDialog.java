/*
 * Works from the address in the "email" parameter. The first button requests a code for that
 * address, and only a successful send stacks InputCodeDialog on top with the address and the reset
 * action. The second button stacks EmailInputDialog at once. Both push on top without clearing the
 * stack, so going back from either returns here.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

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
        LinearLayout root = createMessagePanel("已绑定邮箱：" + email);
        addButton(root, "通过邮箱重置密码", v -> HttpApi.getInstance().sendEmailCode(activity, email, this::onCodeSent));
        addButton(root, "更换邮箱", v -> DialogLauncher.show(activity, EmailInputDialog.class,
                newParams().put("key_show_back", true).put("key_show_close", false)));
        return root;
    }

    private void onCodeSent(BaseResult result) {
        // The send result is handled on the main thread because both outcomes touch the UI. A
        // failed send shows the error and leaves this dialog on top, so the user can try again.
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
