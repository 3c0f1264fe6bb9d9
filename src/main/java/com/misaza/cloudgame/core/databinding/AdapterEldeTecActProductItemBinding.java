/*
 * Binds the item layout adapter_hero_cloud_act_product_item to typed references: a RelativeLayout
 * root holding two ImageViews, a ListView and two TextViews. Both inflate methods end in bind, and
 * bind can also be called on a view inflated elsewhere. bind looks up each child by id in a fixed
 * order and throws a NullPointerException naming the first id it cannot find, so a binding only
 * exists once every child is present. The private constructor is reached only from bind and sets
 * every field once.
 */
package com.misaza.cloudgame.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misaza.cloudgame.core.R;

public final class AdapterEldeTecActProductItemBinding implements ViewBinding {
  /**
   * Kept private and handed out by getRoot, typed as RelativeLayout so callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivPaBg;

  @NonNull
  public final ImageView ivPaHelp;

  @NonNull
  public final ListView lvTags;

  @NonNull
  public final TextView tvPaName;

  @NonNull
  public final TextView tvPaPrice;

  private AdapterEldeTecActProductItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivPaBg, @NonNull ImageView ivPaHelp, @NonNull ListView lvTags,
      @NonNull TextView tvPaName, @NonNull TextView tvPaPrice) {
    this.rootView = rootView;
    this.ivPaBg = ivPaBg;
    this.ivPaHelp = ivPaHelp;
    this.lvTags = lvTags;
    this.tvPaName = tvPaName;
    this.tvPaPrice = tvPaPrice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the root gets no layout params from a parent and is not attached anywhere.
   */
  @NonNull
  public static AdapterEldeTecActProductItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is passed as false so LayoutInflater returns the layout's own root rather than
   * the parent, which is the view bind needs; a given parent still supplies layout params.
   * attachToParent set to true needs a non-null parent, because addView is then called on it.
   */
  @NonNull
  public static AdapterEldeTecActProductItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_hero_cloud_act_product_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterEldeTecActProductItemBinding bind(@NonNull View rootView) {
    // Leave the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.iv_pa_bg;
      ImageView ivPaBg = ViewBindings.findChildViewById(rootView, id);
      if (ivPaBg == null) {
        break missingId;
      }

      id = R.id.iv_pa_help;
      ImageView ivPaHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivPaHelp == null) {
        break missingId;
      }

      id = R.id.lv_tags;
      ListView lvTags = ViewBindings.findChildViewById(rootView, id);
      if (lvTags == null) {
        break missingId;
      }

      id = R.id.tv_pa_name;
      TextView tvPaName = ViewBindings.findChildViewById(rootView, id);
      if (tvPaName == null) {
        break missingId;
      }

      id = R.id.tv_pa_price;
      TextView tvPaPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPaPrice == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new AdapterEldeTecActProductItemBinding((RelativeLayout) rootView, ivPaBg, ivPaHelp,
          lvTags, tvPaName, tvPaPrice);
    }
    // Example: if iv_pa_bg is found but iv_pa_help is not, id still holds R.id.iv_pa_help, and
    // getResourceName turns it into the qualified resource name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
