/*
 * Detects new screenshots by watching the external images MediaStore and calls a listener with the
 * image path. getInstance supplies the manager for an activity, setListener sets the callback, and
 * startListen registers a ContentObserver on a main-looper handler. Each change notification runs
 * queryLatestScreenshot, which reads the newest PNG or JPEG row and passes it to handleMedia.
 * handleMedia filters with isScreenshot (time window since startTime, positive size, path keyword)
 * and with markPathSeen so each path is reported once. getInstance, startListen and stopListen
 * must run on the main thread; stopListen unregisters and resets the shared time and path state.
 */
package com.ralsatec.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ScreenShotListenManager {

    private static final String logTag = "ScreenShotListenManager";
    /**
     * Order matters: queryLatestScreenshot reads each value by its index in this array, so
     * reordering breaks those lookups.
     */
    private static final String[] imageColumns = {MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.SIZE,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT,
            MediaStore.Images.ImageColumns.MIME_TYPE,
            MediaStore.Images.ImageColumns.DATE_ADDED};
    /**
     * Substrings searched for in the lowercased file path; isScreenshot skips the empty entry, so
     * only non-empty keywords can match.
     */
    private static final String[] screenshotKeywords = {"screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap", "snap", ""};
    /**
     * Bound to the two ? placeholders in the MIME-type part of the query selection.
     */
    private final String[] mimeTypes = new String[]{"image/png", "image/jpeg"};
    /**
     * Paths already reported; markPathSeen uses it to avoid firing the callback twice for one
     * image.
     */
    private final List<String> recentPaths = new ArrayList<>();
    /**
     * Main-looper handler, so observer callbacks and the queries they start run on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    /**
     * Milliseconds when listening started; images dated earlier fail isScreenshot. stopListen
     * resets it to 0.
     */
    private long startTime;
    private ScreenShotListenManager.ScreenShotListener listener;
    private ScreenShotListenManager.MediaObserver observer;
    private static ScreenShotListenManager instance;
    /**
     * Measured once per process by the first constructor call and only logged here.
     */
    private static Point screenSize;

    /**
     * Throws IllegalArgumentException on a null activity.
     */
    private ScreenShotListenManager(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("the context must not be null");
        } else {
            this.activity = activity;
            if (screenSize == null) {
                screenSize = WindowUtils.getRealScreenSize(activity);
                if (screenSize != null) {
                    Log.d(logTag, "Screen Real Size: " + screenSize.x + " * " + screenSize.y);
                } else {
                    Log.d(logTag, "Get screen real size failed");
                }
            }
        }
    }

    /**
     * Packs selection, arguments, sort order and paging into the Bundle form of
     * ContentResolver.query. Returns null only when selection, arguments and sort order are all
     * null, and then limit and offset are dropped too. Example: limit 1, offset 0 stores the
     * string "1 offset 0".
     */
    private Bundle buildQueryBundle(String selection,
                                    String[] selectionArgs,
                                    String sortOrder,
                                    int limit,
                                    int offset) {
        if (selection == null && selectionArgs == null && sortOrder == null) {
            return null;
        }

        Bundle bundle = new Bundle();
        if (selection != null) {
            bundle.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
        }
        if (selectionArgs != null) {
            bundle.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
        }
        if (sortOrder != null) {
            bundle.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder);
        }

        //limit and offset
        String strLimitOffset = limit + " offset " + offset;
        bundle.putString(ContentResolver.QUERY_ARG_SQL_LIMIT, strLimitOffset);
        return bundle;
    }

    private void registerObserver() {
        this.observer = new ScreenShotListenManager.MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.handler);
        // From Android Q on, descendant URIs notify too, so changes reported on individual image
        // URIs under the external images URI reach the observer.
        boolean notifyForDescendants = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        this.activity.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, notifyForDescendants, this.observer);
    }

    public void startListen() {
        Log.d(logTag, "ScreenShotListenManager startListen");
        checkMainThread();
        recentPaths.clear();
        // Set before registering so only images added from now on can pass isScreenshot's time
        // check.
        startTime = System.currentTimeMillis();

        // On API 33 (TIRAMISU) or later with a target SDK of 33 or later, the media-images
        // permission applies; otherwise the external storage read permission. Without it no
        // observer is registered and the listener never fires.
        String permission = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU)
                ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (!PermissionUtils.hasPermission(this.activity, permission)) {
            // 无访问相册权限
            Log.i(logTag, "截图监听无法启动，没有外部存储权限");
        } else {
            Log.i(logTag, "有存储权限，可以进行截图监听");
            this.registerObserver();
        }
    }

    public void stopListen() {
        Log.d(logTag, "ScreenShotListenManager stopListen");
        checkMainThread();
        // Works even before any startListen, since unregisterObserver ignores a null observer.
        this.unregisterObserver(this.observer);
        startTime = 0;
        recentPaths.clear();
    }

    /**
     * Main thread only. The instance is kept while the same activity is passed; a different
     * activity gets a fresh instance with no listener set and not yet listening.
     */
    public static ScreenShotListenManager getInstance(Activity activity) {
        checkMainThread();
        if (instance == null || instance.activity != activity) {
            synchronized (ScreenShotListenManager.class) {
                instance = new ScreenShotListenManager(activity);
            }
        }
        return instance;
    }

    /**
     * Reports a path only when it passes isScreenshot, a listener is set and markPathSeen has not
     * recorded it before; otherwise it only logs why it stopped.
     */
    private void handleMedia(String path, long dateAddedMs, int width, int height) {

        if (isScreenshot(path, dateAddedMs, width, height)) {
            // markPathSeen is only reached when a listener exists, so without a listener the path
            // is not recorded and can still be reported once one is set.
            if (listener != null && !markPathSeen(path)) {
                Log.d(logTag, "ScreenShot..end: path = " + path + "; size = " + width + " * " + height + "; date = " + dateAddedMs);
                Log.d(logTag, "do ScreenShot callback");
                listener.onScreenshot(path);
            } else {
                Log.d(logTag, "ScreenShot..end: path = " + path + "; size = " + width + " * " + height + "; date = " + dateAddedMs);
                Log.d(logTag, "已经回调过，或者监听器为null");
            }
        } else {
            Log.d(logTag, "Media content changed, but not screenshot: path = " + path + "; size = " + width + " * " + height + "; date = " + dateAddedMs);
        }
    }

    /**
     * Throws IllegalStateException when the current thread's looper is not the main looper,
     * including threads with no looper, and puts a frame from the current stack in the message.
     */
    private static void checkMainThread() {
        Looper looper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();
        if (looper != mainLooper) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            String methodMsg = null;
            if (stackTraceElements != null && stackTraceElements.length >= 4) {
                methodMsg = stackTraceElements[3].toString();
            }
            throw new IllegalStateException("Call the method must be in main thread: " + methodMsg);
        }
    }

    private boolean isScreenshot(String path, long dateAddedMs, int width, int height) {
        // Both bounds are in milliseconds. Example: with startTime 5,500, an image dated 5 s
        // (5,000 ms) is rejected; an image at 9,000 ms checked at 20,000 ms is 11,000 ms old and
        // also rejected, past the 10,000 ms window.
        boolean isScreenshot = dateAddedMs >= this.startTime && System.currentTimeMillis() - dateAddedMs <= 10000L;
        if (!isScreenshot) {
            Log.d(logTag, "time >= 10s");
            return false;
        }
        // Zero or negative width or height is rejected before the path is examined.
        if (width > 0 && height > 0) {
            if (TextUtils.isEmpty(path)) {
                Log.d(logTag, "path is empty");
                return false;
            } else {
                String lowerCasePath = path.toLowerCase();
                String[] keywords = screenshotKeywords;

                // The first non-empty keyword found anywhere in the lowercased path accepts it,
                // e.g. a path containing "Screenshots" matches "screenshot".
                for (String screenshotKeyword : keywords) {
                    if (!screenshotKeyword.isEmpty() && lowerCasePath.contains(screenshotKeyword)) {
                        return true;
                    }
                }
                Log.d(logTag, "path is not contains key word.");
                return false;
            }
        } else {
            Log.d(logTag, "");
            return false;
        }
    }

    /**
     * Reads the newest image row (highest _ID) of PNG or JPEG type from the external files table
     * and hands its path, date and size to handleMedia. Any exception is printed and swallowed,
     * and the cursor is closed in finally.
     */
    private void queryLatestScreenshot(Uri contentUri) {
        Cursor cursor = null;
        try {
            Uri uri = MediaStore.Files.getContentUri("external");
            // From Q the row limit goes through the Bundle query; older releases append "limit 1"
            // to the sort order string instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String mediaTypeClause = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
                String mimeTypeClause = MediaStore.Files.FileColumns.MIME_TYPE + "=? or " + MediaStore.Files.FileColumns.MIME_TYPE + "=?";
                String selClause = mediaTypeClause + " AND " + mimeTypeClause;

                Bundle selectionBundle = buildQueryBundle(
                        selClause,
                        mimeTypes,
                        MediaStore.Images.ImageColumns._ID + " DESC",
                        1,
                        0
                );

                cursor = activity.getContentResolver().query(uri, imageColumns, selectionBundle, null);
            } else {
                cursor = activity.getContentResolver().query(
                        uri,
                        imageColumns,
                        MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " AND " + MediaStore.Files.FileColumns.MIME_TYPE + "=? or " + MediaStore.Files.FileColumns.MIME_TYPE + "=?",
                        mimeTypes,
                        MediaStore.Images.ImageColumns._ID + " DESC limit 1 ");
            }
            if (cursor == null) {
                Log.d(logTag, "Deviant logic");
            } else if (!cursor.moveToNext()) {
                Log.d(logTag, "Cursor no data");
            } else {
                String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(imageColumns[0]));
                String data = cursor.getString(cursor.getColumnIndexOrThrow(imageColumns[1]));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(imageColumns[2]));
                int width = cursor.getInt(cursor.getColumnIndexOrThrow(imageColumns[3]));
                int height = cursor.getInt(cursor.getColumnIndexOrThrow(imageColumns[4]));
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(imageColumns[5]));
                long dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(imageColumns[6]));
                // DATE_ADDED is in seconds; it is scaled to milliseconds to compare with startTime
                // and currentTimeMillis.
                long dateAddedMs = 1000L * dateAdded;
                handleMedia(data, dateAddedMs, width, height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }
    }

    /**
     * A null observer is ignored; unregister errors are printed and swallowed.
     */
    private void unregisterObserver(MediaObserver observer) {
        if (observer != null) {
            try {
                this.activity.getContentResolver().unregisterContentObserver(observer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setListener(ScreenShotListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the package's requested manifest permissions, or null if the package lookup fails.
     */
    private String[] getRequestedPermissions(Context context) {
        String[] requestedPermissions = null;

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            requestedPermissions = packageInfo.requestedPermissions;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return requestedPermissions;
    }

    /**
     * Returns true if the path was already recorded; otherwise records it and returns false.
     * Example: with 20 paths stored, the oldest 5 are removed first, leaving 15, and the new one
     * makes 16.
     */
    private boolean markPathSeen(String path) {
        if (recentPaths.contains(path)) {
            return true;
        } else {
            int maxSize = 20;
            // 最多滚动保存20个路径，满后移除最早的5个
            if (recentPaths.size() >= maxSize) {
                for (int i = 0; i < maxSize / 4; ++i) {
                    recentPaths.remove(0);
                }
            }
            recentPaths.add(path);
            return false;
        }
    }

    public interface ScreenShotListener {
        void onScreenshot(String path);
    }

    /**
     * Inner class so it can reach the enclosing manager; registerObserver creates it with the
     * main-looper handler.
     */
    public class MediaObserver extends ContentObserver {
        private Uri uri;

        public MediaObserver(Uri uri, Handler handler) {
            super(handler);
            this.uri = uri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Every notification runs a new query for the newest image, so several notifications
            // for one image can reach handleMedia; markPathSeen keeps the callback to one per
            // path.
            ScreenShotListenManager.dispatchQuery(ScreenShotListenManager.this, uri);
        }
    }

    /**
     * Static entry point the observer uses to run the private query on the given manager.
     */
    public static void dispatchQuery(ScreenShotListenManager screenShotListenManager, Uri uri) {
        screenShotListenManager.queryLatestScreenshot(uri);
    }
}
