/*
 * Loads a remote image URL into an ImageView with Glide, using a cross-fade transition. The first
 * two methods differ only in the Glide scope they bind to, a Context or a FragmentActivity. Both
 * show a drawable resource as a placeholder while loading. The third sets no placeholder and
 * instead toggles the view's visibility from Glide's result callbacks, hiding it on failure and
 * showing it on success through DeviceUtils.runOnUiThread2. An empty or null URL returns before
 * any Glide call, so the view is left as it was.
 */
package com.eldetec.game.proguard.device;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * 图片加载
 */

public final class ImageLoader {

    public static void loadImage(Context context, String url, @DrawableRes int defaultPicId, ImageView imageView) {
        // Returning here skips Glide entirely, so the placeholder is not applied and any earlier
        // image stays in the view.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(context).load(url).transition(DrawableTransitionOptions.withCrossFade()).placeholder(defaultPicId).into(imageView);
    }

    public static void loadImageWithActivity(FragmentActivity activity, String url, @DrawableRes int defaultPicId, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(activity).load(url).transition(DrawableTransitionOptions.withCrossFade()).placeholder(defaultPicId).into(imageView);
    }

    public static void loadImageAndToggleVisibility(FragmentActivity activity, String url, ImageView imageView) {
        // With an empty URL the visibility is not changed, so a view hidden by an earlier failure
        // stays hidden.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(activity).load(url).transition(DrawableTransitionOptions.withCrossFade()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                LogUtil.error("load MainGoodPubPic Error ..onLoadFailed");
                DeviceUtils.runOnUiThread2(() -> hideView(imageView));
                // Returning false from either callback lets Glide go on with its normal handling
                // of the target after the visibility change is queued.
                return false;
            }

            @Override
            public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                LogUtil.debug("load MainGoodPubPic OK ..onResourceReady");
                DeviceUtils.runOnUiThread2(() -> showView(imageView));
                return false;
            }
        }).into(imageView);
    }


    private static void showView(ImageView view) {
        view.setVisibility(View.VISIBLE);
    }

    private static void hideView(ImageView view) {
        view.setVisibility(View.GONE);
    }
}
