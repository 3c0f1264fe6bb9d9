/*
 * Binds a dialog layout, a LinearLayout holding two buttons and an EditText, to typed fields.
 * inflate creates the view tree and delegates to bind, which finds the three children by ID and
 * fails fast if any is absent, so a returned binding always has every field non-null.
 */
package com.misaza.cloudgame.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misaza.cloudgame.core.R;

public final class DialogEldeTecInputTextBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnFCancel;

  @NonNull
  public final Button btnFOk;

  @NonNull
  public final EditText etInput;

  private DialogEldeTecInputTextBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnFCancel, @NonNull Button btnFOk, @NonNull EditText etInput) {
    this.rootView = rootView;
    this.btnFCancel = btnFCancel;
    this.btnFOk = btnFOk;
    this.etInput = etInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEldeTecInputTextBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's own layout attributes cannot be turned into layout params, and the
    // view is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEldeTecInputTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_hero_cloud_input_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEldeTecInputTextBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.btn_f_cancel;
      Button btnFCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnFCancel == null) {
        break missingId;
      }

      id = R.id.btn_f_ok;
      Button btnFOk = ViewBindings.findChildViewById(rootView, id);
      if (btnFOk == null) {
        break missingId;
      }

      id = R.id.et_input;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed. The cast requires the layout's root to be a
      // LinearLayout, and a root of another type passed to bind throws ClassCastException here.
      return new DialogEldeTecInputTextBinding((LinearLayout) rootView, btnFCancel, btnFOk,
          etInput);
    }
    // id still holds the ID whose lookup failed. With et_input absent, the message ends with
    // et_input's full resource name as returned by getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
