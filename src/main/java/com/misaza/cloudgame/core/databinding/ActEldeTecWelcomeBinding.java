/*
 * Binds the inflated act_hero_cloud_welcome layout to typed fields for its background image and
 * its top-center text. inflate creates the view tree detached, optionally adds it to the given
 * parent, then calls bind. bind requires both children and fails with a NullPointerException
 * naming the first one not found. Instances are only created through bind, so both fields are
 * non-null once a binding exists.
 */
package com.misaza.cloudgame.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misaza.cloudgame.core.R;

/**
 * Holds the root RelativeLayout and the two required children of act_hero_cloud_welcome.
 */
public final class ActEldeTecWelcomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivHwBg;

  @NonNull
  public final TextView tvTopCenter;

  private ActEldeTecWelcomeBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivHwBg, @NonNull TextView tvTopCenter) {
    this.rootView = rootView;
    this.ivHwBg = ivHwBg;
    this.tvTopCenter = tvTopCenter;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActEldeTecWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActEldeTecWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching manually after inflating with false keeps root as the layout's own RelativeLayout,
    // which bind casts, rather than the parent that inflate returns when it attaches.
    View root = inflater.inflate(R.layout.act_hero_cloud_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActEldeTecWelcomeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order iv_hw_bg, then tv_top_center. A break leaves id set to the failing
    // lookup, so the error after the block reports that view.
    missingId: {
      id = R.id.iv_hw_bg;
      ImageView ivHwBg = ViewBindings.findChildViewById(rootView, id);
      if (ivHwBg == null) {
        break missingId;
      }

      id = R.id.tv_top_center;
      TextView tvTopCenter = ViewBindings.findChildViewById(rootView, id);
      if (tvTopCenter == null) {
        break missingId;
      }

      return new ActEldeTecWelcomeBinding((RelativeLayout) rootView, ivHwBg, tvTopCenter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
