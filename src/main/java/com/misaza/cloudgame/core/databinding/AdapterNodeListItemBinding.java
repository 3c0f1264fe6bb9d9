/*
 * Binds adapter_node_list_item, a RelativeLayout holding two TextViews, tvNliName and tvNliNum.
 * inflate inflates the layout detached and optionally adds it to a parent before delegating to
 * bind. bind looks up both ids, throws a NullPointerException naming the first missing one, and
 * otherwise returns a binding whose fields are all final.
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

public final class AdapterNodeListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvNliName;

  @NonNull
  public final TextView tvNliNum;

  private AdapterNodeListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvNliName, @NonNull TextView tvNliNum) {
    this.rootView = rootView;
    this.tvNliName = tvNliName;
    this.tvNliNum = tvNliNum;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterNodeListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot false makes the inflater return the item root rather than the parent;
   * attachToParent true requires parent to be non-null because addView is then called on it.
   */
  @NonNull
  public static AdapterNodeListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_node_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterNodeListItemBinding bind(@NonNull View rootView) {
    // Leave the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      // Checked before tv_nli_num, so a layout missing both reports tv_nli_name.
      id = R.id.tv_nli_name;
      TextView tvNliName = ViewBindings.findChildViewById(rootView, id);
      if (tvNliName == null) {
        break missingId;
      }

      id = R.id.tv_nli_num;
      TextView tvNliNum = ViewBindings.findChildViewById(rootView, id);
      if (tvNliNum == null) {
        break missingId;
      }

      // The layout's root must be a RelativeLayout, otherwise this cast throws ClassCastException.
      return new AdapterNodeListItemBinding((RelativeLayout) rootView, tvNliName, tvNliNum);
    }
    // getResourceName maps the id still held after the failed lookup to its qualified name, for
    // example the name of R.id.tv_nli_num when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
