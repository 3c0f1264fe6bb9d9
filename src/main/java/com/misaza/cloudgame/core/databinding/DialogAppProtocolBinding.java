/*
 * Binds dialog_app_protocol, a LinearLayout holding an ImageView, a title TextView and a WebView,
 * to final fields. Both inflate methods inflate the layout detached, optionally add it to a parent
 * and then call bind. bind resolves the three children in order and throws a NullPointerException
 * naming the first missing id; otherwise it returns a binding whose fields are all non-null.
 */
package com.misaza.cloudgame.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misaza.cloudgame.core.R;

public final class DialogAppProtocolBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivApBack;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only holds the reference; no settings or content are applied to the WebView here.
   */
  @NonNull
  public final WebView web;

  private DialogAppProtocolBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivApBack,
      @NonNull TextView tvTitle, @NonNull WebView web) {
    this.rootView = rootView;
    this.ivApBack = ivApBack;
    this.tvTitle = tvTitle;
    this.web = web;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAppProtocolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating without attaching returns the dialog's own root; attachToParent true requires a
   * non-null parent, since addView is called on it.
   */
  @NonNull
  public static DialogAppProtocolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_app_protocol, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAppProtocolBinding bind(@NonNull View rootView) {
    // Leave the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      // Checked first, so a layout missing both iv_ap_back and web reports iv_ap_back.
      id = R.id.iv_ap_back;
      ImageView ivApBack = ViewBindings.findChildViewById(rootView, id);
      if (ivApBack == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.web;
      WebView web = ViewBindings.findChildViewById(rootView, id);
      if (web == null) {
        break missingId;
      }

      // Requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new DialogAppProtocolBinding((LinearLayout) rootView, ivApBack, tvTitle, web);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
