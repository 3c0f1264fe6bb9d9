/*
 * Binds the dialog_hero_cloud_queue_select layout, whose root is a LinearLayout, to one Button and
 * two RelativeLayout fields. Both inflate overloads go through bind, which fetches btn_close,
 * ll_que_max and ll_que_normal in that order. It builds the binding only when all three exist;
 * otherwise it throws, naming the id that was missing.
 */
package com.misaza.cloudgame.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misaza.cloudgame.core.R;

public final class DialogEldeTecQueueSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnClose;

  /**
   * Typed as RelativeLayout to match the assignment in bind. A view of another class under
   * ll_que_max would make that assignment throw ClassCastException.
   */
  @NonNull
  public final RelativeLayout llQueMax;

  @NonNull
  public final RelativeLayout llQueNormal;

  private DialogEldeTecQueueSelectBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnClose, @NonNull RelativeLayout llQueMax,
      @NonNull RelativeLayout llQueNormal) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.llQueMax = llQueMax;
    this.llQueNormal = llQueNormal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEldeTecQueueSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEldeTecQueueSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Adding the root to it happens below, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_hero_cloud_queue_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEldeTecQueueSelectBinding bind(@NonNull View rootView) {
    // Stops at the first missing view so its id can be reported.
    int id;
    // Trace with ll_que_normal absent: btn_close and ll_que_max are found, id becomes
    // R.id.ll_que_normal, and the null check breaks out. The constructor is skipped and the
    // message below names ll_que_normal.
    missingId: {
      id = R.id.btn_close;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.ll_que_max;
      RelativeLayout llQueMax = ViewBindings.findChildViewById(rootView, id);
      if (llQueMax == null) {
        break missingId;
      }

      id = R.id.ll_que_normal;
      RelativeLayout llQueNormal = ViewBindings.findChildViewById(rootView, id);
      if (llQueNormal == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, or this cast throws before the binding is built.
      return new DialogEldeTecQueueSelectBinding((LinearLayout) rootView, btnClose, llQueMax,
          llQueNormal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
