/*
 * Runnable that closes the role choose dialog reached through the bind success task's listener.
 */
package com.ralsatec.dialog;

class DismissTask implements Runnable{
    final RoleBindSuccessTask task;

    public DismissTask(RoleBindSuccessTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.dialog.closeDialog();
    }
}
