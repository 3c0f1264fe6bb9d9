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
import com.eldetec.game.proguard.imageengine.ImageLoadException;
import com.eldetec.game.proguard.imagerequest.ImageLoadListener;
import com.eldetec.game.proguard.imagesource.ImageDataSource;
import com.eldetec.game.proguard.imagetarget.ImageTarget;
import com.eldetec.game.proguard.imagetransition.TransitionFactory;

/**
 * 图片加载
 */

public final class ImageLoader {

    /**
     * A null or empty url returns at once. The placeholder is then not shown, and the view keeps
     * whatever it had.
     */
    public static void loadImage(Context context, String url, @DrawableRes int defaultPicId, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(context).load(url).transition(TransitionFactory.defaultTransition()).placeholder(defaultPicId).into(imageView);
    }

    /**
     * Same as loadImage, except that Glide.with(activity) ties the request to that activity's
     * lifecycle.
     */
    public static void loadImageWithActivity(FragmentActivity activity, String url, @DrawableRes int defaultPicId, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(activity).load(url).transition(TransitionFactory.defaultTransition()).placeholder(defaultPicId).into(imageView);
    }

    /**
     * No placeholder is set here. The view is hidden (GONE) when loading fails and made visible
     * when it succeeds. With an empty url its visibility is left unchanged.
     */
    public static void loadImageAndToggleVisibility(FragmentActivity activity, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(activity).load(url).transition(TransitionFactory.defaultTransition()).listener(new ImageLoadListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable ImageLoadException e, @Nullable Object model, @NonNull ImageTarget<Drawable> target, boolean isFirstResource) {
                LogUtil.error("load MainGoodPubPic Error ..onLoadFailed");
                // The visibility change goes through DeviceUtils.runOnUiThread2 instead of
                // touching the view directly inside the callback.
                DeviceUtils.runOnUiThread2(() -> hideView(imageView));
                return false;
            }

            @Override
            public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, ImageTarget<Drawable> target, @NonNull ImageDataSource dataSource, boolean isFirstResource) {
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
