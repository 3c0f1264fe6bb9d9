/*
 * Shows a borderless dialog with a line of text and an image that starts spinning shortly after
 * the dialog appears. Touches outside the dialog do not cancel it. Both constructors run init,
 * which finds the text and image views that setTitle and the rotation code use later. show() posts
 * rotateTask to the handler with a 300 ms delay, and the task calls startRotation. dismiss()
 * clears the animation and removes any task that is still pending.
 */
package com.ralsatec.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsatec.utils.ResourceUtils;

public class LoadingDialog extends SizedDialog
{
    private TextView contentText;
    private ImageView imageView;
    private Context context;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * dialog.
     */
    private final Handler handler = new Handler();

    private final Runnable rotateTask = new Runnable()
    {
        @Override
        public void run()
        {
            startRotation();
        }
    };

    public LoadingDialog(Context context, CharSequence title)
    {
        super(context);
        init(context, title);
    }

    public LoadingDialog(Context context)
    {
        super(context, ResourceUtils.getStyleId(context, "loading_dialog_hu"));
        init(context, null);
    }

    private void init(Context context, CharSequence title)
    {
        this.context = context;
        // requestFeature must come before setContentView, because Android throws if a window
        // feature is requested after the content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(ResourceUtils.getLayoutId(context, "hu_rotate_dialog"));
        setCanceledOnTouchOutside(false);
        contentText = (TextView) findViewById(ResourceUtils.getIdResId(context, "txtContent"));
        imageView = (ImageView) findViewById(ResourceUtils.getIdResId(this.context, "iv_loading_hu"));
        
        // A null or empty title falls back to the bundled loading string and leaves the text
        // view's visibility as the layout defines it.
        if (TextUtils.isEmpty(title))
        {
            contentText.setText(ResourceUtils.getString(context, "hu_text_new_loading"));
        }
        else
        {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(title);
        }
    }

    private void stopRotation()
    {
        if (imageView != null)
        {
            imageView.clearAnimation();
        }
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
        stopRotation();
        // Removing the task also covers a dismiss within the first 300 ms, so rotation is never
        // started on a closed dialog.
        handler.removeCallbacks(rotateTask);
    }

    public void startRotation()
    {
        // The pivot is the view's centre, and the image makes one full turn every 2000 ms,
        // repeated forever at constant speed because of the linear interpolator.
        Animation rotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(2000);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setRepeatMode(Animation.RESTART);
        rotateAnim.setInterpolator(new LinearInterpolator());
        if (imageView != null)
        {
            imageView.startAnimation(rotateAnim);
        }
    }

    /**
     * Writes into the content text view rather than a window title, since init removed the title
     * feature.
     */
    @Override
    public void setTitle(CharSequence title)
    {
        if (TextUtils.isEmpty(title))
        {
            contentText.setText(ResourceUtils.getString(context, "hu_text_new_loading"));
        }
        else
        {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(title);
        }
    }

    @Override
    public void show()
    {
        super.show();
        handler.postDelayed(rotateTask, 300L);
    }
}
