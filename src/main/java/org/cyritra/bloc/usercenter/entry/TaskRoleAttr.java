/*
 * A response whose success can be forced in the constructor: it reports success if that flag is
 * set or the code is 0.
 */
package org.cyritra.bloc.usercenter.entry;

public class TaskRoleAttr extends BaseResponse {
    private boolean isSucceed = false;

    public TaskRoleAttr() {
    }

    public TaskRoleAttr(boolean isSucceed) {
        this.isSucceed = isSucceed;
    }

    @Override
    public boolean isSuccess() {
        return isSucceed || super.isSuccess();
    }
}
