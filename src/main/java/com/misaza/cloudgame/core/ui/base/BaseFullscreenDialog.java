/*
 * Full-screen variant of BaseDialog. It uses the full-screen theme with a window animation, and it
 * returns true from isFullscreen so show fills the screen without a fade. On close it finishes all
 * of the owner's dialogs instead of popping one.
 */
package com.misaza.cloudgame.core.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.misaza.cloudgame.core.R;
import com.eldetec.game.proguard.dialog.DialogHost;

public abstract class BaseFullscreenDialog extends BaseDialog {
	public BaseFullscreenDialog(Activity activity) {
		this(activity, R.style.CloudGameFullScreenDialog);
	}

	public BaseFullscreenDialog(Activity activity, int theme) {
		super(activity, theme);
	}

	public boolean allowsBackdropDismiss() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getWindow() == null) {
			return;
		}

		getWindow().setWindowAnimations(R.style.CloudGameDialogAnimation);
	}

	@Override
	public void applyLayoutParams(WindowManager.LayoutParams params) {
	}

	@Override
	public boolean isFullscreen() {
		return true;
	}

	@Override
	public void onCloseRequested() {
		// The second argument is true only when the owner activity implements DialogHost.
		DialogStackManager.finishAllDialogs(ownerActivity, ownerActivity instanceof DialogHost);
	}
}
