/*
 * Receives JSON messages from page scripts through onResponseCall and acts on their action field.
 * share either sends text or downloads an image and shares it, while toBuy hands the message to
 * the shared BlocUtils callback and closes the browser. Sharing ends with a chooser started on the
 * main looper, run directly or posted through a Handler, using an activity captured once in the
 * constructor. Images are cached under the app's external downloads folder, written to a temp file
 * and renamed when complete, and an isDownloading flag lets one download run at a time per
 * instance.
 */
package com.ralsatec.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.core.content.FileProvider;

import com.ralsatec.utils.CryptoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cyritra.bloc.ISDKCallBack;
import org.json.JSONObject;

public class JsBridge {

    private static final String TAG = "frameLib.BlocJs";
    /**
     * Set before a download thread starts and cleared when it ends, whatever the outcome; while
     * set, further uncached image shares are dropped.
     */
    private boolean isDownloading = false;

    public static final String BLOC_PACKAGE = "org.cyritra.bloc";

    private static final String DATA_KEY = "data";
    private static final String ACTION_KEY = "action";
    private static final String TYPE_KEY = "type";

    /**
     * Bound to the looper of the thread that constructs the bridge, so posted share work runs
     * there.
     */
    private final Handler handler = new Handler();
    /**
     * Read once from Browser.getCurrentActivity and used for every intent and cache path
     * afterwards.
     */
    private Activity activity;

    public JsBridge() {
        activity = Browser.getCurrentActivity();
    }

    private InputStream openStream(String url) {
        // Returns the body stream only for HTTP 200; any other status or an exception gives null,
        // which writeStreamToFile turns into a failed write. The connect timeout is 5000 ms.
        try {
            HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
                return conn.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean ensureDirectory(String dir) {
        // True when dir is already a directory or mkdirs creates it with its parents; null or
        // empty gives false.
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        File file = new File(dir);
        return (file.exists() && file.isDirectory()) || file.mkdirs();
    }

    private void createFileWithParents(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            // 获取父目录
            String innerParent = getParentDir(path);
            ensureDirectory(innerParent);
            File file = new File(path);
            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dispatchAction(String jsondata) throws Exception {
        JSONObject obj = new JSONObject(jsondata);
        String action = obj.optString(ACTION_KEY);
        // Actions match case-insensitively, shareNew and reportedContact are accepted but do
        // nothing, and a missing action only logs. Invalid JSON throws to onResponseCall, which
        // prints it.
        if (TextUtils.isEmpty(action)) {
            Log.d(TAG, "parseByJavascriptData action is null");
            return;
        }

        if (action.equalsIgnoreCase("share")) {
            handleShareData(obj);
        } else if (action.equalsIgnoreCase("toBuy")) {
            // Passes the raw string, so the callback receives the whole message, not only its data
            // field.
            callRecharge(jsondata);
        } else if (action.equalsIgnoreCase("shareNew")) {
        } else if (action.equalsIgnoreCase("reportedContact")) {
        } else {
            Log.d(TAG, "kit_resetCallByjavascript no support action");
        }
    }

    private void shareLink(String s) throws Exception {
        Log.d(TAG, s);
        // The data string may carry HTML-escaped ampersands, turned back into & before parsing;
        // absent title, desc or link become empty strings, and no image is passed, so the share is
        // text only.
        if (s != null && s.length() > 0) {
            s = s.replaceAll("&amp;", "&");
            JSONObject obj = new JSONObject(s);
            shareMsg2(obj.optString("title"), obj.optString("desc"), obj.optString("link"), null);
        }
    }

    /**
     * 支付
     */
    private void callRecharge(final String jsonData) throws Exception {
        try {
            // The browser closes only after the callback returns; a null callback leaves it open
            // and just logs.
            final ISDKCallBack isdkCallBack = BlocUtils.getCallBack();
            if (isdkCallBack != null) {
                isdkCallBack.onMessageRecharge(new JSONObject(jsonData));
                closeBrowser();
            } else {
                Log.d(TAG, "pushCallToBuy....isdkCallBack..is..null");
            }
        } catch (Exception e) {
            Log.d(TAG, "pushCallToBuy....Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Called from page scripts on the WebView's JavaScript thread rather than the main thread,
     * which is why shareOnMainThread checks the looper.
     */
    @JavascriptInterface
    public void onResponseCall(String jsonData) {
        try {
            Log.d(TAG, "onResponseCall " + jsonData);
            dispatchAction(jsonData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getParentDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        // Returns the text before the last separator, e.g. /a/b/c.jpg gives /a/b; a path without a
        // separator gives an empty string, which ensureDirectory rejects.
        int index = path.lastIndexOf(File.separator);
        return index == -1 ? "" : path.substring(0, index);
    }

    private void shareMsg2(String title, String desc, String shareLink, String imgUrl) {
        try {
            Log.d(TAG, "shareMsg shareMsg(...) title = [" + title + "], url = [" + shareLink + "], desc = [" + desc + "], imgUrl = [" + imgUrl + "]");
            // A non-empty imgUrl leads to a cached or downloaded image share; otherwise the text
            // share starts at once.
            if (!TextUtils.isEmpty(imgUrl)) {
                downloadAndShare(title, desc, shareLink, imgUrl);
            } else {
                shareOnMainThread(title, desc, shareLink, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleShareData(JSONObject obj) throws Exception {
        // Both data and type must be present and non-null; type 0 means an object in data holding
        // the image URL, type 1 a JSON string for a link, and any other type is ignored.
        if (!obj.isNull(DATA_KEY) && !obj.isNull(TYPE_KEY)) {
            int shareType = obj.optInt(TYPE_KEY);
            switch (shareType) {
                case 0:
                    handleImageUrl(obj.optJSONObject(DATA_KEY));
                    break;
                case 1:
                    shareLink(obj.optString(DATA_KEY));
                    break;
            }
        }
    }

    public void closeBrowser() {
        Browser.closeAll();
    }

    private void sendImageIntent(File imgFile) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/*");
        // From API 24 a plain file URI passed to another app raises an exception, so the file goes
        // through a FileProvider with authority packageName + ".ralsatec.provider" and temporary
        // read and write grants. If that step throws, the chooser still opens without a stream;
        // older versions pass a file URI directly.
        if (Build.VERSION.SDK_INT >= 24) { // 7.0以后
            try {
                String packageName = activity.getPackageName();
                Uri uriForFile = FileProvider.getUriForFile(activity, activity.getPackageName() + ".ralsatec.provider", imgFile);
                intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
                // 添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imgFile));
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, "图片分享");
        activity.startActivity(Intent.createChooser(intent, "分享图片"));
    }

    private void sendTextIntent(String title, String desc, String shareLink) {
        // Title, description and link are joined with blank lines into one text body.
        String ddesc = title + "\n\n" + desc + "\n\n" + shareLink;
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, ddesc);
        shareIntent.setType("text/plain");
        activity.startActivity(Intent.createChooser(shareIntent, "Share"));
    }

    private void shareOnMainThread(final String title, final String desc, final String shareLink, final File image) {
        try {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // 有本地图片时分享图片，否则分享文本
                    if (image != null) {
                        sendImageIntent(image);
                    } else {
                        sendTextIntent(title, desc, shareLink);
                    }
                }
            };
            // Already on the main looper the share starts at once; from any other thread it is
            // posted to handler.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                runnable.run();
            } else {
                handler.post(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downloadAndShare(final String title, final String desc, final String shareLink, final String imgUrl) throws Exception {
        try {
            // The cache name is CryptoUtils.hash of the URL plus .jpg in a share folder, so the
            // same URL reuses an existing file and shares immediately.
            String fileName = CryptoUtils.hash(imgUrl);
            File fileDir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "share");
            final File imageFile = new File(fileDir, fileName + ".jpg");
            // 先判断本地是否有这个图片
            if (imageFile.exists()) {
                shareOnMainThread(title, desc, shareLink, imageFile);
                return;
            }
            // A second uncached request while a download runs is dropped, not queued.
            if (isDownloading) {
                return;
            }
            isDownloading = true;
            Thread thread = new Thread() {
                @Override
                public void run() {
                    // Shares only when the full file was written and renamed; a failed download
                    // shares nothing but still clears the flag.
                    if (writeStreamToFile(imageFile.getPath(), openStream(imgUrl))) {
                        shareOnMainThread(title, desc, shareLink, imageFile);
                    }
                    isDownloading = false;
                }
            };
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void handleImageUrl(JSONObject jsonObject) throws Exception {
        if (jsonObject == null || jsonObject.length() < 0) {
            return;
        }
        // Only image_url is read and title, desc and link stay null, so the share is an image
        // alone; a missing image_url gives an empty string, which shareMsg2 sends down the text
        // path.
        String imageUrl = jsonObject.optString("image_url");
        Log.d(TAG, imageUrl);
        shareMsg2(null, null, null, imageUrl);
    }

    private boolean writeStreamToFile(String filePath, InputStream inputStream) {
        OutputStream outputStream = null;
        boolean success = false;
        try {
            // Data goes first to path.temp in 1 KB chunks and is renamed to path only at the end,
            // so the cache file that downloadAndShare checks for exists only after a complete
            // download.
            File tempFile = new File(filePath + ".temp");
            if (!tempFile.exists()) {
                createFileWithParents(tempFile.toString());
            }
            outputStream = new FileOutputStream(tempFile);
            int read;
            byte[] bytes = new byte[1024];
            while ((read = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, read);
            }
            outputStream.flush();
            File file = new File(filePath);
            // The rename result is the return value; any exception, including one from a null
            // stream, leaves it false, and any open streams are closed below.
            success = tempFile.renameTo(file);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }
}
