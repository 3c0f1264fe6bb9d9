/*
 * Shows a full-screen, centred text notice in place of any layout the inherited payment-entry
 * activity sets up, then closes the activity two seconds after it is created.
 */
package com.torsato.channel.wxapi;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

import com.ralsatec.official.SampleWXPayEntryActivity;

public class WXPayEntryActivity extends SampleWXPayEntryActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The notice view is built from the base context rather than the activity itself.
        TextView t = new TextView(getBaseContext());

        t.setText("即将退出微信支付，请稍等...");
        t.setTextSize(20);
        t.setGravity(Gravity.CENTER);

        setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        setContentView(t);

        // Close this screen after two seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the thread that created the Handler (here the one running onCreate), so
                // finish is called there.
                finish();
            }
        }, 2000);
    }
}
