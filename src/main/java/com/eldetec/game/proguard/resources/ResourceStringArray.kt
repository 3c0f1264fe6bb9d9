/*
 * Function object that returns the string array resource for the stored id from the given
 * Resources.
 */
package com.eldetec.game.proguard.resources

import android.content.res.Resources

/** Resources.getStringArray(id : Int) */
class ResourceStringArray(val resId: Int) : Function1<Resources, Array<String>> {
    override fun invoke(resources: Resources): Array<String> {
        return resources.getStringArray(resId)
    }
}
