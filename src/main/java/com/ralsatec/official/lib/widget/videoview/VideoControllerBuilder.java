package com.ralsatec.official.lib.widget.videoview;

import android.app.Activity;
import android.widget.MediaController;
import android.widget.RelativeLayout;

/**
 * Puts play/pause and seek controls (the platform MediaController) over a VideoView inside its container;
 * build() returns the builder, which also hides the controls.
 */
public class VideoControllerBuilder {
    private final Activity activity;
    private RelativeLayout container;
    private VideoView videoView;
    private MediaController controller;

    public VideoControllerBuilder(Activity activity) {
        this.activity = activity;
    }

    public VideoControllerBuilder setContainer(RelativeLayout container) {
        this.container = container;
        return this;
    }

    public VideoControllerBuilder setVideoView(VideoView videoView) {
        this.videoView = videoView;
        return this;
    }

    public VideoControllerBuilder build() {
        controller = new MediaController(activity);
        controller.setAnchorView(container != null ? container : videoView);
        videoView.setMediaController(controller);
        return this;
    }

    public void hide() {
        if (controller != null) {
            controller.hide();
        }
    }
}
