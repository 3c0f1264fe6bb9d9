package com.eldetec.game.proguard.options;

import com.bumptech.glide.request.BaseRequestOptions;

/**
 * Glide request options whose chained calls keep this type.
 */
public class ImageOptions extends BaseRequestOptions<ImageOptions> {
}
