/*
 * Opens a URL in an outside app: the path query parameter is URL-decoded, Base64-decoded as UTF-8,
 * then URL-decoded again, and the result is launched in an ACTION_VIEW intent with request code
 * 10003.
 */
package com.ralsatec.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class ExternalBrowser {

    public static String decodeUrlParam(String str) {
        try {
            // Reverses three layers in order, so a value that was URL-encoded, Base64-encoded and
            // URL-encoded again comes back as plain text. Malformed input throws
            // IllegalArgumentException to the caller; only UnsupportedEncodingException gives an
            // empty string.
            String s = URLDecoder.decode(str,"UTF-8");
            byte[] bytes = Base64.decode(s, Base64.NO_WRAP);
            String rs = URLDecoder.decode(new String(bytes,StandardCharsets.UTF_8),"UTF-8");
            return rs;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void openExternalBrowser(Activity activity,Uri uri){
        try {
            // A missing path parameter, bad encoding or no app able to view the URI ends in the
            // catch below, which only prints the error.
            String path  = decodeUrlParam(uri.getQueryParameter("path"));
            Log.d("framelib","ExternalBrowser path:"+ path);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(path));
            activity.startActivityForResult(intent,10003);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
