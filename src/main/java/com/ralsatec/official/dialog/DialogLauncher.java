package com.ralsatec.official.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.ralsatec.official.activity.SdkActivityMarker;
import com.ralsatec.official.interfaces.FloatWindow;
import com.ralsatec.official.util.Logger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A stack of SDK dialogs per activity. Showing a dialog hides the one below it; closing the top
 * shows the one below again. When the last dialog of an SDK host activity (SdkActivityMarker)
 * closes, the activity finishes. Callers use several names for each operation; they all lead to
 * the few operations below.
 */
public class DialogLauncher {
    /** True while the SDK host activity is up (ZZActivity sets and clears it). */
    public static boolean activityShowing;
    /** True while at least one SDK dialog is on screen. */
    public static boolean isShowing;

    private static final Map<Activity, List<BaseViewDialog>> STACKS = new WeakHashMap<>();
    private static WeakReference<Activity> current = new WeakReference<>(null);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Chainable builder of dialog parameters (the same builder callers also type as DialogParams). */
    public interface ParamMap<K, V> {
        ParamMap<K, V> with(K key, V value);
    }

    /** Chainable parameter builder; put, a, with and addParam are one operation. */
    public static class DialogParams<K, V> implements ParamMap<K, V> {
        private final Map<K, V> map = new LinkedHashMap<>();

        public DialogParams<K, V> put(K key, V value) {
            map.put(key, value);
            return this;
        }

        public DialogParams<K, V> a(K key, V value) {
            return put(key, value);
        }

        @Override
        public DialogParams<K, V> with(K key, V value) {
            return put(key, value);
        }

        public DialogParams<K, V> addParam(K key, V value) {
            return put(key, value);
        }

        public V get(K key) {
            return map.get(key);
        }

        public Map<K, V> toMap() {
            return map;
        }
    }

    // ---- parameter builders (one job, many names) ----

    public static DialogParams<String, Object> newParams() {
        return new DialogParams<>();
    }

    public static DialogParams<String, Object> params() { return newParams(); }
    public static DialogParams<String, Object> newArgs() { return newParams(); }
    public static DialogParams<String, Object> createArgs() { return newParams(); }
    public static DialogParams<String, Object> createParams() { return newParams(); }
    public static DialogParams<String, Object> defaultArgs() { return newParams(); }
    public static DialogParams<String, Object> builder() { return newParams(); }
    public static DialogParams<String, Object> newBuilder() { return newParams(); }

    // ---- stack ----

    private static synchronized List<BaseViewDialog> stack(Activity activity) {
        List<BaseViewDialog> list = STACKS.get(activity);
        if (list == null) {
            list = new ArrayList<>();
            STACKS.put(activity, list);
        }
        return list;
    }

    private static void updateShowing() {
        boolean any = false;
        for (List<BaseViewDialog> l : STACKS.values()) any |= !l.isEmpty();
        isShowing = any;
    }

    /**
     * Creates the dialog through its (Activity) constructor, hands it the parameters and shows it
     * on top. With clearStack the dialogs already shown in this activity are closed first.
     */
    public static BaseViewDialog show(Activity activity, Class<?> cls, ParamMap params, boolean clearStack) {
        if (activity == null || cls == null) return null;
        current = new WeakReference<>(activity);
        BaseViewDialog dialog;
        try {
            Constructor<?> c = cls.getDeclaredConstructor(Activity.class);
            c.setAccessible(true);
            dialog = (BaseViewDialog) c.newInstance(activity);
        } catch (Exception e) {
            Logger.e("DialogLauncher.show " + cls.getName() + " failed: " + e);
            return null;
        }
        List<BaseViewDialog> list = stack(activity);
        if (clearStack) {
            for (BaseViewDialog d : new ArrayList<>(list)) d.dismissQuietly();
            list.clear();
        } else if (!list.isEmpty()) {
            list.get(list.size() - 1).hide();
        }
        Map<String, Object> map = params instanceof DialogParams ? ((DialogParams<String, Object>) params).toMap() : new LinkedHashMap<>();
        dialog.dispatchParams(map);
        list.add(dialog);
        dialog.show();
        updateShowing();
        return dialog;
    }

    public static BaseViewDialog show(Activity activity, Class<?> cls, ParamMap params) {
        return show(activity, cls, params, false);
    }

    public static BaseViewDialog show(Activity activity, Class<?> cls) {
        return show(activity, cls, null, false);
    }

    public static BaseViewDialog launch(Activity a, Class<?> c, ParamMap p, boolean b) { return show(a, c, p, b); }
    public static BaseViewDialog launch(Activity a, Class<?> c, ParamMap p) { return show(a, c, p, false); }
    public static BaseViewDialog launch(Activity a, Class<?> c) { return show(a, c, null, false); }
    public static BaseViewDialog open(Activity a, Class<?> c, ParamMap p, boolean b) { return show(a, c, p, b); }
    public static BaseViewDialog open(Activity a, Class<?> c, ParamMap p) { return show(a, c, p, false); }
    public static BaseViewDialog openDialog(Activity a, Class<?> c, ParamMap p, boolean b) { return show(a, c, p, b); }
    public static BaseViewDialog openDialog(Activity a, Class<?> c, ParamMap p) { return show(a, c, p, false); }
    public static BaseViewDialog showDialog(Activity a, Class<?> c, ParamMap p, boolean b) { return show(a, c, p, b); }
    public static BaseViewDialog showDialog(Activity a, Class<?> c, ParamMap p) { return show(a, c, p, false); }

    /** Replaces the top dialog (a routing step) with a new one; the dialogs below stay for back. */
    public static BaseViewDialog switchDialog(Activity activity, Class<?> cls, ParamMap params, boolean replace) {
        List<BaseViewDialog> list = stack(activity);
        BaseViewDialog replaced = list.isEmpty() ? null : list.remove(list.size() - 1);
        if (replaced != null) replaced.dismissQuietly();
        BaseViewDialog shown = show(activity, cls, params, false);
        if (replaced != null) replaced.onDestroy();
        return shown;
    }

    /**
     * Closes the top dialog and shows the one below; with none left, an SDK host activity
     * finishes.
     */
    public static void back(Activity activity, boolean sdkActivity) {
        if (activity == null) return;
        List<BaseViewDialog> list = stack(activity);
        BaseViewDialog top = list.isEmpty() ? null : list.remove(list.size() - 1);
        if (top != null) top.dismissQuietly();
        if (!list.isEmpty()) {
            list.get(list.size() - 1).show();
        } else if (sdkActivity || activity instanceof SdkActivityMarker) {
            finishIfEmpty(activity);
        }
        updateShowing();
        // the closed dialog is gone for good: it ends its work and reports its result
        if (top != null) top.onDestroy();
    }

    /**
     * An SDK host activity with no dialog left finishes, unless the code that closed the last one
     * opens the next one in the same step (checked once the step is over).
     */
    private static void finishIfEmpty(Activity activity) {
        MAIN.post(() -> {
            if (stack(activity).isEmpty() && !activity.isFinishing()) activity.finish();
        });
    }

    public static void back(Activity a) { back(a, a instanceof SdkActivityMarker); }
    public static void goBack(Activity a) { back(a); }
    public static void close(Activity a) { back(a); }
    public static void closeCurrent(Activity a) { back(a); }
    public static void hideDialog(Activity a) { back(a); }
    public static void dismiss(Activity a) { back(a); }
    public static void dismiss(Activity a, boolean sdkActivity) { back(a, sdkActivity); }

    /** Closes the given dialog wherever it is in its activity's stack. */
    public static void close(Object dialog) {
        if (dialog instanceof BaseViewDialog) {
            BaseViewDialog d = (BaseViewDialog) dialog;
            closeDialog(d.activity, d);
        }
    }

    public static void dismiss(Context context, BaseViewDialog dialog) {
        if (dialog != null) closeDialog(dialog.activity, dialog);
    }

    private static void closeDialog(Activity activity, BaseViewDialog dialog) {
        List<BaseViewDialog> list = stack(activity);
        int i = list.indexOf(dialog);
        if (i < 0) {
            dialog.dismissQuietly();
            return;
        }
        if (i == list.size() - 1) {
            back(activity);
        } else {
            BaseViewDialog closed = list.remove(i);
            closed.dismissQuietly();
            closed.onDestroy();
        }
    }

    /** Closes every dialog of that class in the activity. */
    public static void closeDialog(Activity activity, Class<?> cls) {
        for (BaseViewDialog d : new ArrayList<>(stack(activity))) {
            if (d.getClass() == cls) closeDialog(activity, d);
        }
    }

    public static void dismiss(Activity a, Class<?> cls) { closeDialog(a, cls); }

    public static void closeDialog(Activity a, boolean sdkActivity) { back(a, sdkActivity); }

    /** Closes all dialogs of the activity; an SDK host activity finishes. */
    public static void closeAll(Activity activity, boolean sdkActivity) {
        if (activity == null) return;
        List<BaseViewDialog> list = stack(activity);
        List<BaseViewDialog> closed = new ArrayList<>(list);
        for (BaseViewDialog d : closed) d.dismissQuietly();
        list.clear();
        updateShowing();
        if (sdkActivity || activity instanceof SdkActivityMarker) finishIfEmpty(activity);
        for (BaseViewDialog d : closed) d.onDestroy();
    }

    public static void closeAll(Activity a) { closeAll(a, false); }
    public static void closeAllDialogs(Activity a) { closeAll(a, false); }
    public static void closeDialogs(Activity a, boolean b) { closeAll(a, b); }
    public static void dismissAll(Activity a) { closeAll(a, false); }
    public static void dismissAll(Activity a, boolean b) { closeAll(a, b); }
    public static void finish(Activity a) { closeAll(a, false); }
    public static void finishToHome(Activity a) { closeAll(a, false); }
    public static void continueLogin(Activity a) { closeAll(a, false); }

    /** The pay gate on top (real-name check) is done: close it, the pay dialog below goes on. */
    public static void continuePay(Activity a) { back(a); }

    public static void closeWebDialog(Activity a) { back(a); }

    /** Closes the dialogs above the newest dialog of that class, which is shown again. */
    public static void backTo(Activity activity, Class<?> cls) {
        List<BaseViewDialog> list = stack(activity);
        int i = list.size() - 1;
        while (i >= 0 && list.get(i).getClass() != cls) i--;
        if (i < 0) return;
        List<BaseViewDialog> closed = new ArrayList<>();
        while (list.size() - 1 > i) {
            BaseViewDialog d = list.remove(list.size() - 1);
            d.dismissQuietly();
            closed.add(d);
        }
        list.get(i).show();
        updateShowing();
        for (BaseViewDialog d : closed) d.onDestroy();
    }

    public static void backToDialog(Activity a, Class<?> cls) { backTo(a, cls); }

    public static void showTop(Activity activity) {
        BaseViewDialog top = getTopDialog(activity);
        if (top != null) top.show();
    }

    public static void refresh(Activity activity) {
        BaseViewDialog top = getTopDialog(activity);
        if (top != null) top.updateLoginView();
    }

    public static BaseViewDialog getTopDialog(Activity activity) {
        if (activity == null) return null;
        List<BaseViewDialog> list = stack(activity);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public static FloatWindow getCurrentDialog(Activity activity) {
        return getTopDialog(activity);
    }

    public static FloatWindow findDialog(Activity activity, Class<?> cls) {
        List<BaseViewDialog> list = stack(activity);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getClass() == cls) return list.get(i);
        }
        return null;
    }

    public static boolean isShowing(Activity activity, Class<?> cls) {
        return findDialog(activity, cls) != null;
    }

    public static Activity getCurrent() {
        return current.get();
    }

    public static void notifyShown(Activity activity, boolean shown) {
        isShowing = shown;
    }

    public static void setCancelable(Activity activity, boolean cancelable) {
        BaseViewDialog top = getTopDialog(activity);
        if (top != null) top.setCancelable(cancelable);
    }

    public static void setProgressVisible(Activity activity, boolean visible) {
        BaseViewDialog top = getTopDialog(activity);
        if (top == null) return;
        if (visible) top.showLoading();
        else top.hideLoading();
    }

    // ---- host activity lifecycle ----

    public static void onResume(Activity activity) {
        current = new WeakReference<>(activity);
        for (BaseViewDialog d : stack(activity)) d.setHostPaused(false);
        BaseViewDialog top = getTopDialog(activity);
        if (top != null) top.onResume();
    }

    public static void onPause(Activity activity) {
        for (BaseViewDialog d : stack(activity)) d.setHostPaused(true);
        BaseViewDialog top = getTopDialog(activity);
        if (top != null) top.onPause();
    }

    /** The top dialog, and the dialogs below it that ask for activity events. */
    private static List<BaseViewDialog> eventReceivers(Activity activity) {
        List<BaseViewDialog> out = new ArrayList<>();
        BaseViewDialog top = getTopDialog(activity);
        for (BaseViewDialog d : new ArrayList<>(stack(activity))) {
            if (d == top || d.receivesActivityEvents()) out.add(d);
        }
        return out;
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (BaseViewDialog d : eventReceivers(activity)) d.onActivityResult(requestCode, resultCode, data);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        for (BaseViewDialog d : eventReceivers(activity)) d.onNewIntent(intent);
    }

    public static void onConfigurationChanged(Activity activity, Configuration config) {
        BaseViewDialog top = getTopDialog(activity);
        if (top != null) top.onConfigurationChanged(config);
    }

    public static void onDestroy(Activity activity) {
        List<BaseViewDialog> list;
        synchronized (DialogLauncher.class) {
            list = STACKS.remove(activity);
        }
        if (list != null) {
            for (BaseViewDialog d : list) {
                d.onDestroy();
                d.dismissQuietly();
            }
        }
        updateShowing();
    }
}
