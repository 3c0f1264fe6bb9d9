/*
 * Permission source backed by a framework Fragment: screens start from the fragment, so results
 * come back to its onActivityResult.
 */
package com.hu.scan.permission.source;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class FragmentProvider extends PermissionSource {

    private final Fragment fragment;

    public FragmentProvider(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Context getContext() {
        // The host activity, which is null while the fragment is detached.
        return fragment.getActivity();
    }

    @Override
    public void startActivity(Intent intent) {
        fragment.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean hasPermission(String permission) {
        // Returns the rationale flag, not the grant; it is false below API 23.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && fragment.shouldShowRequestPermissionRationale(permission);
    }
}
