/*
 * Chooses the native-library ABI of a plugin APK. The device's supported ABIs, in the platform's
 * order of preference, are matched against the ABI folders found under lib/ in the APK.
 */
package com.obrevo.utils

import android.content.Context
import android.os.Build
import java.io.File
import java.util.zip.ZipFile

object WLCGAbiUtils {

    @JvmStatic
    fun getPluginSupportedAbis(context: Context?): Array<String> = Build.SUPPORTED_ABIS

    /**
     * The first supported ABI for which the APK has lib/&lt;abi&gt;/ entries; "" when it has none.
     */
    @JvmStatic
    fun getPluginPreferredAbi(supportedAbis: Array<String>?, apkFile: File): String {
        // Example: lib/arm64-v8a/libx.so and lib/armeabi-v7a/libx.so give {arm64-v8a,
        // armeabi-v7a}. With supported ABIs [arm64-v8a, armeabi-v7a], the result is arm64-v8a.
        val apkAbis = try {
            ZipFile(apkFile).use { zip ->
                zip.entries().asSequence().map { it.name }
                    .filter { it.startsWith("lib/") && it.endsWith(".so") }
                    .map { it.split("/") }.filter { it.size >= 3 }.map { it[1] }.toSet()
            }
        } catch (e: Exception) {
            // An unreadable or non-zip file gives "", just as an APK without native libraries
            // does.
            return ""
        }
        return supportedAbis?.firstOrNull { it in apkAbis } ?: ""
    }
}
