/*
 * Returned by PermissionManager.with, which builds it as a DefaultRequestHandle.
 */
package com.hu.scan.permission;

public interface RequestHandle {

    void setRequestCode(int code);

    void cancel();

    void launch();
}
