/*
 * Binds a dialog layout whose FrameLayout root contains one LottieAnimationView, so callers can
 * reach the animation view without searching for it. inflate always builds a fresh view tree and
 * passes it to bind, and bind resolves the single child and throws if it is missing.
 */
package com.misaza.cloudgame.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.misaza.cloudgame.core.R;

public final class DialogEldeTecLoadingLottieBinding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  /**
   * Found by ID under rootView through ViewBindings.findChildViewById and set once by the private
   * constructor.
   */
  @NonNull
  public final LottieAnimationView animationView;

  private DialogEldeTecLoadingLottieBinding(@NonNull FrameLayout rootView,
      @NonNull LottieAnimationView animationView) {
    this.rootView = rootView;
    this.animationView = animationView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEldeTecLoadingLottieBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEldeTecLoadingLottieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_hero_cloud_loading_lottie, parent, false);
    // Attaching after inflation, rather than through inflater.inflate, keeps the inflated root
    // itself as the value handed to bind. bind needs that root, not the parent, to cast to
    // FrameLayout.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEldeTecLoadingLottieBinding bind(@NonNull View rootView) {
    // A missing required view breaks out and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.animationView;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      return new DialogEldeTecLoadingLottieBinding((FrameLayout) rootView, animationView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
