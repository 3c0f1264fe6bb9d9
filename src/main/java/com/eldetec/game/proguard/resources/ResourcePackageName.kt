/*
 * Function object that returns the package name part of the stored resource id from the given
 * Resources.
 */
package com.eldetec.game.proguard.resources

import android.content.res.Resources

/** Resources.getResourcePackageName(resid : Int) */
class ResourcePackageName(val resId: Int) : Function1<Resources, String> {
    override fun invoke(resources: Resources): String {
        return resources.getResourcePackageName(resId)
    }
}
