/*
 * Receives the outcome of a permission request: granted or denied.
 */
package com.eldetec.game.proguard.permission;

public interface PermissionCallback {
    void granted();

    void denied();
}
