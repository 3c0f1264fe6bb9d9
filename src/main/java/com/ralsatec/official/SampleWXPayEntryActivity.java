package com.ralsatec.official;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralsatec.official.reflect.WeChatUtil;

/**
 * The activity the WeChat app opens with a pay reply: hands its intent to the WeChat channel (when the app holds
 * one), which reports the outcome to the waiting pay step.
 */
public class SampleWXPayEntryActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatUtil.registerWXPayHandler(this, getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        WeChatUtil.registerWXPayHandler(this, intent);
    }

    @Override
    protected void onDestroy() {
        WeChatUtil.unregisterWXPayHandler(this);
        super.onDestroy();
    }
}
