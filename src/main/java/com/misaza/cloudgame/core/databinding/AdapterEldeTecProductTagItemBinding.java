/*
 * Binds adapter_hero_cloud_product_tag_item, a FrameLayout holding two ImageViews and a TextView,
 * to final fields. Both inflate methods inflate the layout detached, optionally add it to a parent
 * and then call bind. bind checks the three children in order and throws a NullPointerException
 * naming the first missing id; otherwise it builds the binding around the cast root.
 */
package com.misaza.cloudgame.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misaza.cloudgame.core.R;

public final class AdapterEldeTecProductTagItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivTagBg;

  @NonNull
  public final ImageView ivTagIcon;

  @NonNull
  public final TextView tvTagName;

  private AdapterEldeTecProductTagItemBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivTagBg, @NonNull ImageView ivTagIcon, @NonNull TextView tvTagName) {
    this.rootView = rootView;
    this.ivTagBg = ivTagBg;
    this.ivTagIcon = ivTagIcon;
    this.tvTagName = tvTagName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterEldeTecProductTagItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attachToRoot false returns the item root, not the parent; attaching is done
   * afterwards with addView, which needs a non-null parent whenever attachToParent is true.
   */
  @NonNull
  public static AdapterEldeTecProductTagItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_hero_cloud_product_tag_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterEldeTecProductTagItemBinding bind(@NonNull View rootView) {
    // Leave the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      // The lookup order decides which id is reported when several are absent: a layout lacking
      // both iv_tag_bg and tv_tag_name reports iv_tag_bg.
      id = R.id.iv_tag_bg;
      ImageView ivTagBg = ViewBindings.findChildViewById(rootView, id);
      if (ivTagBg == null) {
        break missingId;
      }

      id = R.id.iv_tag_icon;
      ImageView ivTagIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTagIcon == null) {
        break missingId;
      }

      id = R.id.tv_tag_name;
      TextView tvTagName = ViewBindings.findChildViewById(rootView, id);
      if (tvTagName == null) {
        break missingId;
      }

      // Requires the layout's root to be a FrameLayout; any other root type throws
      // ClassCastException.
      return new AdapterEldeTecProductTagItemBinding((FrameLayout) rootView, ivTagBg, ivTagIcon,
          tvTagName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
