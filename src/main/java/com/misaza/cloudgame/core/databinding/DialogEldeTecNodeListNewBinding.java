/*
 * Binds a dialog layout whose LinearLayout root contains a CustomVerticalScrollView, a
 * LinearLayout, a FrameLayout, two ImageViews and a plain View. inflate builds the tree and hands
 * its root to bind, which resolves all six children by ID and throws at the first one absent. The
 * binding holds references into the live view tree, so changes through its fields, such as adding
 * child views to llNodeItemContainer, show up in the dialog itself.
 */
package com.misaza.cloudgame.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.ui.widget.CustomVerticalScrollView;

public final class DialogEldeTecNodeListNewBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed only as View, so a view of any class with ID btn_scroll_close satisfies the lookup, and
   * only View methods are available through this field.
   */
  @NonNull
  public final View btnScrollClose;

  @NonNull
  public final FrameLayout flScrollBarNode;

  @NonNull
  public final ImageView ivNodeBar;

  @NonNull
  public final ImageView ivScrollNodeBg;

  @NonNull
  public final LinearLayout llNodeItemContainer;

  @NonNull
  public final CustomVerticalScrollView slNode;

  private DialogEldeTecNodeListNewBinding(@NonNull LinearLayout rootView,
      @NonNull View btnScrollClose, @NonNull FrameLayout flScrollBarNode,
      @NonNull ImageView ivNodeBar, @NonNull ImageView ivScrollNodeBg,
      @NonNull LinearLayout llNodeItemContainer, @NonNull CustomVerticalScrollView slNode) {
    this.rootView = rootView;
    this.btnScrollClose = btnScrollClose;
    this.flScrollBarNode = flScrollBarNode;
    this.ivNodeBar = ivNodeBar;
    this.ivScrollNodeBg = ivScrollNodeBg;
    this.llNodeItemContainer = llNodeItemContainer;
    this.slNode = slNode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEldeTecNodeListNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEldeTecNodeListNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. The root is attached by addView when requested,
    // and in both cases bind receives the root itself, not the parent.
    View root = inflater.inflate(R.layout.dialog_hero_cloud_node_list_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEldeTecNodeListNewBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource name.
    int id;
    // Lookups run in the order btn_scroll_close, fl_scroll_bar_node, iv_node_bar,
    // iv_scroll_node_bg, ll_node_item_container, sl_node. So if both fl_scroll_bar_node and
    // sl_node are absent, the message names fl_scroll_bar_node.
    missingId: {
      id = R.id.btn_scroll_close;
      View btnScrollClose = ViewBindings.findChildViewById(rootView, id);
      if (btnScrollClose == null) {
        break missingId;
      }

      id = R.id.fl_scroll_bar_node;
      FrameLayout flScrollBarNode = ViewBindings.findChildViewById(rootView, id);
      if (flScrollBarNode == null) {
        break missingId;
      }

      id = R.id.iv_node_bar;
      ImageView ivNodeBar = ViewBindings.findChildViewById(rootView, id);
      if (ivNodeBar == null) {
        break missingId;
      }

      id = R.id.iv_scroll_node_bg;
      ImageView ivScrollNodeBg = ViewBindings.findChildViewById(rootView, id);
      if (ivScrollNodeBg == null) {
        break missingId;
      }

      id = R.id.ll_node_item_container;
      LinearLayout llNodeItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (llNodeItemContainer == null) {
        break missingId;
      }

      id = R.id.sl_node;
      // findChildViewById returns its result under an unchecked generic type. If the view with ID
      // sl_node is some other class, the cast at this assignment throws ClassCastException rather
      // than reporting a missing view.
      CustomVerticalScrollView slNode = ViewBindings.findChildViewById(rootView, id);
      if (slNode == null) {
        break missingId;
      }

      return new DialogEldeTecNodeListNewBinding((LinearLayout) rootView, btnScrollClose,
          flScrollBarNode, ivNodeBar, ivScrollNodeBg, llNodeItemContainer, slNode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
