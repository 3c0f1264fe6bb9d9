/*
 * Base for SDK dialogs shown full screen: uses the full-screen theme by default, navigates back
 * through DialogLauncher, and picks the window animation from whether back is possible.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.ralsatec.official.R;
import com.ralsatec.official.activity.SdkActivityMarker;
import com.ralsatec.official.util.ResourceIdResolver;

public abstract class BaseFullscreenDialog extends BaseViewDialog {
  @Override public boolean isFullscreen() {
    return true;
  }

  public BaseFullscreenDialog(Activity context) {
    this(context, R.style.ZZThemeFullScreenDialog);
  }

  public BaseFullscreenDialog(Activity context, int themeResId) {
    super(context, themeResId);
  }

  @Override public void goBack() {
    // The second argument tells DialogLauncher whether the host activity is an SdkActivityMarker.
    DialogLauncher.back(activity, activity instanceof SdkActivityMarker);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Slides when the dialog can go back and fades otherwise; skipped when there is no window.
    if (getWindow() == null) {
      return;
    }
    if (canGoBack()) {
      getWindow().setWindowAnimations(ResourceIdResolver.resolveId(activity, R.style.ZZSlideDialogAnimation));
    } else {
      getWindow().setWindowAnimations(ResourceIdResolver.resolveId(activity, R.style.ZZFadeDialogAnimation));
    }
  }
}
