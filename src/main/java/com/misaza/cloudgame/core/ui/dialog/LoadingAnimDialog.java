/*
 * A small fixed-size dialog that plays a frame animation. initViews sets the loading drawable as
 * the icon's background and starts it, and the window is a px_378 square.
 */
package com.misaza.cloudgame.core.ui.dialog;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.WindowManager;
import android.widget.ImageView;

import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.ui.base.BaseDialog;

public class LoadingAnimDialog extends BaseDialog {

    public LoadingAnimDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void initViews() {
        ImageView imgIcon = (ImageView) findViewById(R.id.imgIcon);
        imgIcon.setBackgroundResource(R.drawable.hero_cloud_loading);
        // The cast needs the drawable set just above to be an AnimationDrawable, and starting it
        // here makes the animation run as soon as the views are built.
        final AnimationDrawable background = (AnimationDrawable) imgIcon.getBackground();
        background.start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_hero_cloud_loading_pic;
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams lParams) {
        lParams.width = ownerActivity.getResources().getDimensionPixelSize(R.dimen.px_378);
        lParams.height = ownerActivity.getResources().getDimensionPixelSize(R.dimen.px_378);
    }
}
