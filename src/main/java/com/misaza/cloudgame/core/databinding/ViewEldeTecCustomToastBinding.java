/*
 * View binding for the custom toast layout: a FrameLayout root around one required TextView,
 * diaryToastTv. Both inflate overloads inflate without attaching, optionally add the root to the
 * parent, and then go through bind, which resolves the text view by id or throws naming the
 * missing id.
 */
package com.misaza.cloudgame.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misaza.cloudgame.core.R;

public final class ViewEldeTecCustomToastBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView diaryToastTv;

  private ViewEldeTecCustomToastBinding(@NonNull FrameLayout rootView,
      @NonNull TextView diaryToastTv) {
    this.rootView = rootView;
    this.diaryToastTv = diaryToastTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEldeTecCustomToastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEldeTecCustomToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater create layout params that match the
    // parent; adding the view is left to the next step, which calls parent, so a null parent must
    // come with attachToParent false.
    View root = inflater.inflate(R.layout.view_hero_cloud_custom_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEldeTecCustomToastBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.diary_toast_tv;
      TextView diaryToastTv = ViewBindings.findChildViewById(rootView, id);
      if (diaryToastTv == null) {
        // Breaking out of the labeled block skips the return and falls through to the error path,
        // so the lookup result alone decides which exit is taken.
        break missingId;
      }

      // Throws a ClassCastException if the root view is not a FrameLayout.
      return new ViewEldeTecCustomToastBinding((FrameLayout) rootView, diaryToastTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
