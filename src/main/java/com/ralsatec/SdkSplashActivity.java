package com.ralsatec;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.ralsatec.bean.SdkInfo;
import com.ralsatec.dialog.DialogStackManager;
import com.ralsatec.dialog.NetworkTipDialog;
import com.ralsatec.dialog.ProtocolDialog;
import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.IResultListener;
import com.ralsatec.listener.ISdkListener;
import com.ralsatec.listener.ISplashStopListener;
import com.ralsatec.utils.SdkContext;
import com.ralsatec.utils.TaskRunner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's splash: waits for the init reply (agreements), asks for consent to the current
 * agreements when the user has not agreed to them (NetworkTipDialog once, then ProtocolDialog, then
 * PermissionDialog when the agreements list permissions), then calls {@link #onSplashStop()}. Refusing ends the app
 * (ProtocolDialog's exit prompt).
 */
public class SdkSplashActivity extends Activity {
    private boolean consentStarted = false;
    private boolean stopped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView splash = new TextView(this);
        splash.setText(TaskRunner.getAppName(this));
        splash.setGravity(Gravity.CENTER);
        splash.setTextColor(Color.WHITE);
        splash.setBackgroundColor(0xFF1B2A4A);
        setContentView(splash);
        SdkContext.getInstance().setActivity(this);

        if (SdkContext.getInstance().getInitState() == 1) {
            TaskRunner.post(this::startConsent);
        } else {
            HttpApi.getInstance().init(getApplicationContext(), new ISdkListener() {
                @Override
                public void onSuccess(SdkInfo sdkInfo) {
                    TaskRunner.post(SdkSplashActivity.this::startConsent);
                }

                @Override
                public void onFailed(int code, String msg) {
                    TaskRunner.post(SdkSplashActivity.this::startConsent);
                }
            });
        }
    }

    private void startConsent() {
        if (consentStarted || isFinishing()) {
            return;
        }
        consentStarted = true;
        if (TaskRunner.isAgreed(this)) {
            splashStop();
            return;
        }
        if (!SdkContext.getInstance().isNetworkTipAgreed(this)) {
            // the network notice comes once, before the first consent; agreeing to it goes on to the agreements
            DialogStackManager.showDialog(this, NetworkTipDialog.class, DialogStackManager.newParams()
                    .with("result_listener", (IResultListener) ret -> askConsent()));
            return;
        }
        askConsent();
    }

    private void askConsent() {
        JSONObject config = TaskRunner.getPermissionConfig(this);
        JSONArray permissions = config.optJSONArray("permissions");
        boolean permSwitch = permissions != null && permissions.length() > 0;
        ISplashStopListener stopListener = new ISplashStopListener() {
            @Override
            public void onStrop() {
                splashStop();
            }
        };
        DialogStackManager.showDialog(this, ProtocolDialog.class, DialogStackManager.newParams()
                .with("pdg_activity", this)
                .with("perm_switch", permSwitch)
                .with("only_show", false)
                .with("spls_listener", stopListener)
                .with("key_show_back", false)
                .with("key_show_close", false));
    }

    private void splashStop() {
        if (stopped) {
            return;
        }
        stopped = true;
        onSplashStop();
    }

    /** The splash is done (consent given): the app goes on from here. */
    public void onSplashStop() {
    }
}
