/*
 * Opens a URL in whatever activity the system resolves for ACTION_VIEW, and logs any failure
 * instead of propagating it.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class JumpUtils {
    private static final String LOG_TAG = "Jump_App_Utils";

    /**
     * Null or empty URLs are ignored with a log entry; any other URL goes to startViewIntent,
     * whose own exceptions are caught there.
     */
    public static void openUrl(Activity activity, String url) {
        try {
            if (url == null || url.isEmpty()) {
                Log.d(LOG_TAG, "url is null or empty.");
                return;
            }
            Log.d(LOG_TAG, "url:" + url);
            startViewIntent(activity, url);
        } catch (Exception e) {
            Log.d(LOG_TAG, "jump url is error");
        }
    }

    private static void startViewIntent(Activity activity, String url) {
        try {
            Intent mIntent = new Intent();
            mIntent.setAction(Intent.ACTION_VIEW);
            mIntent.setData(Uri.parse(url));
            // Starts the target activity in a new task.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(mIntent);
        } catch (Exception e) {
            Log.d(LOG_TAG, "jump to uri error");
            e.printStackTrace();
        }
    }

    private static void openFacebookUrl(Activity activity, String url) {
        try {
            Intent mIntent = new Intent();
            mIntent.setAction(Intent.ACTION_VIEW);
            try {
                mIntent.setData(Uri.parse("fb://facewebmodal/f?href=" + url));//start by app
                activity.startActivity(mIntent);
            } catch (Exception e) {
                Log.d(LOG_TAG, "special deal facebook url error");
                mIntent.setData(Uri.parse(url));//start by browser
                activity.startActivity(mIntent);
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, "jump to facebook error");
            e.printStackTrace();
        }
    }
}
