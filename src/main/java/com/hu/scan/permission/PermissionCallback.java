/*
 * Receives the permission names that a request reports as granted or denied.
 */
package com.hu.scan.permission;

import java.util.List;

public interface PermissionCallback {

    void onResult(List<String> permissions);
}
