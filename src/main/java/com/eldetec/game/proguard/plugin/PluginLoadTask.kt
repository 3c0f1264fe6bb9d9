/*
 * Runs one plugin's load sequence on whatever thread executes it and reports through the callback.
 * It prepares the installed APK, then either reuses an environment the host already holds under
 * the part key, or marshals load parameters, extracts native libraries, asks the host to load the
 * APK and waits up to ten seconds. Each stage adds a split to the part's time logger, and every
 * path after onPrepared ends in onError or onLoaded.
 */
package com.eldetec.game.proguard.plugin

import android.os.Parcel
import com.eldetec.game.proguard.loader.ContainerBase
import com.eldetec.game.proguard.n9.PluginEnvironment
import com.obrevo.utils.log.WLLog
import com.well_link.shadow.core.common.InstalledApk
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.concurrent.withLock

internal class PluginLoadTask(private val part: PluginLoader, private val callback: PluginLoadCallback) :
    Runnable {

    override fun run() {
        WLLog.d(PluginLoader.LOG_TAG, "${part.partKey} loadPlugin")
        callback.onPrepared()
        try {
            // Stored on the part because later steps and the part's own members read it from
            // there.
            part.installedApk = part.preparer.prepare(part.context.applicationContext)
            part.timeLogger.addSplit("preparePlugin")
        } catch (e: Exception) {
            callback.onError(part.partKey, e, part.timeLogger)
            return
        }

        if (part.installedApk == null) {
            callback.onError(
                part.partKey,
                NullPointerException("mInstalledApk[${part.partKey}] is null "),
                part.timeLogger
            )
        } else {
            val host: ContainerBase = part.host
            var pluginEnvironment: PluginEnvironment? = null
            // The host's environment map is only read while holding the host lock.
            host.lock.withLock {
                pluginEnvironment = host.environments[part.partKey]
            }
            if (pluginEnvironment != null) {
                //已经加载过了
                WLLog.d(PluginLoader.LOG_TAG, "${part.partKey} completeLoad")
                part.timeLogger.addSplit("completeLoad")
                callback.onLoaded(part.partKey, pluginEnvironment, part.timeLogger)
            } else {
                part.timeLogger.addSplit("startLoad")
                // Load parameters are handed to the container as a marshalled parcel
                val parcel = Parcel.obtain()
                // Parcel data is sequential, so the order and the nulls here must match the order
                // in which the reader consumes them.
                parcel.writeString(null)
                parcel.writeString(part.partKey)
                parcel.writeStringArray(null)
                parcel.writeStringArray(PluginLoader.abiList)

                val installedApk = part.installedApk!!
                val installedApkCopy = InstalledApk(
                    installedApk.apkFilePath,
                    installedApk.oDexPath,
                    installedApk.libraryPath,
                    parcel.marshall()
                )
                // Safe to recycle now because marshall has already copied the bytes into the
                // array.
                parcel.recycle()
                part.timeLogger.addSplit("prepareInstalledApk")
                var future: java.util.concurrent.Future<*>?
                try {
                    val apkFile = File(part.installedApk!!.apkFilePath)
                    part.extractSo(apkFile, part.partKey)
                    part.timeLogger.addSplit("extractSo")
                    future = host.loadInstalledApk(installedApkCopy)
                    // Throws TimeoutException after ten seconds, or ExecutionException if the load
                    // failed; both reach the catch below.
                    future.get(10, TimeUnit.SECONDS)
                    part.timeLogger.addSplit("loadSuccess")
                    host.notifyPluginLoaded(part.partKey)
                    part.timeLogger.addSplit("callApplicationCreate")
                    host.lock.withLock {
                        // Looked up again after loading; a missing entry is passed on as null.
                        pluginEnvironment = host.environments[part.partKey]
                    }
                    callback.onLoaded(part.partKey, pluginEnvironment, part.timeLogger)
                    part.recycleInvalidPlugins()
                } catch (e: Exception) {
                    // Also catches failures thrown by onLoaded or recycleInvalidPlugins.
                    callback.onError(part.partKey, e, part.timeLogger)
                }
            }
        }
    }
}
