package com.ralsatec.channel.sample.view;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The test channel's login: an account and a password (the last account is filled in and saved
 * as "simple_last_user" in prefs "simple_sdk", where the test pay reads it), with log-in, fail
 * and cancel buttons.
 */
public class SimpleLoginDialog extends SimpleChoiceDialog {
    private final EditText userView;
    private final EditText pwdView;

    public SimpleLoginDialog(Activity activity, String title) {
        super(activity);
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
        addButtons("login");
    }

    @Override
    protected boolean canSucceed() {
        if (getUserName().isEmpty()) {
            Toast.makeText(activity, "account is empty", Toast.LENGTH_SHORT).show();
            return false;
        }
        activity.getSharedPreferences("simple_sdk", Context.MODE_PRIVATE).edit().putString("simple_last_user", getUserName()).apply();
        return true;
    }

    public String getUserName() {
        return userView.getText().toString().trim();
    }

    public String getPwd() {
        return pwdView.getText().toString();
    }
}
