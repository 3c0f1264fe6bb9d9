/*
 * Wraps the dialog_hero_cloud_single_btn_tip layout, a LinearLayout root holding two Buttons and
 * two TextViews, so callers can set texts and click handlers through fields. Every instance comes
 * from bind, which checks all four ids before calling the private constructor. inflate only
 * creates the tree and, when asked, adds it to a parent.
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

public final class DialogEldeTecSingleBtnTipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both buttons are required by bind, so neither may be left out of the layout.
   */
  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnOne;

  @NonNull
  public final TextView tvBtText;

  @NonNull
  public final TextView tvBtTitle;

  private DialogEldeTecSingleBtnTipBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnBack, @NonNull Button btnOne, @NonNull TextView tvBtText,
      @NonNull TextView tvBtTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnOne = btnOne;
    this.tvBtText = tvBtText;
    this.tvBtTitle = tvBtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEldeTecSingleBtnTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEldeTecSingleBtnTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root itself. That root is what bind casts to
    // LinearLayout and searches for the four ids.
    View root = inflater.inflate(R.layout.dialog_hero_cloud_single_btn_tip, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEldeTecSingleBtnTipBinding bind(@NonNull View rootView) {
    // Stops at the first missing view so its id can be reported.
    int id;
    // With tv_bt_text missing, btn_back and btn_one are found first. Then id is set to
    // R.id.tv_bt_text, the break skips the constructor, and tv_bt_title is never looked up.
    missingId: {
      id = R.id.btn_back;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_one;
      Button btnOne = ViewBindings.findChildViewById(rootView, id);
      if (btnOne == null) {
        break missingId;
      }

      id = R.id.tv_bt_text;
      TextView tvBtText = ViewBindings.findChildViewById(rootView, id);
      if (tvBtText == null) {
        break missingId;
      }

      id = R.id.tv_bt_title;
      TextView tvBtTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBtTitle == null) {
        break missingId;
      }

      // The root is stored as a LinearLayout. A layout whose top element is another class fails
      // this cast.
      return new DialogEldeTecSingleBtnTipBinding((LinearLayout) rootView, btnBack, btnOne,
          tvBtText, tvBtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
