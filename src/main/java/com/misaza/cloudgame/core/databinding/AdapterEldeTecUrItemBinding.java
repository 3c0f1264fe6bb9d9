/*
 * Binds adapter_hero_cloud_ur_item, a RelativeLayout holding three TextViews, to final fields.
 * Both inflate methods inflate the layout detached, optionally attach it to a parent, then call
 * bind. bind checks the three ids in order and throws a NullPointerException naming the first
 * missing one; otherwise it builds the binding with the root cast to RelativeLayout.
 */
package com.misaza.cloudgame.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misaza.cloudgame.core.R;

public final class AdapterEldeTecUrItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvUriName;

  @NonNull
  public final TextView tvUriTime;

  @NonNull
  public final TextView tvUriType;

  private AdapterEldeTecUrItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvUriName, @NonNull TextView tvUriTime, @NonNull TextView tvUriType) {
    this.rootView = rootView;
    this.tvUriName = tvUriName;
    this.tvUriTime = tvUriTime;
    this.tvUriType = tvUriType;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the inflated root has no parent layout params and is not attached.
   */
  @NonNull
  public static AdapterEldeTecUrItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot false keeps the returned view as the item root; attachToParent true requires a
   * non-null parent, since addView is called on it.
   */
  @NonNull
  public static AdapterEldeTecUrItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_hero_cloud_ur_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterEldeTecUrItemBinding bind(@NonNull View rootView) {
    // Leave the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      // Checked first, so a layout missing both tv_uri_name and tv_uri_type reports tv_uri_name.
      id = R.id.tv_uri_name;
      TextView tvUriName = ViewBindings.findChildViewById(rootView, id);
      if (tvUriName == null) {
        break missingId;
      }

      id = R.id.tv_uri_time;
      TextView tvUriTime = ViewBindings.findChildViewById(rootView, id);
      if (tvUriTime == null) {
        break missingId;
      }

      id = R.id.tv_uri_type;
      TextView tvUriType = ViewBindings.findChildViewById(rootView, id);
      if (tvUriType == null) {
        break missingId;
      }

      // Requires a RelativeLayout root; a different root type throws ClassCastException.
      return new AdapterEldeTecUrItemBinding((RelativeLayout) rootView, tvUriName, tvUriTime,
          tvUriType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
