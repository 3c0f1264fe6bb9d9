/*
 * Binds adapter_float_switch_item, whose root view is itself a TextView, so there are no child
 * lookups: bind checks for null, casts the root and stores the same view as both the root and
 * tvSiDesc.
 */
package com.misaza.cloudgame.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.misaza.cloudgame.core.R;

public final class AdapterFloatSwitchItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvSiDesc;

  private AdapterFloatSwitchItemBinding(@NonNull TextView rootView, @NonNull TextView tvSiDesc) {
    this.rootView = rootView;
    this.tvSiDesc = tvSiDesc;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterFloatSwitchItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterFloatSwitchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_float_switch_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterFloatSwitchItemBinding bind(@NonNull View rootView) {
    // A null root fails at once with a NullPointerException whose message is only the parameter
    // name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // tvSiDesc and rootView are the same object, so changes made through either affect the one
    // TextView; a root of any other type throws ClassCastException.
    TextView tvSiDesc = (TextView) rootView;

    return new AdapterFloatSwitchItemBinding((TextView) rootView, tvSiDesc);
  }
}
