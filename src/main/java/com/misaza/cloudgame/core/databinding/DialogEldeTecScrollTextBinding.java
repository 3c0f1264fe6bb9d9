/*
 * Gives typed access to the views of the dialog_hero_cloud_scroll_text layout, including a
 * CustomVerticalScrollView from the app's own widget package. inflate builds the tree from the
 * layout resource and passes its root to bind. bind resolves each of the eight child ids in turn
 * and constructs the binding only after every one is found. The root is kept as a RelativeLayout
 * and returned from getRoot.
 */
package com.misaza.cloudgame.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.ui.widget.CustomVerticalScrollView;

public final class DialogEldeTecScrollTextBinding implements ViewBinding {
  /**
   * Cast to RelativeLayout in bind, so the layout's top element must be that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnScrollClose;

  @NonNull
  public final FrameLayout flScrollBar;

  @NonNull
  public final ImageView ivBar;

  @NonNull
  public final ImageView ivScrollBg;

  @NonNull
  public final RelativeLayout rlTop;

  /**
   * Declared with the custom scroll view class. The view under sl_text_root must therefore be that
   * class or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CustomVerticalScrollView slTextRoot;

  @NonNull
  public final TextView tvScrollText;

  @NonNull
  public final TextView tvTitle;

  /**
   * Reached only from bind, after all eight lookups have returned non-null views.
   */
  private DialogEldeTecScrollTextBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnScrollClose, @NonNull FrameLayout flScrollBar, @NonNull ImageView ivBar,
      @NonNull ImageView ivScrollBg, @NonNull RelativeLayout rlTop,
      @NonNull CustomVerticalScrollView slTextRoot, @NonNull TextView tvScrollText,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnScrollClose = btnScrollClose;
    this.flScrollBar = flScrollBar;
    this.ivBar = ivBar;
    this.ivScrollBg = ivScrollBg;
    this.rlTop = rlTop;
    this.slTextRoot = slTextRoot;
    this.tvScrollText = tvScrollText;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEldeTecScrollTextBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching means the root gets no parent-derived layout params and is
    // left for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEldeTecScrollTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the layout's root, which bind
    // needs. A true value would return the parent instead.
    View root = inflater.inflate(R.layout.dialog_hero_cloud_scroll_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEldeTecScrollTextBinding bind(@NonNull View rootView) {
    // Stops at the first missing view so its id can be reported.
    int id;
    // Lookups run in field order, from btn_scroll_close to tv_title. A layout missing both
    // fl_scroll_bar and tv_title reports only fl_scroll_bar, since the search stops there.
    missingId: {
      id = R.id.btn_scroll_close;
      Button btnScrollClose = ViewBindings.findChildViewById(rootView, id);
      if (btnScrollClose == null) {
        break missingId;
      }

      id = R.id.fl_scroll_bar;
      FrameLayout flScrollBar = ViewBindings.findChildViewById(rootView, id);
      if (flScrollBar == null) {
        break missingId;
      }

      id = R.id.iv_bar;
      ImageView ivBar = ViewBindings.findChildViewById(rootView, id);
      if (ivBar == null) {
        break missingId;
      }

      id = R.id.iv_scroll_bg;
      ImageView ivScrollBg = ViewBindings.findChildViewById(rootView, id);
      if (ivScrollBg == null) {
        break missingId;
      }

      id = R.id.rl_top;
      RelativeLayout rlTop = ViewBindings.findChildViewById(rootView, id);
      if (rlTop == null) {
        break missingId;
      }

      id = R.id.sl_text_root;
      CustomVerticalScrollView slTextRoot = ViewBindings.findChildViewById(rootView, id);
      if (slTextRoot == null) {
        break missingId;
      }

      id = R.id.tv_scroll_text;
      TextView tvScrollText = ViewBindings.findChildViewById(rootView, id);
      if (tvScrollText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogEldeTecScrollTextBinding((RelativeLayout) rootView, btnScrollClose,
          flScrollBar, ivBar, ivScrollBg, rlTop, slTextRoot, tvScrollText, tvTitle);
    }
    // Converts the failing id into its resource name so the exception text shows which view was
    // missing, not just a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
