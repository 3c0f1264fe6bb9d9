package com.obrevo.utils

/**
 * Builds the log tags of the SDK's parts, so that one part's lines can be filtered together.
 * A Kotlin object: Java callers go through INSTANCE.
 */
object WLCGTAGUtils {
    fun buildLogTAG(tag: String): String = "SDK_$tag"

    fun buildPluginLogTAG(tag: String): String = "Plugin_$tag"

    fun buildGameSdkLogTAG(tag: String): String = "GameSdk_$tag"

    fun buildHttpLogTAG(tag: String): String = "Http_$tag"

    fun buildStorageLogTAG(tag: String): String = "Storage_$tag"
}
