/*
 * Hosts the browser dialog. It is started with a JSON config and an optional web id, sets the
 * screen orientation from that config, then has Browser create and show the dialog over itself
 * using the callbacks stored in SdkContext. File chooser results are forwarded to Browser, and on
 * destruction it reports onClosed to the stored new-style callback.
 */
package com.ralsatec.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.baseact.BaseActivity;
import com.ralsatec.listener.IBrowserNewCallback;
import com.ralsatec.utils.SdkContext;

import org.json.JSONObject;

public class BrowserActivity extends BaseActivity {

    private static final String TAG = "framelib." + BrowserActivity.class.getSimpleName();

    private static final String EXTRA_JSON_STR = "jsonStr";
    private static final String EXTRA_WEB_ID = "webId";

    private String webId;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Browser.dispatchActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            Log.d(TAG, "intent is null..finish");
            finish();
            return;
        }
        String jsonStr = intent.getStringExtra(EXTRA_JSON_STR);
        webId = intent.getStringExtra(EXTRA_WEB_ID);
        // A missing or empty config ends the activity before any dialog is made.
        if (TextUtils.isEmpty(jsonStr)) {
            Log.d(TAG, "jsonStr is null..finish:" + jsonStr);
            finish();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            BrowserConfig config = BrowserConfig.parse(jsonObject);
            // set orientation
            if (config.getOrientation() != 0) {
                setRequestedOrientation(7);
            } else {
                setRequestedOrientation(6);
            }
        } catch (Throwable t) {
            Log.d(TAG, "parse jsonStr is error..finish:" + jsonStr);
            t.printStackTrace();
            finish();
        }
        Log.d(TAG, "start open browser");
        Browser.openBrowserWithJsonSafe(this, webId, jsonStr, SdkContext.getInstance().getBrowserCallback(), SdkContext.getInstance().getBrowserNewCallback());
    }

    /**
     * Builds the intent and starts it on the main thread: directly when already there, otherwise
     * posted to the context's main looper. An empty web id is left out, so getStringExtra returns
     * null for it in onCreate.
     */
    public static void start(final Context context, final String webId, final String jsonStr) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, BrowserActivity.class);
                intent.putExtra(EXTRA_JSON_STR, jsonStr);
                if (!TextUtils.isEmpty(webId)) {
                    intent.putExtra(EXTRA_WEB_ID, webId);
                }
                context.startActivity(intent);
            }
        };
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(runnable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web id may be null here when the activity was started without one.
        IBrowserNewCallback callback = SdkContext.getInstance().getBrowserNewCallback();
        if (callback != null) {
            callback.onClosed(webId);
        }
    }
}
