package com.ralsatec.channel.sample.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The test channel's login: an account and a password (the last account is filled in and saved
 * as "simple_last_user" in prefs "simple_sdk", where the test pay reads it), with log-in, fail
 * and cancel buttons.
 */
public class SimpleLoginDialog extends Dialog {
    private final Activity activity;
    private final EditText userView;
    private final EditText pwdView;
    private View.OnClickListener onSuccess;
    private View.OnClickListener onFail;
    private View.OnClickListener onCancel;

    public SimpleLoginDialog(Activity activity, String title) {
        super(activity);
        this.activity = activity;
        setCancelable(false);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        root.addView(titleView);
        userView = new EditText(activity);
        userView.setHint("account");
        userView.setText(activity.getSharedPreferences("simple_sdk", Context.MODE_PRIVATE).getString("simple_last_user", ""));
        root.addView(userView);
        pwdView = new EditText(activity);
        pwdView.setHint("password");
        pwdView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        root.addView(pwdView);
        root.addView(button("login", v -> {
            if (getUserName().isEmpty()) {
                Toast.makeText(activity, "account is empty", Toast.LENGTH_SHORT).show();
                return;
            }
            activity.getSharedPreferences("simple_sdk", Context.MODE_PRIVATE).edit().putString("simple_last_user", getUserName()).apply();
            dismiss();
            if (onSuccess != null) {
                onSuccess.onClick(v);
            }
        }));
        root.addView(button("fail", v -> {
            dismiss();
            if (onFail != null) {
                onFail.onClick(v);
            }
        }));
        root.addView(button("cancel", v -> {
            dismiss();
            if (onCancel != null) {
                onCancel.onClick(v);
            }
        }));
        setContentView(root);
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    public void setOnSuccessListener(View.OnClickListener listener) {
        onSuccess = listener;
    }

    public void setOnFailListener(View.OnClickListener listener) {
        onFail = listener;
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        onCancel = listener;
    }

    public String getUserName() {
        return userView.getText().toString().trim();
    }

    public String getPwd() {
        return pwdView.getText().toString();
    }
}
