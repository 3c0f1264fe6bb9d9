/*
 * Keeps a single LoadingDialog reference and shows or dismisses it by posting tasks through
 * TaskRunner, so the dialog work runs where TaskRunner runs posted tasks, not on the caller's
 * thread. The dialog and the static context it was built with are shared state. showDialogTask
 * rebuilds the dialog when asked to show for a different Context. dismissDialog drops both
 * references, while dismissIfShowing hides the dialog but keeps it for reuse.
 */
package com.ralsatec.utils;

import android.content.Context;

import com.ralsatec.dialog.LoadingDialog;

/**
 * 管理类：LoadingDialog 单例模式
 * 作用：当调用 showDialog时，就加载LoadingDialog在Window上；当调用 dismissDialog 时，就把LoadingDialog移除
 * 注意：有且只有一个LoadingDialog
 */
public class LoadingDialogManager {
    private static volatile LoadingDialogManager instance;
    /**
     * The Context the current dialog was built with. showDialogTask compares it by identity to
     * decide whether the dialog must be rebuilt.
     */
    private static Context context;
    private LoadingDialog dialog = null;


    public static Context getContext() {
        return context;
    }

    public static LoadingDialogManager getInstance() {
        if (null == instance) {
            synchronized (LoadingDialogManager.class) {
                if (null == instance) {
                    instance = new LoadingDialogManager();
                }
            }
        }
        return instance;
    }

    class dismissDialogTask implements Runnable {

        @Override
        public void run() {
            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Clearing both references makes the next showDialog build a fresh dialog, and
                // this class no longer holds the old Context.
                dialog = null;
                context = null;
            } catch (Exception e) {
            }
        }
    };
    public void dismissDialog() {
        TaskRunner.post(new dismissDialogTask());
    }
    class dismissIfShowingTask implements Runnable {

        @Override
        public void run() {
            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
            }
        }
    };
    public void dismissIfShowing() {
        TaskRunner.post(new dismissIfShowingTask());
    }

    public static Context setContext(Context context) {
        LoadingDialogManager.context = context;
        return context;
    }

    /**
     * Records the context first, so the identity check in showDialogTask matches afterwards. The
     * dialog cannot be cancelled with the back key or by an outside touch, so only a dismiss call
     * removes it.
     */
    private void createDialog(Context context) {
        try {
            setContext(context);

            dialog = new LoadingDialog(context);
            dialog.setOnCancelListener(null);
            dialog.setOnDismissListener(null);
            dialog.setOnKeyListener(null);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
        }
    }

    class showDialogTask implements Runnable {
        Context context;
        showDialogTask(Context context) {
            this.context = context;
        }
        @Override
        public void run() {
            try {
                if (dialog == null) {
                    createDialog(context);
                }
                // Identity comparison: a request for another Context dismisses the old dialog and
                // builds a new one bound to the new Context.
                if (getContext() != context) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    createDialog(context);
                }
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }

            } catch (Exception e) {
            }
        }
    };

    public void showDialog(Context context) {
        TaskRunner.post(new showDialogTask(context));
    }


}
