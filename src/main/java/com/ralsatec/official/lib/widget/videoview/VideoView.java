/*
 * Extends the platform VideoView with a setter that parses a URL string into a Uri.
 */
package com.ralsatec.official.lib.widget.videoview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

/** The platform video view, fed with a URL. */
public class VideoView extends android.widget.VideoView {
    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoUrl(String url) {
        // A null URL is ignored, which leaves any earlier video in place.
        if (url != null) {
            setVideoURI(Uri.parse(url));
        }
    }
}
