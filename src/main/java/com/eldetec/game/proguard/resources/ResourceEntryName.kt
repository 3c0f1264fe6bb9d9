/*
 * Function object that returns the entry name part of the stored resource id from the given
 * Resources.
 */
package com.eldetec.game.proguard.resources

import android.content.res.Resources

/** Resources.getResourceEntryName(resId : Int) */
class ResourceEntryName(val resId: Int) : Function1<Resources, String> {
    override fun invoke(resources: Resources): String {
        return resources.getResourceEntryName(resId)
    }
}
