/*
 * Shows the number from the "phone" parameter with a call button and a cancel button. The call
 * button hands the number to the system dialer as a tel: URI and then closes this dialog.
 * setParams must run before createContentView, because the message text and the URI are both built
 * from the field it fills.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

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
        LinearLayout root = createMessagePanel("拨打客服电话 " + phone);
        addButton(root, "呼叫", v -> {
            // ACTION_DIAL only fills in the dialer, and the user still places the call, so no call
            // permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            closeDialog();
        });
        addButton(root, "取消", v -> closeDialog());
        return root;
    }
}
