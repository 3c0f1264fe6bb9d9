package com.obrevo.utils

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream

object WLCGCompressUtils {

    /**
     * GZIP of the text, Base64 without line breaks; the text itself when it cannot be compressed.
     */
    @JvmStatic
    fun compressString(text: String?): String? {
        if (text.isNullOrEmpty()) {
            return text
        }
        return try {
            val out = ByteArrayOutputStream()
            GZIPOutputStream(out).use { it.write(text.toByteArray()) }
            Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
        } catch (e: Exception) {
            text
        }
    }
}
