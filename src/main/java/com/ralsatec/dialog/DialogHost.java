/*
 * Declares the services a dialog host provides: making dialogs from text or resource ids with a
 * cancelable flag, dismissing or re-flagging one by resource id, the current dialog, resource
 * strings, toasts, alerts and release.
 */
package com.ralsatec.dialog;

import android.app.Dialog;

public interface DialogHost {
    Dialog createDialog(CharSequence message, boolean cancelable);

    Dialog createResDialog(int resId);

    Dialog createDialog(CharSequence message);

    void dismissDialog(int resId);

    Dialog getCurrentDialog();

    CharSequence getText(int resId);

    String getString(int resId);

    void showToast(CharSequence message, int duration);

    void showToast(CharSequence message, int duration, boolean forceShow);

    Dialog createDialog(int messageRes, boolean cancelable);

    void setCancelable(int resId, boolean cancelable);

    void showAlert(final CharSequence msg);

    void showAlert(final CharSequence msg, boolean cancelable);

    void release();

}
