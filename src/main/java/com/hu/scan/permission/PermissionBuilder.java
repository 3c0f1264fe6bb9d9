/*
 * Fluent contract for a permission request: the setters return the builder for chaining, and start
 * runs the request with whatever was set.
 */
package com.hu.scan.permission;

public interface PermissionBuilder {

    PermissionBuilder onGranted(PermissionCallback granted);

    PermissionBuilder onDenied(PermissionCallback denied);

    PermissionBuilder rationale(RationaleHandler rationale);

    PermissionBuilder permissions(String... permissions);

    PermissionBuilder permissions(String[]...permissions);

    void start();
}
