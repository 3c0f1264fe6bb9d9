/*
 * Main permission flow behind builderFor. start finds the configured permissions that
 * LegacyChecker reports as missing and reports success at once if there are none. Otherwise it
 * shows the rationale or opens PermissionActivity for them. The activity, or a rationale cancel,
 * calls onResult, which rechecks those names with AltChecker on the main thread and reports to
 * onGranted or onDenied. pending is set by start and read by launch and cancel, so start must run
 * before either of them.
 */
package com.hu.scan.permission;

import android.os.Handler;
import android.os.Looper;

import com.hu.scan.permission.checker.AltChecker;
import com.hu.scan.permission.checker.LegacyChecker;
import com.hu.scan.permission.checker.PermissionChecker;
import com.hu.scan.permission.source.PermissionSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class PermissionRequest implements PermissionBuilder, RequestController, PermissionActivity.ResultCallback {

    private static final android.os.Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final PermissionChecker defaultChecker = new LegacyChecker();
    private static final PermissionChecker altChecker = new AltChecker();

    private PermissionSource target;
    private String[] permissions;
    private String[] pending;
    private RationaleHandler rationale;
    private PermissionCallback granted;
    private PermissionCallback denied;

    public PermissionRequest(PermissionSource target) {
        this.target = target;
    }

    public static PermissionChecker getAltChecker() {
        return altChecker;
    }

    @Override
    public PermissionBuilder onGranted(PermissionCallback granted) {
        this.granted = granted;
        return this;
    }

    @Override
    public PermissionBuilder onDenied(PermissionCallback denied) {
        this.denied = denied;
        return this;
    }

    @Override
    public void cancel() {
        // Skips the system prompt and sends the pending names straight to the recheck, so the
        // outcome reflects only what is already held.
        onResult(pending);
    }

    public void notifyGranted() {
        if (granted != null) {
            // Reports every configured permission, not just the pending ones, and sends the same
            // list to onDenied if onGranted throws an Exception.
            List<String> grantedList = Arrays.asList(permissions);
            try {
                granted.onResult(grantedList);
            } catch (Exception e) {
                if (denied != null) {
                    denied.onResult(grantedList);
                }
            }
        }
    }

    @Override
    public PermissionBuilder rationale(RationaleHandler rationale) {
        this.rationale = rationale;
        return this;
    }

    @Override
    public PermissionBuilder permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    @Override
    public PermissionBuilder permissions(String[]... permissions) {
        List<String> tempList = new ArrayList<>();
        for (String[] group : permissions) {
            tempList.addAll(Arrays.asList(group));
        }
        this.permissions = tempList.toArray(new String[tempList.size()]);
        return this;
    }

    @Override
    public void start() {
        // Example: with permissions [CAMERA, RECORD_AUDIO] and CAMERA held per LegacyChecker,
        // pending becomes [RECORD_AUDIO]; with both held, onGranted fires without opening any
        // activity.
        List<String> deniedList = filterDenied(defaultChecker, target, permissions);
        pending = deniedList.toArray(new String[deniedList.size()]);
        if (pending.length > 0) {
            List<String> grantedList = filterGranted(target, pending);
            // The rationale is shown only when a handler is set and at least one pending name
            // passes target.hasPermission; the handler must then call launch or cancel, or no
            // result is ever delivered.
            if (grantedList.size() > 0 && rationale != null) {
                rationale.showRationale(target.getContext(), grantedList, PermissionRequest.this);
            } else {
                launch();
            }
        } else {
            notifyGranted();
        }
    }

    public static PermissionSource getTarget(PermissionRequest permissionRequest) {
        return permissionRequest.target;
    }

    public static List<String> filterDenied(PermissionChecker checker, PermissionSource request, String... permissions) {
        List<String> deniedList = new ArrayList<>(1);
        for (String permission : permissions) {
            if (!checker.isGranted(request.getContext(), permission)) {
                deniedList.add(permission);
            }
        }
        return deniedList;
    }

    private static List<String> filterGranted(PermissionSource target, String... permissions) {
        List<String> grantedList = new ArrayList<>(1);
        for (String permission : permissions) {
            if (target.hasPermission(permission)) {
                grantedList.add(permission);
            }
        }
        return grantedList;
    }

    @Override
    public void launch() {
        // Passes this object as the activity's ResultCallback, so the outcome comes back through
        // onResult below.
        PermissionActivity.start(target.getContext(), pending, PermissionRequest.this);
    }

    /**
     * Each denied name is stored as true in PermissionStateStore, and PermissionActivity reads
     * those flags to leave camera or storage permissions out of later prompts.
     */
    public void notifyDenied(List<String> deniedList) {
        // 记录被拒绝的权限
        if (!deniedList.isEmpty()) {
            for (String permission : deniedList) {
                PermissionStateStore.saveState(target.getContext(), permission, true);
            }
        }
        if (denied != null) {
            denied.onResult(deniedList);
        }
    }

    @Override
    public void onResult(final String[] permissions) {
        // Waits 250 ms on the main looper before rechecking with AltChecker. Only the names handed
        // in are checked: after cancel these are the pending names, and after the activity they
        // are the names PermissionActivity passed back.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<String> deniedList = filterDenied(getAltChecker(), getTarget(PermissionRequest.this), permissions);
                if (deniedList.isEmpty()) {
                    notifyGranted();
                } else {
                    notifyDenied(deniedList);
                }
            }
        }, 250);
    }
}
