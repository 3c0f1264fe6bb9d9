/*
 * Function object that reads the stored integer resource from the Resources it is invoked with.
 */
package com.eldetec.game.proguard.resources

import android.content.res.Resources

/** Resources.getInteger(id : Int) */
class ResourceInteger(val resId: Int) : Function1<Resources, Int> {
    override fun invoke(resources: Resources): Int {
        return resources.getInteger(resId)
    }
}
