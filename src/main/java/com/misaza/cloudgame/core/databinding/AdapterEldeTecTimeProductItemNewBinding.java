/*
 * Binds adapter_hero_cloud_time_product_item_new, a RelativeLayout with ten required children: two
 * ImageViews, two LinearLayouts, five TextViews and one plain View. inflate inflates the layout
 * detached, optionally adds it to a parent and passes it to bind. bind resolves the children one
 * id at a time and either builds the binding with all ten or throws a NullPointerException naming
 * the first id it could not find. Every field is final and non-null, so code holding a binding can
 * use any child without null checks.
 */
package com.misaza.cloudgame.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misaza.cloudgame.core.R;

public final class AdapterEldeTecTimeProductItemNewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivPiBg;

  @NonNull
  public final ImageView ivPiHelp;

  @NonNull
  public final LinearLayout llPiBottomInfo;

  @NonNull
  public final LinearLayout llPiTags;

  @NonNull
  public final TextView tvPi1;

  @NonNull
  public final TextView tvPi2;

  @NonNull
  public final TextView tvPiDesc;

  @NonNull
  public final TextView tvPiName;

  @NonNull
  public final TextView tvPiPrice;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View vPiSpace;

  /**
   * Reached only from bind after all ten lookups have succeeded, which is what keeps the non-null
   * annotations on the fields true.
   */
  private AdapterEldeTecTimeProductItemNewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivPiBg, @NonNull ImageView ivPiHelp,
      @NonNull LinearLayout llPiBottomInfo, @NonNull LinearLayout llPiTags, @NonNull TextView tvPi1,
      @NonNull TextView tvPi2, @NonNull TextView tvPiDesc, @NonNull TextView tvPiName,
      @NonNull TextView tvPiPrice, @NonNull View vPiSpace) {
    this.rootView = rootView;
    this.ivPiBg = ivPiBg;
    this.ivPiHelp = ivPiHelp;
    this.llPiBottomInfo = llPiBottomInfo;
    this.llPiTags = llPiTags;
    this.tvPi1 = tvPi1;
    this.tvPi2 = tvPi2;
    this.tvPiDesc = tvPiDesc;
    this.tvPiName = tvPiName;
    this.tvPiPrice = tvPiPrice;
    this.vPiSpace = vPiSpace;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterEldeTecTimeProductItemNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterEldeTecTimeProductItemNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the item's own root; if attachToParent is
    // true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.adapter_hero_cloud_time_product_item_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterEldeTecTimeProductItemNewBinding bind(@NonNull View rootView) {
    // Leave the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      // The ten lookups run in this order; with both tv_pi_desc and v_pi_space absent, the
      // exception names tv_pi_desc because it is checked first.
      id = R.id.iv_pi_bg;
      ImageView ivPiBg = ViewBindings.findChildViewById(rootView, id);
      if (ivPiBg == null) {
        break missingId;
      }

      id = R.id.iv_pi_help;
      ImageView ivPiHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivPiHelp == null) {
        break missingId;
      }

      id = R.id.ll_pi_bottom_info;
      LinearLayout llPiBottomInfo = ViewBindings.findChildViewById(rootView, id);
      if (llPiBottomInfo == null) {
        break missingId;
      }

      id = R.id.ll_pi_tags;
      LinearLayout llPiTags = ViewBindings.findChildViewById(rootView, id);
      if (llPiTags == null) {
        break missingId;
      }

      id = R.id.tv_pi_1;
      TextView tvPi1 = ViewBindings.findChildViewById(rootView, id);
      if (tvPi1 == null) {
        break missingId;
      }

      id = R.id.tv_pi_2;
      TextView tvPi2 = ViewBindings.findChildViewById(rootView, id);
      if (tvPi2 == null) {
        break missingId;
      }

      id = R.id.tv_pi_desc;
      TextView tvPiDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPiDesc == null) {
        break missingId;
      }

      id = R.id.tv_pi_name;
      TextView tvPiName = ViewBindings.findChildViewById(rootView, id);
      if (tvPiName == null) {
        break missingId;
      }

      id = R.id.tv_pi_price;
      TextView tvPiPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPiPrice == null) {
        break missingId;
      }

      id = R.id.v_pi_space;
      View vPiSpace = ViewBindings.findChildViewById(rootView, id);
      if (vPiSpace == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout, otherwise ClassCastException
      // is thrown here.
      return new AdapterEldeTecTimeProductItemNewBinding((RelativeLayout) rootView, ivPiBg,
          ivPiHelp, llPiBottomInfo, llPiTags, tvPi1, tvPi2, tvPiDesc, tvPiName, tvPiPrice, vPiSpace);
    }
    // Turns the numeric id left by the failed lookup back into its qualified resource name so the
    // message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
