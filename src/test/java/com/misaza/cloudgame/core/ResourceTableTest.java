package com.misaza.cloudgame.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import org.robolectric.RuntimeEnvironment;

import com.misaza.cloudgame.core.databinding.ActEldeTecGameRunnerBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The built resource table answers the committed R.java's ids (anim and attr are swapped back by aapt.sh). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourceTableTest {

    @Test
    public void committedIdsResolveToTheirResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("anim/hero_cloud_scale_fade_in",
                context.getResources().getResourceTypeName(R.anim.hero_cloud_scale_fade_in) + "/"
                        + context.getResources().getResourceEntryName(R.anim.hero_cloud_scale_fade_in));
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.hero_cloud_slide_in_right);
        assertNotNull(animation);
        assertEquals("realtimeBlurRadius", context.getResources().getResourceEntryName(R.attr.realtimeBlurRadius));
        // a committed binding finds every view it binds in the built layout
        ActEldeTecGameRunnerBinding binding = ActEldeTecGameRunnerBinding.inflate(LayoutInflater.from(context));
        assertNotNull(binding.gameContainer);
        assertEquals(R.id.tv_fps, binding.tvFps.getId());
    }
}
