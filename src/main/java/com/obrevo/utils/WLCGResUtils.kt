/*
 * Resolves string resources through a process-wide Context, filled when the object is first
 * initialized by reflecting on android.app.ActivityThread to fetch the current Application. A
 * caller can replace it with setContext. The ActivityThread instance is read from its static field
 * first, and from its static method only if that yields null. Each reflection failure is caught
 * and becomes null, and the string getters turn a null context or any exception into an empty
 * string.
 */
package com.obrevo.utils

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.util.Log

import androidx.annotation.Keep
import androidx.annotation.StringRes

@Keep
object WLCGResUtils {

    /**
     * Evaluated once at object initialization; if reflection fails, it stays null and getString
     * returns "" until setContext supplies a context.
     */
    private var context: Context? = getApplicationByReflect()

    private fun getActivityThread(): Any? {
        val activityThread = getActivityThreadInActivityThreadStaticField()
        return if (activityThread == null) getActivityThreadInActivityThreadStaticMethod() else activityThread
    }

    @SuppressLint("PrivateApi", "DiscouragedPrivateApi")
    private fun getActivityThreadInActivityThreadStaticField(): Any? {
        return try {
            val activityThreadClass = Class.forName("android.app.ActivityThread")
            val activityThreadField = activityThreadClass.getDeclaredField("sCurrentActivityThread")
            activityThreadField.isAccessible = true
            // Static field, so it is read with a null receiver.
            activityThreadField[null]
        } catch (e: Exception) {
            Log.e("UtilsActivityLifecycle", "getActivityThreadInActivityThreadStaticField: " + e.message)
            null
        }
    }

    @SuppressLint("PrivateApi")
    private fun getActivityThreadInActivityThreadStaticMethod(): Any? {
        return try {
            val activityThreadClass = Class.forName("android.app.ActivityThread")
            val declaredMethod = activityThreadClass.getMethod("currentActivityThread")
            declaredMethod.invoke(null)
        } catch (e: Exception) {
            Log.e("UtilsActivityLifecycle", "getActivityThreadInActivityThreadStaticMethod: " + e.message)
            null
        }
    }

    @SuppressLint("PrivateApi")
    fun getApplicationByReflect(): Application? {
        try {
            val activityThread = Class.forName("android.app.ActivityThread")
            val at = getActivityThread() ?: return null
            // Calls getApplication on the ActivityThread instance; a null result returns null, and
            // a failed cast is caught below.
            val mInitialApplication = activityThread.getMethod("getApplication").invoke(at) ?: return null
            return mInitialApplication as Application
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun getContext(): Context? {
        return context
    }

    fun getString(@StringRes resId: Int): String {
        return try {
            context?.getString(resId) ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    fun setContext(context: Context?) {
        // Replaces the context for all later calls; passing null makes both getString overloads
        // return "".
        this.context = context
    }

    fun getString(@StringRes resId: Int, vararg formatArgs: Any): String {
        return try {
            // A format error from mismatched arguments is caught and also yields "".
            context?.resources?.getString(resId, *formatArgs) ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
