/*
 * Exposes the views of the dialog_hero_cloud_time_gift layout: one ImageView and four TextViews
 * under a RelativeLayout root. inflate creates the tree and calls bind, which looks up the five
 * ids in order. bind returns a binding only when every lookup succeeds; otherwise it throws,
 * naming the first absent id. Nothing here sets text or images, which is left to callers holding
 * the fields.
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

public final class DialogEldeTecTimeGiftBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object bind received, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Set once from the iv_tg_icon lookup in bind. It is never null on a constructed binding.
   */
  @NonNull
  public final ImageView ivTgIcon;

  @NonNull
  public final TextView tvTgMaxTip;

  @NonNull
  public final TextView tvTgTime;

  @NonNull
  public final TextView tvTgTitle;

  @NonNull
  public final TextView tvTgTypeStr;

  private DialogEldeTecTimeGiftBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivTgIcon, @NonNull TextView tvTgMaxTip, @NonNull TextView tvTgTime,
      @NonNull TextView tvTgTitle, @NonNull TextView tvTgTypeStr) {
    this.rootView = rootView;
    this.ivTgIcon = ivTgIcon;
    this.tvTgMaxTip = tvTgMaxTip;
    this.tvTgTime = tvTgTime;
    this.tvTgTitle = tvTgTitle;
    this.tvTgTypeStr = tvTgTypeStr;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEldeTecTimeGiftBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false. The root is not attached and gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEldeTecTimeGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only for layout params. The manual addView below is
    // what attaches it.
    View root = inflater.inflate(R.layout.dialog_hero_cloud_time_gift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEldeTecTimeGiftBinding bind(@NonNull View rootView) {
    // Stops at the first missing view so its id can be reported.
    int id;
    // If tv_tg_title is missing, the three lookups before it succeed, then id holds
    // R.id.tv_tg_title and control jumps past the return. tv_tg_type_str is never searched.
    missingId: {
      id = R.id.iv_tg_icon;
      ImageView ivTgIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTgIcon == null) {
        break missingId;
      }

      id = R.id.tv_tg_max_tip;
      TextView tvTgMaxTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTgMaxTip == null) {
        break missingId;
      }

      id = R.id.tv_tg_time;
      TextView tvTgTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTgTime == null) {
        break missingId;
      }

      id = R.id.tv_tg_title;
      TextView tvTgTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTgTitle == null) {
        break missingId;
      }

      id = R.id.tv_tg_type_str;
      TextView tvTgTypeStr = ViewBindings.findChildViewById(rootView, id);
      if (tvTgTypeStr == null) {
        break missingId;
      }

      // All five lookups have succeeded here, so every argument is non-null. The only remaining
      // failure is the RelativeLayout cast.
      return new DialogEldeTecTimeGiftBinding((RelativeLayout) rootView, ivTgIcon, tvTgMaxTip,
          tvTgTime, tvTgTitle, tvTgTypeStr);
    }
    // The resource name gives the full package:id/entry text for the failing id, which is appended
    // to the fixed message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
