/*
 * Permission builder that only checks and never prompts: start tests each configured permission
 * against the source's context with a shared ModernChecker. It then reports all of them to
 * onGranted, or only the failing ones to onDenied. Rationale handlers are ignored, and the result
 * is delivered synchronously on the calling thread.
 */
package com.hu.scan.permission;

import com.hu.scan.permission.checker.ModernChecker;
import com.hu.scan.permission.checker.PermissionChecker;
import com.hu.scan.permission.source.PermissionSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class LegacyPermissionRequest implements PermissionBuilder {

    private static final PermissionChecker checker = new ModernChecker();

    private String[] permissions;
    private PermissionSource request;
    private PermissionCallback granted;
    private PermissionCallback denied;

    public LegacyPermissionRequest(PermissionSource request) {
        this.request = request;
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
    public PermissionBuilder rationale(RationaleHandler rationale) {
        // Legacy request has no Rationale
        return this;
    }

    @Override
    public PermissionBuilder permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Flattens the groups in order and keeps duplicates, so {{A, B}, {C}} becomes [A, B, C]; each
     * call replaces any earlier list rather than adding to it.
     */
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
        // permissions must be set before start, because filterDenied loops over the array
        // directly.
        List<String> deniedList = filterDenied(request, permissions);
        if (deniedList.isEmpty()) {
            notifyGranted();
        } else {
            notifyDenied(deniedList);
        }
    }

    private static List<String> filterDenied(PermissionSource request, String... permissions) {
        List<String> deniedList = new ArrayList<>(1);
        for (String permission : permissions) {
            if (!checker.isGranted(request.getContext(), permission)) {
                deniedList.add(permission);
            }
        }
        return deniedList;
    }

    /**
     * If onGranted throws an Exception, onDenied receives the same full list, so one request can
     * reach both callbacks; with no onGranted set, nothing is reported.
     */
    private void notifyGranted() {
        if (granted != null) {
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

    private void notifyDenied(List<String> deniedList) {
        if (denied != null) {
            denied.onResult(deniedList);
        }
    }
}
