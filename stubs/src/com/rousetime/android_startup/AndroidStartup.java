// Stand-in for the android-startup library's base class (com.rousetime.android_startup.AndroidStartup; the
// library is not served). An initializer creates its result in create(), and says on which thread it runs and
// whether the main thread waits for it.
package com.rousetime.android_startup;

import android.content.Context;

public abstract class AndroidStartup<T> {

    public abstract T create(Context context);

    public abstract boolean callCreateOnMainThread();

    public abstract boolean waitOnMainThread();
}
