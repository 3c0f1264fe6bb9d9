/*
 * View binding for layout act_hero_cloud_homepage. inflate builds the view tree and hands it to
 * bind, which finds each required child by id and stores it in a final field, or throws naming the
 * first id it cannot find. The binding holds no other state: getRoot returns the RelativeLayout
 * that forms the layout root, and callers use the fields instead of repeated findViewById lookups.
 */
package com.misaza.cloudgame.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misaza.cloudgame.core.R;

/**
 * Holds the root RelativeLayout and the 33 required children of act_hero_cloud_homepage.
 */
public final class ActEldeTecHomepageBinding implements ViewBinding {
  /**
   * The layout root; bind casts it to RelativeLayout, so a root of any other type cannot be bound.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Like every public field below, it is set once by the constructor to a view that bind found
   * under the root, and it is never null in a built binding.
   */
  @NonNull
  public final TextView btnHpCwk;

  @NonNull
  public final TextView btnHpStartgame;

  @NonNull
  public final TextView btnQueExit;

  @NonNull
  public final TextView btnQueueAddSpeed;

  @NonNull
  public final TextView btnTimeBuy;

  /**
   * Typed as FrameLayout, so the view with id fl_u_info must be one.
   */
  @NonNull
  public final FrameLayout flUInfo;

  @NonNull
  public final ImageView ivFreeTip;

  @NonNull
  public final ImageView ivHpBackground;

  @NonNull
  public final ImageView ivHpBanner;

  @NonNull
  public final ImageView ivHpDownload;

  @NonNull
  public final ImageView ivHpLogo;

  @NonNull
  public final ImageView ivHpNotice;

  @NonNull
  public final ImageView ivHpNoticeRedDot;

  @NonNull
  public final ImageView ivHpQr;

  @NonNull
  public final ImageView ivHpQueHelp;

  @NonNull
  public final ImageView ivHpSwitch;

  @NonNull
  public final ImageView ivHpUser;

  /**
   * The LinearLayout and RelativeLayout fields follow the same typing rule: the view under each id
   * must be of the declared class.
   */
  @NonNull
  public final LinearLayout llHpOperate;

  @NonNull
  public final LinearLayout llQueueRoot;

  @NonNull
  public final RelativeLayout rlHpCwk;

  @NonNull
  public final RelativeLayout rlHpTime;

  @NonNull
  public final RelativeLayout rlSpeedRoot;

  @NonNull
  public final TextView tvCwkDesc;

  @NonNull
  public final TextView tvHpCwkNotOpen;

  @NonNull
  public final TextView tvHpFreeLeftTime;

  @NonNull
  public final TextView tvHpMinLabel;

  @NonNull
  public final TextView tvHpMinLeft;

  @NonNull
  public final TextView tvHpNumLeft;

  @NonNull
  public final TextView tvHpPayLeftTime;

  @NonNull
  public final TextView tvHpUid;

  @NonNull
  public final TextView tvQueTip;

  @NonNull
  public final TextView tvTopCenter;

  /**
   * Typed only as View, so any view class under v_time_bgg binds.
   */
  @NonNull
  public final View vTimeBgg;

  /**
   * Private: instances come only from bind, which passes views it has already checked for null,
   * with arguments in field order.
   */
  private ActEldeTecHomepageBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnHpCwk, @NonNull TextView btnHpStartgame, @NonNull TextView btnQueExit, @NonNull TextView btnQueueAddSpeed, @NonNull TextView btnTimeBuy, @NonNull FrameLayout flUInfo, @NonNull ImageView ivFreeTip, @NonNull ImageView ivHpBackground, @NonNull ImageView ivHpBanner, @NonNull ImageView ivHpDownload, @NonNull ImageView ivHpLogo, @NonNull ImageView ivHpNotice, @NonNull ImageView ivHpNoticeRedDot, @NonNull ImageView ivHpQr, @NonNull ImageView ivHpQueHelp, @NonNull ImageView ivHpSwitch, @NonNull ImageView ivHpUser, @NonNull LinearLayout llHpOperate, @NonNull LinearLayout llQueueRoot, @NonNull RelativeLayout rlHpCwk, @NonNull RelativeLayout rlHpTime, @NonNull RelativeLayout rlSpeedRoot, @NonNull TextView tvCwkDesc, @NonNull TextView tvHpCwkNotOpen, @NonNull TextView tvHpFreeLeftTime, @NonNull TextView tvHpMinLabel, @NonNull TextView tvHpMinLeft, @NonNull TextView tvHpNumLeft, @NonNull TextView tvHpPayLeftTime, @NonNull TextView tvHpUid, @NonNull TextView tvQueTip, @NonNull TextView tvTopCenter, @NonNull View vTimeBgg) {
    this.rootView = rootView;
    this.btnHpCwk = btnHpCwk;
    this.btnHpStartgame = btnHpStartgame;
    this.btnQueExit = btnQueExit;
    this.btnQueueAddSpeed = btnQueueAddSpeed;
    this.btnTimeBuy = btnTimeBuy;
    this.flUInfo = flUInfo;
    this.ivFreeTip = ivFreeTip;
    this.ivHpBackground = ivHpBackground;
    this.ivHpBanner = ivHpBanner;
    this.ivHpDownload = ivHpDownload;
    this.ivHpLogo = ivHpLogo;
    this.ivHpNotice = ivHpNotice;
    this.ivHpNoticeRedDot = ivHpNoticeRedDot;
    this.ivHpQr = ivHpQr;
    this.ivHpQueHelp = ivHpQueHelp;
    this.ivHpSwitch = ivHpSwitch;
    this.ivHpUser = ivHpUser;
    this.llHpOperate = llHpOperate;
    this.llQueueRoot = llQueueRoot;
    this.rlHpCwk = rlHpCwk;
    this.rlHpTime = rlHpTime;
    this.rlSpeedRoot = rlSpeedRoot;
    this.tvCwkDesc = tvCwkDesc;
    this.tvHpCwkNotOpen = tvHpCwkNotOpen;
    this.tvHpFreeLeftTime = tvHpFreeLeftTime;
    this.tvHpMinLabel = tvHpMinLabel;
    this.tvHpMinLeft = tvHpMinLeft;
    this.tvHpNumLeft = tvHpNumLeft;
    this.tvHpPayLeftTime = tvHpPayLeftTime;
    this.tvHpUid = tvHpUid;
    this.tvQueTip = tvQueTip;
    this.tvTopCenter = tvTopCenter;
    this.vTimeBgg = vTimeBgg;
  }

  /**
   * Returns the same root on each call; this is the view to pass to setContentView or add to a
   * parent.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating without a parent and without attaching.
   */
  @NonNull
  public static ActEldeTecHomepageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActEldeTecHomepageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the call returns the layout root itself, not the parent,
    // which bind needs; the parent still supplies layout params.
    View root = inflater.inflate(R.layout.act_hero_cloud_homepage, parent, false);
    // When attaching, parent must not be null; the root is added only after inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binding a view from a different layout fails at its first missing id.
   */
  @NonNull
  public static ActEldeTecHomepageBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the missing view.
    int id;
    // Labeled block: every failed lookup breaks out of it to the throw below, and only a full set
    // of views reaches the return inside it.
    missingId: {
      id = R.id.btn_hp_cwk;
      // findChildViewById searches the subtrees of the root's children in order, not the root
      // itself. Example: if btn_hp_cwk is absent, id still holds R.id.btn_hp_cwk when the break
      // reaches the throw.
      TextView btnHpCwk = ViewBindings.findChildViewById(rootView, id);
      if (btnHpCwk == null) {
        break missingId;
      }

      // Ids are checked in field order. If both btn_hp_startgame and tv_que_tip are missing, the
      // exception names btn_hp_startgame because it is checked first.
      id = R.id.btn_hp_startgame;
      TextView btnHpStartgame = ViewBindings.findChildViewById(rootView, id);
      if (btnHpStartgame == null) {
        break missingId;
      }

      id = R.id.btn_que_exit;
      TextView btnQueExit = ViewBindings.findChildViewById(rootView, id);
      if (btnQueExit == null) {
        break missingId;
      }

      // Each step repeats one pattern: set id, look up, break on null. A new required view needs
      // all three steps, plus a field and a constructor argument.
      id = R.id.btn_queue_add_speed;
      TextView btnQueueAddSpeed = ViewBindings.findChildViewById(rootView, id);
      if (btnQueueAddSpeed == null) {
        break missingId;
      }

      id = R.id.btn_time_buy;
      TextView btnTimeBuy = ViewBindings.findChildViewById(rootView, id);
      if (btnTimeBuy == null) {
        break missingId;
      }

      id = R.id.fl_u_info;
      // A view with this id that is not a FrameLayout fails the cast on assignment instead of
      // breaking to the throw.
      FrameLayout flUInfo = ViewBindings.findChildViewById(rootView, id);
      if (flUInfo == null) {
        break missingId;
      }

      id = R.id.iv_free_tip;
      ImageView ivFreeTip = ViewBindings.findChildViewById(rootView, id);
      if (ivFreeTip == null) {
        break missingId;
      }

      id = R.id.iv_hp_background;
      ImageView ivHpBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivHpBackground == null) {
        break missingId;
      }

      id = R.id.iv_hp_banner;
      ImageView ivHpBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivHpBanner == null) {
        break missingId;
      }

      id = R.id.iv_hp_download;
      ImageView ivHpDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivHpDownload == null) {
        break missingId;
      }

      id = R.id.iv_hp_logo;
      ImageView ivHpLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivHpLogo == null) {
        break missingId;
      }

      id = R.id.iv_hp_notice;
      ImageView ivHpNotice = ViewBindings.findChildViewById(rootView, id);
      if (ivHpNotice == null) {
        break missingId;
      }

      id = R.id.iv_hp_notice_red_dot;
      ImageView ivHpNoticeRedDot = ViewBindings.findChildViewById(rootView, id);
      if (ivHpNoticeRedDot == null) {
        break missingId;
      }

      id = R.id.iv_hp_qr;
      ImageView ivHpQr = ViewBindings.findChildViewById(rootView, id);
      if (ivHpQr == null) {
        break missingId;
      }

      id = R.id.iv_hp_que_help;
      ImageView ivHpQueHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivHpQueHelp == null) {
        break missingId;
      }

      id = R.id.iv_hp_switch;
      ImageView ivHpSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivHpSwitch == null) {
        break missingId;
      }

      id = R.id.iv_hp_user;
      ImageView ivHpUser = ViewBindings.findChildViewById(rootView, id);
      if (ivHpUser == null) {
        break missingId;
      }

      id = R.id.ll_hp_operate;
      // The generic return type lets the lookup assign straight to LinearLayout, and the cast is
      // checked at this assignment.
      LinearLayout llHpOperate = ViewBindings.findChildViewById(rootView, id);
      if (llHpOperate == null) {
        break missingId;
      }

      id = R.id.ll_queue_root;
      LinearLayout llQueueRoot = ViewBindings.findChildViewById(rootView, id);
      if (llQueueRoot == null) {
        break missingId;
      }

      id = R.id.rl_hp_cwk;
      RelativeLayout rlHpCwk = ViewBindings.findChildViewById(rootView, id);
      if (rlHpCwk == null) {
        break missingId;
      }

      id = R.id.rl_hp_time;
      RelativeLayout rlHpTime = ViewBindings.findChildViewById(rootView, id);
      if (rlHpTime == null) {
        break missingId;
      }

      id = R.id.rl_speed_root;
      RelativeLayout rlSpeedRoot = ViewBindings.findChildViewById(rootView, id);
      if (rlSpeedRoot == null) {
        break missingId;
      }

      id = R.id.tv_cwk_desc;
      TextView tvCwkDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvCwkDesc == null) {
        break missingId;
      }

      id = R.id.tv_hp_cwk_not_open;
      TextView tvHpCwkNotOpen = ViewBindings.findChildViewById(rootView, id);
      if (tvHpCwkNotOpen == null) {
        break missingId;
      }

      id = R.id.tv_hp_free_left_time;
      TextView tvHpFreeLeftTime = ViewBindings.findChildViewById(rootView, id);
      if (tvHpFreeLeftTime == null) {
        break missingId;
      }

      id = R.id.tv_hp_min_label;
      TextView tvHpMinLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvHpMinLabel == null) {
        break missingId;
      }

      id = R.id.tv_hp_min_left;
      TextView tvHpMinLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvHpMinLeft == null) {
        break missingId;
      }

      id = R.id.tv_hp_num_left;
      TextView tvHpNumLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvHpNumLeft == null) {
        break missingId;
      }

      id = R.id.tv_hp_pay_left_time;
      TextView tvHpPayLeftTime = ViewBindings.findChildViewById(rootView, id);
      if (tvHpPayLeftTime == null) {
        break missingId;
      }

      id = R.id.tv_hp_uid;
      TextView tvHpUid = ViewBindings.findChildViewById(rootView, id);
      if (tvHpUid == null) {
        break missingId;
      }

      id = R.id.tv_que_tip;
      TextView tvQueTip = ViewBindings.findChildViewById(rootView, id);
      if (tvQueTip == null) {
        break missingId;
      }

      id = R.id.tv_top_center;
      TextView tvTopCenter = ViewBindings.findChildViewById(rootView, id);
      if (tvTopCenter == null) {
        break missingId;
      }

      id = R.id.v_time_bgg;
      // Looked up as a plain View, this last check can fail only when the id is absent.
      View vTimeBgg = ViewBindings.findChildViewById(rootView, id);
      if (vTimeBgg == null) {
        break missingId;
      }

      // Reached only when all 33 lookups succeeded. The arguments must stay in constructor order,
      // since swapping two views of the same type would still compile.
      return new ActEldeTecHomepageBinding((RelativeLayout) rootView, btnHpCwk, btnHpStartgame, btnQueExit, btnQueueAddSpeed, btnTimeBuy, flUInfo, ivFreeTip, ivHpBackground, ivHpBanner, ivHpDownload, ivHpLogo, ivHpNotice, ivHpNoticeRedDot, ivHpQr, ivHpQueHelp, ivHpSwitch, ivHpUser, llHpOperate, llQueueRoot, rlHpCwk, rlHpTime, rlSpeedRoot, tvCwkDesc, tvHpCwkNotOpen, tvHpFreeLeftTime, tvHpMinLabel, tvHpMinLeft, tvHpNumLeft, tvHpPayLeftTime, tvHpUid, tvQueTip, tvTopCenter, vTimeBgg);
    }
    // getResourceName gives the full name in the form package:id/entry, for example ending in
    // id/btn_hp_cwk, so the message points at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown, matching the non-null contract of every field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
