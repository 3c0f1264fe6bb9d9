/*
 * Binds a dialog layout whose FrameLayout root holds a single ImageView, exposing it as imgIcon.
 * Both inflate overloads end in bind, which returns the binding only when the ImageView is found
 * under the root and otherwise throws with the missing ID's resource name.
 */
package com.misaza.cloudgame.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misaza.cloudgame.core.R;

public final class DialogEldeTecLoadingPicBinding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  /**
   * Set once by the private constructor, which only bind calls, so it always refers to the view
   * found under rootView.
   */
  @NonNull
  public final ImageView imgIcon;

  private DialogEldeTecLoadingPicBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView imgIcon) {
    this.rootView = rootView;
    this.imgIcon = imgIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEldeTecLoadingPicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEldeTecLoadingPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_hero_cloud_loading_pic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEldeTecLoadingPicBinding bind(@NonNull View rootView) {
    // A missing required view breaks out and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.imgIcon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      // Reached only after the lookup succeeded. The cast requires the root of the inflated layout
      // to be a FrameLayout.
      return new DialogEldeTecLoadingPicBinding((FrameLayout) rootView, imgIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
