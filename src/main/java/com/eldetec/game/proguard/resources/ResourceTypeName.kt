/*
 * Function object that returns the type name part of the stored resource id from the given
 * Resources.
 */
package com.eldetec.game.proguard.resources

import android.content.res.Resources

/** Resources.getResourceTypeName(resId : Int) */
class ResourceTypeName(val resId: Int) : Function1<Resources, String> {
    override fun invoke(resources: Resources): String {
        return resources.getResourceTypeName(resId)
    }
}
