/*
 * Runnable, posted to the UI thread after a failed role upload, that shows the failure message as
 * a toast.
 */
package com.ralsatec.dialog;

class RoleBindFailTask implements Runnable{
    final RoleUploadListener listener;
    final String message;

    public RoleBindFailTask(RoleUploadListener listener, String message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void run() {
        listener.dialog.showToast(message);
    }
}
