/*
 * Binds the views of the act_hero_cloud_game_runner layout to typed final fields, so callers avoid
 * repeated lookups. inflate builds the view tree, optionally adds it to a parent, and hands the
 * root to bind. bind looks up each required child by id and either builds the binding or throws,
 * naming the first missing id. Fields are set once in the private constructor, so a binding can
 * only come from bind.
 */
package com.misaza.cloudgame.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misaza.cloudgame.core.R;

public final class ActEldeTecGameRunnerBinding implements ViewBinding {
  /**
   * Layout root; bind requires it to be a RelativeLayout, and getRoot returns it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout gameContainer;

  @NonNull
  public final ImageView ivHwBg;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout llNet;

  @NonNull
  public final TextView tvBrandwidth;

  @NonNull
  public final TextView tvFps;

  @NonNull
  public final TextView tvLoss;

  @NonNull
  public final TextView tvNet;

  @NonNull
  public final TextView tvTopCenter;

  /**
   * Reached only from bind after every child lookup has succeeded, so no field is ever null.
   */
  private ActEldeTecGameRunnerBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout gameContainer, @NonNull ImageView ivHwBg, @NonNull ImageView ivIcon,
      @NonNull LinearLayout llNet, @NonNull TextView tvBrandwidth, @NonNull TextView tvFps,
      @NonNull TextView tvLoss, @NonNull TextView tvNet, @NonNull TextView tvTopCenter) {
    this.rootView = rootView;
    this.gameContainer = gameContainer;
    this.ivHwBg = ivHwBg;
    this.ivIcon = ivIcon;
    this.llNet = llNet;
    this.tvBrandwidth = tvBrandwidth;
    this.tvFps = tvFps;
    this.tvLoss = tvLoss;
    this.tvNet = tvNet;
    this.tvTopCenter = tvTopCenter;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActEldeTecGameRunnerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left unattached and gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActEldeTecGameRunnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root itself rather than the parent, and bind
    // needs that root. The parent is still passed so the root's layout params are built for it;
    // adding the root afterwards attaches it when requested.
    View root = inflater.inflate(R.layout.act_hero_cloud_game_runner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActEldeTecGameRunnerBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource id for the error message.
    int id;
    // A failed lookup breaks out of this labeled block to the throw below; the return inside is
    // reached only when all nine children are found.
    missingId: {
      id = R.id.game_container;
      FrameLayout gameContainer = ViewBindings.findChildViewById(rootView, id);
      if (gameContainer == null) {
        break missingId;
      }

      id = R.id.iv_hw_bg;
      ImageView ivHwBg = ViewBindings.findChildViewById(rootView, id);
      if (ivHwBg == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ll_net;
      LinearLayout llNet = ViewBindings.findChildViewById(rootView, id);
      if (llNet == null) {
        break missingId;
      }

      id = R.id.tv_brandwidth;
      TextView tvBrandwidth = ViewBindings.findChildViewById(rootView, id);
      if (tvBrandwidth == null) {
        break missingId;
      }

      id = R.id.tv_fps;
      TextView tvFps = ViewBindings.findChildViewById(rootView, id);
      if (tvFps == null) {
        break missingId;
      }

      id = R.id.tv_loss;
      TextView tvLoss = ViewBindings.findChildViewById(rootView, id);
      if (tvLoss == null) {
        break missingId;
      }

      id = R.id.tv_net;
      TextView tvNet = ViewBindings.findChildViewById(rootView, id);
      if (tvNet == null) {
        break missingId;
      }

      id = R.id.tv_top_center;
      TextView tvTopCenter = ViewBindings.findChildViewById(rootView, id);
      if (tvTopCenter == null) {
        break missingId;
      }

      // The root is cast here, so a root view that is not a RelativeLayout throws
      // ClassCastException.
      return new ActEldeTecGameRunnerBinding((RelativeLayout) rootView, gameContainer, ivHwBg,
          ivIcon, llNet, tvBrandwidth, tvFps, tvLoss, tvNet, tvTopCenter);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so a missing tv_fps
    // is reported by name rather than as a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
