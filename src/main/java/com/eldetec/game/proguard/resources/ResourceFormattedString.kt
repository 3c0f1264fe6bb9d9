/*
 * Function object that returns the string resource with the stored format arguments spread into it
 * as varargs for substitution.
 */
package com.eldetec.game.proguard.resources

import android.content.res.Resources

/** Resources.getString(id : Int, vararg formatArgs : Any!) */
class ResourceFormattedString(val resId: Int, val formatArgs: Array<out Any>) : Function1<Resources, String> {
    override fun invoke(resources: Resources): String {
        return resources.getString(resId, *formatArgs)
    }
}
