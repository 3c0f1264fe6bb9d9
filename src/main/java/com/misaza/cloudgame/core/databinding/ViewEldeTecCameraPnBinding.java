/*
 * View binding for a layout whose FrameLayout root holds one required TextView, tvPDesc. Callers
 * either inflate the layout through this class or bind a root they already have; both paths end in
 * bind, which finds the child by id and throws at once if it is absent.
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

public final class ViewEldeTecCameraPnBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvPDesc;

  private ViewEldeTecCameraPnBinding(@NonNull FrameLayout rootView, @NonNull TextView tvPDesc) {
    this.rootView = rootView;
    this.tvPDesc = tvPDesc;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEldeTecCameraPnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEldeTecCameraPnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching
    // happens separately below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_hero_cloud_camera_pn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEldeTecCameraPnBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.tv_p_desc;
      TextView tvPDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPDesc == null) {
        break missingId;
      }

      // The cast requires the bound root to be a FrameLayout; any other view type throws a
      // ClassCastException here.
      return new ViewEldeTecCameraPnBinding((FrameLayout) rootView, tvPDesc);
    }
    // The id is turned back into its resource name so the exception names the view that is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
