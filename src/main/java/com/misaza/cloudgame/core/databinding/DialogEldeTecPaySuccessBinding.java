/*
 * Binds a dialog layout with a LinearLayout root, one button and one text view to typed fields.
 * inflate inflates the layout and calls bind, which looks the two children up by ID, btn_ps first
 * and tv_ps_tip second, and returns the binding only if both exist.
 */
package com.misaza.cloudgame.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misaza.cloudgame.core.R;

public final class DialogEldeTecPaySuccessBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnPs;

  @NonNull
  public final TextView tvPsTip;

  private DialogEldeTecPaySuccessBinding(@NonNull LinearLayout rootView, @NonNull Button btnPs,
      @NonNull TextView tvPsTip) {
    this.rootView = rootView;
    this.btnPs = btnPs;
    this.tvPsTip = tvPsTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEldeTecPaySuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout params are not generated from any container, and the
    // view stays detached until a caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEldeTecPaySuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_hero_cloud_pay_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEldeTecPaySuccessBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.btn_ps;
      Button btnPs = ViewBindings.findChildViewById(rootView, id);
      if (btnPs == null) {
        break missingId;
      }

      id = R.id.tv_ps_tip;
      TextView tvPsTip = ViewBindings.findChildViewById(rootView, id);
      if (tvPsTip == null) {
        break missingId;
      }

      return new DialogEldeTecPaySuccessBinding((LinearLayout) rootView, btnPs, tvPsTip);
    }
    // Only reached by a break, so id is btn_ps or tv_ps_tip. With btn_ps absent, tv_ps_tip is
    // never searched and the message names btn_ps.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
