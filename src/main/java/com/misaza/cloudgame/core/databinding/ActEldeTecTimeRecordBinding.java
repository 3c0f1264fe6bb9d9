/*
 * Binds the inflated act_hero_cloud_time_record layout to typed fields. inflate builds the view
 * tree without attaching it, optionally adds it to the given parent, then hands it to bind. bind
 * looks up the four required children in a fixed order and throws as soon as one is absent. The
 * view references are final and set once in the private constructor, so instances come only from
 * inflate or bind.
 */
package com.misaza.cloudgame.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misaza.cloudgame.core.R;

/**
 * Holds the root RelativeLayout and the four required children of act_hero_cloud_time_record.
 */
public final class ActEldeTecTimeRecordBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flTrContainer;

  @NonNull
  public final ImageView ivTrBack;

  @NonNull
  public final TextView tvTrFree;

  @NonNull
  public final TextView tvTrPaid;

  private ActEldeTecTimeRecordBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout flTrContainer, @NonNull ImageView ivTrBack, @NonNull TextView tvTrFree, @NonNull TextView tvTrPaid) {
    this.rootView = rootView;
    this.flTrContainer = flTrContainer;
    this.ivTrBack = ivTrBack;
    this.tvTrFree = tvTrFree;
    this.tvTrPaid = tvTrPaid;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActEldeTecTimeRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActEldeTecTimeRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the root afterwards keeps root as the
    // layout's own RelativeLayout, which bind casts; inflate with true would return the parent
    // instead.
    View root = inflater.inflate(R.layout.act_hero_cloud_time_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActEldeTecTimeRecordBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block with id still holding the ID being looked
    // up, so the message names the first missing view; for example, iv_tr_back when the container
    // exists but the back image does not.
    missingId: {
      id = R.id.fl_tr_container;
      FrameLayout flTrContainer = ViewBindings.findChildViewById(rootView, id);
      if (flTrContainer == null) {
        break missingId;
      }

      id = R.id.iv_tr_back;
      ImageView ivTrBack = ViewBindings.findChildViewById(rootView, id);
      if (ivTrBack == null) {
        break missingId;
      }

      id = R.id.tv_tr_free;
      TextView tvTrFree = ViewBindings.findChildViewById(rootView, id);
      if (tvTrFree == null) {
        break missingId;
      }

      id = R.id.tv_tr_paid;
      TextView tvTrPaid = ViewBindings.findChildViewById(rootView, id);
      if (tvTrPaid == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type fails here
      // with ClassCastException.
      return new ActEldeTecTimeRecordBinding((RelativeLayout) rootView, flTrContainer, ivTrBack, tvTrFree, tvTrPaid);
    }
    // getResourceName turns the numeric ID into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
