/*
 * Holds typed references to the views of the dialog_hero_cloud_product_new layout, so callers
 * reach its buttons, images, lists and texts without doing their own lookups. Both inflate
 * overloads build the view tree and hand its root to bind. bind looks up eighteen child ids under
 * that root and calls the private constructor only after every one is found, so every instance has
 * all fields set. A root whose layout lacks any of these ids makes bind throw instead of returning
 * a partial binding, and getRoot returns the same root that was passed to bind.
 */
package com.misaza.cloudgame.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misaza.cloudgame.core.R;

public final class DialogEldeTecProductNewBinding implements ViewBinding {
  /**
   * Root of the inflated tree. bind casts it to RelativeLayout, so a root of any other class fails
   * with ClassCastException before a binding exists.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public view below is found by its own id in bind. Because it is final, it keeps pointing
   * at that same view for the life of this binding.
   */
  @NonNull
  public final Button btnPAct;

  @NonNull
  public final Button btnPTime;

  @NonNull
  public final FrameLayout flPActGet;

  @NonNull
  public final ImageView ivPActGetIcon;

  @NonNull
  public final ImageView ivPActHelp;

  @NonNull
  public final ImageView ivPBg;

  @NonNull
  public final ImageView ivPClose;

  @NonNull
  public final LinearLayout llPLeft;

  @NonNull
  public final LinearLayout llPTimeDescContainer;

  /**
   * Both RecyclerViews are only looked up here, with no adapter or layout manager attached.
   * Callers must supply both before any items appear.
   */
  @NonNull
  public final RecyclerView rvActList;

  @NonNull
  public final RecyclerView rvTimeList;

  @NonNull
  public final TextView tvCwkOpenStatud;

  @NonNull
  public final TextView tvPActGetEnd;

  @NonNull
  public final TextView tvPActGetProgress;

  @NonNull
  public final TextView tvPPrivacy;

  @NonNull
  public final TextView tvPaidTimeNum;

  @NonNull
  public final TextView tvPaidTimeUint;

  @NonNull
  public final TextView tvPnLabel;

  private DialogEldeTecProductNewBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnPAct, @NonNull Button btnPTime, @NonNull FrameLayout flPActGet,
      @NonNull ImageView ivPActGetIcon, @NonNull ImageView ivPActHelp, @NonNull ImageView ivPBg,
      @NonNull ImageView ivPClose, @NonNull LinearLayout llPLeft,
      @NonNull LinearLayout llPTimeDescContainer, @NonNull RecyclerView rvActList,
      @NonNull RecyclerView rvTimeList, @NonNull TextView tvCwkOpenStatud,
      @NonNull TextView tvPActGetEnd, @NonNull TextView tvPActGetProgress,
      @NonNull TextView tvPPrivacy, @NonNull TextView tvPaidTimeNum,
      @NonNull TextView tvPaidTimeUint, @NonNull TextView tvPnLabel) {
    this.rootView = rootView;
    this.btnPAct = btnPAct;
    this.btnPTime = btnPTime;
    this.flPActGet = flPActGet;
    this.ivPActGetIcon = ivPActGetIcon;
    this.ivPActHelp = ivPActHelp;
    this.ivPBg = ivPBg;
    this.ivPClose = ivPClose;
    this.llPLeft = llPLeft;
    this.llPTimeDescContainer = llPTimeDescContainer;
    this.rvActList = rvActList;
    this.rvTimeList = rvTimeList;
    this.tvCwkOpenStatud = tvCwkOpenStatud;
    this.tvPActGetEnd = tvPActGetEnd;
    this.tvPActGetProgress = tvPActGetProgress;
    this.tvPPrivacy = tvPPrivacy;
    this.tvPaidTimeNum = tvPaidTimeNum;
    this.tvPaidTimeUint = tvPaidTimeUint;
    this.tvPnLabel = tvPnLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent and no attaching. The inflated root therefore gets no parent-made
   * LayoutParams and stays detached until the caller adds it somewhere.
   */
  @NonNull
  public static DialogEldeTecProductNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEldeTecProductNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching LayoutParams for the root.
    // Attaching is kept false here and done by hand below, so bind always receives the layout's
    // own root rather than the parent.
    View root = inflater.inflate(R.layout.dialog_hero_cloud_product_new, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEldeTecProductNewBinding bind(@NonNull View rootView) {
    // Stops at the first missing view so its id can be reported.
    int id;
    // A failed lookup breaks out of this block with id still holding the id that was not found.
    // Reaching the return inside means all eighteen lookups succeeded.
    missingId: {
      id = R.id.btn_p_act;
      // findChildViewById searches the children of rootView, so every id here must sit below the
      // root rather than on it.
      Button btnPAct = ViewBindings.findChildViewById(rootView, id);
      if (btnPAct == null) {
        break missingId;
      }

      id = R.id.btn_p_time;
      Button btnPTime = ViewBindings.findChildViewById(rootView, id);
      if (btnPTime == null) {
        break missingId;
      }

      id = R.id.fl_p_act_get;
      FrameLayout flPActGet = ViewBindings.findChildViewById(rootView, id);
      if (flPActGet == null) {
        break missingId;
      }

      id = R.id.iv_p_act_get_icon;
      ImageView ivPActGetIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPActGetIcon == null) {
        break missingId;
      }

      id = R.id.iv_p_act_help;
      ImageView ivPActHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivPActHelp == null) {
        break missingId;
      }

      id = R.id.iv_p_bg;
      ImageView ivPBg = ViewBindings.findChildViewById(rootView, id);
      if (ivPBg == null) {
        break missingId;
      }

      id = R.id.iv_p_close;
      ImageView ivPClose = ViewBindings.findChildViewById(rootView, id);
      if (ivPClose == null) {
        break missingId;
      }

      id = R.id.ll_p_left;
      LinearLayout llPLeft = ViewBindings.findChildViewById(rootView, id);
      if (llPLeft == null) {
        break missingId;
      }

      id = R.id.ll_p_time_desc_container;
      LinearLayout llPTimeDescContainer = ViewBindings.findChildViewById(rootView, id);
      if (llPTimeDescContainer == null) {
        break missingId;
      }

      id = R.id.rv_act_list;
      RecyclerView rvActList = ViewBindings.findChildViewById(rootView, id);
      if (rvActList == null) {
        break missingId;
      }

      id = R.id.rv_time_list;
      RecyclerView rvTimeList = ViewBindings.findChildViewById(rootView, id);
      if (rvTimeList == null) {
        break missingId;
      }

      id = R.id.tv_cwk_open_statud;
      TextView tvCwkOpenStatud = ViewBindings.findChildViewById(rootView, id);
      if (tvCwkOpenStatud == null) {
        break missingId;
      }

      id = R.id.tv_p_act_get_end;
      TextView tvPActGetEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvPActGetEnd == null) {
        break missingId;
      }

      id = R.id.tv_p_act_get_progress;
      TextView tvPActGetProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvPActGetProgress == null) {
        break missingId;
      }

      id = R.id.tv_p_privacy;
      TextView tvPPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_paid_time_num;
      TextView tvPaidTimeNum = ViewBindings.findChildViewById(rootView, id);
      if (tvPaidTimeNum == null) {
        break missingId;
      }

      id = R.id.tv_paid_time_uint;
      TextView tvPaidTimeUint = ViewBindings.findChildViewById(rootView, id);
      if (tvPaidTimeUint == null) {
        break missingId;
      }

      id = R.id.tv_pn_label;
      TextView tvPnLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPnLabel == null) {
        break missingId;
      }

      return new DialogEldeTecProductNewBinding((RelativeLayout) rootView, btnPAct, btnPTime,
          flPActGet, ivPActGetIcon, ivPActHelp, ivPBg, ivPClose, llPLeft, llPTimeDescContainer,
          rvActList, rvTimeList, tvCwkOpenStatud, tvPActGetEnd, tvPActGetProgress, tvPPrivacy,
          tvPaidTimeNum, tvPaidTimeUint, tvPnLabel);
    }
    // getResourceName turns the int id into package:type/entry form. For example, a layout missing
    // only tv_pn_label yields a message ending in id/tv_pn_label. If several views are missing,
    // the one earliest in the order above is named.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown, not returned. Callers of inflate or bind either get a complete
    // binding or an exception, never a binding with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
