/*
 * Supplies the MIME type Android uses for HEVC (H.265) video.
 */
package com.obrevo.utils

object WLCGMediacodecUtils {
    fun getHevcMimeType(): String = "video/hevc"
}
