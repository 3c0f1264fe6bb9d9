package com.ralsatec.dialog;

import android.content.Context;

/** The alert built by HttpApi and ActiveCodeDialog: CustomAlertDialog under the name they call. */
public class CommonAlertBuilder extends CustomAlertDialog {

    public CommonAlertBuilder(Context context) {
        super(context);
    }

    public CustomAlertDialog setTitle(String title) {
        return setTitleText(title);
    }
}
