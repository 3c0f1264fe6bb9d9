/*
 * Finds the name of the process the code runs in.
 */
package com.obrevo.utils

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

object WLCGProcessUtils {

    @JvmStatic
    fun getCurrentProcessName(context: Context): String {
        // API 28 and later ask Application directly. Older versions search the running processes
        // for this pid and fall back to the package name.
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName()
        }
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        val pid = Process.myPid()
        return am?.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName ?: context.packageName
    }
}
