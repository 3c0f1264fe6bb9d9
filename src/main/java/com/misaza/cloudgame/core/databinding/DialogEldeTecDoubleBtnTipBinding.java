/*
 * Gives typed access to the views of one dialog layout: a LinearLayout root with three buttons and
 * two text views. Either inflate overload inflates the layout and passes the root to bind, and
 * bind can also be called on a view already inflated from the same layout. bind looks up each
 * child by ID in a fixed order and either builds a binding whose fields are all final and non-null
 * or throws, naming the first ID it could not find.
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

public final class DialogEldeTecDoubleBtnTipBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnOne;

  @NonNull
  public final Button btnTwo;

  @NonNull
  public final TextView tvBtText;

  @NonNull
  public final TextView tvBtTitle;

  private DialogEldeTecDoubleBtnTipBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnBack, @NonNull Button btnOne, @NonNull Button btnTwo,
      @NonNull TextView tvBtText, @NonNull TextView tvBtTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnOne = btnOne;
    this.btnTwo = btnTwo;
    this.tvBtText = tvBtText;
    this.tvBtTitle = tvBtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEldeTecDoubleBtnTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEldeTecDoubleBtnTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params matching it, and attaching is done
    // by hand below. So attachToParent true with a null parent ends in a NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.dialog_hero_cloud_double_btn_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEldeTecDoubleBtnTipBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource name.
    int id;
    // id is declared outside the labeled block so that after a break it still holds the ID last
    // searched for. If btn_one is absent, id is R.id.btn_one and the message names it, even when
    // btn_two is also absent.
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

      id = R.id.btn_two;
      Button btnTwo = ViewBindings.findChildViewById(rootView, id);
      if (btnTwo == null) {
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

      return new DialogEldeTecDoubleBtnTipBinding((LinearLayout) rootView, btnBack, btnOne,
          btnTwo, tvBtText, tvBtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
