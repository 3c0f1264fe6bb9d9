/*
 * Exposes methods to JavaScript in a WebView through @JavascriptInterface. WebView calls such
 * methods on a background thread, so each one hands its work to the activity's UI thread. Both
 * methods ignore their string argument.
 */
package com.ralsatec.official.util;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.ralsatec.official.RalsaTecManager;
import com.ralsatec.official.dialog.DialogLauncher;
import com.ralsatec.official.floatui.BuoyView;
import com.ralsatec.official.floatui.FloatHelpButton;

public class WebInterface {

    private Activity activity;

    public WebInterface(Activity context) {
        this.activity = context;
    }

    @JavascriptInterface
    public void closeWebview(String infoStr) {
        // With no activity, the call does nothing.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogLauncher.closeWebDialog(activity);
                } // end run
            });
        } // end if
    }


    @JavascriptInterface
    public void receiveMsg(String info) {
        Logger.d("WebInterface...receiveMsg");
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows the buoy on Utils.getMainActivity(), not on this activity, and only
                    // when RalsaTecManager.isShowFloat() returns false. The intro animation then
                    // plays whether or not the buoy was just shown.
                    if(!RalsaTecManager.isShowFloat()) {
                        BuoyView.show(Utils.getMainActivity());
                    } // end if
                    FloatHelpButton.getInstance().playIntroAnimation();
                } // end run
            });
        } // end if
    }

}
