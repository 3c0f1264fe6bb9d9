// Stand-in for the android-startup library's provider (com.rousetime.android_startup.provider.StartupProvider;
// the library is not served). Declared in the manifest, it runs at app start: each <meta-data> whose value is
// "android.startup" names an AndroidStartup, which it creates and whose create(Context) it calls, on the main
// thread when callCreateOnMainThread(), else on a thread of its own (joined when waitOnMainThread()).
package com.rousetime.android_startup.provider;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.rousetime.android_startup.AndroidStartup;

import java.util.ArrayList;
import java.util.List;

public class StartupProvider extends ContentProvider {
    private static final String STARTUP = "android.startup";

    @Override
    public boolean onCreate() {
        Context context = getContext();
        List<Thread> awaited = new ArrayList<>();
        try {
            Bundle metaData = context.getPackageManager()
                    .getProviderInfo(new ComponentName(context, getClass()), PackageManager.GET_META_DATA).metaData;
            if (metaData == null) {
                return true;
            }
            for (String name : metaData.keySet()) {
                if (!STARTUP.equals(metaData.getString(name))) {
                    continue;
                }
                AndroidStartup<?> startup = (AndroidStartup<?>) Class.forName(name).getDeclaredConstructor().newInstance();
                if (startup.callCreateOnMainThread()) {
                    startup.create(context);
                } else {
                    Thread thread = new Thread(() -> startup.create(context), name);
                    thread.start();
                    if (startup.waitOnMainThread()) {
                        awaited.add(thread);
                    }
                }
            }
            for (Thread thread : awaited) {
                thread.join();
            }
        } catch (Exception e) {
            throw new IllegalStateException("android-startup: " + e, e);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
