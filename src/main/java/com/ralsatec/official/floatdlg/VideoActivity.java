/*
 * Plays one video full screen from the intent extra "video_url". The on-screen controls are built
 * by VideoControllerBuilder over the container layout and are hidden when playback completes.
 */
package com.ralsatec.official.floatdlg;

import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ralsatec.official.R;
import com.ralsatec.official.activity.ScreenBaseActivity;
import com.ralsatec.official.lib.widget.videoview.VideoControllerBuilder;
import com.ralsatec.official.lib.widget.videoview.VideoView;
import com.ralsatec.official.util.FontScaleUtils;
import com.ralsatec.official.util.ResourceIdResolver;

public class VideoActivity extends ScreenBaseActivity {

  private VideoView videoView;

  private RelativeLayout container;

  private VideoControllerBuilder videoController;

  @Override
  public Resources getResources() {
    return FontScaleUtils.resetFontScale(super.getResources());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Must come before setContentView, or Android throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);

    setContentView(ResourceIdResolver.resolveId(this, R.layout.zzsdk_floatview_activity_video));

    container = (RelativeLayout) findViewById(
            ResourceIdResolver.resolveId(this, R.id.video_activity_container));

    videoView = (VideoView) findViewById(ResourceIdResolver.resolveId(this, R.id.video_activity_video_view));
    videoView.setVideoUrl(getIntent().getStringExtra("video_url"));
    // videoController is assigned only after start() below, so a completion before that point
    // skips the hide.
    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

      @Override
      public void onCompletion(MediaPlayer mp) {
        if (videoController != null) {
          videoController.hide();
        }
      }
    });
    videoView.start();

    videoController = new VideoControllerBuilder(this)
            .setContainer(container)
            .setVideoView(videoView)
            .build();
  }
}
