/*
 * Function object that returns the stored dimension resource as a whole pixel offset from the
 * Resources passed in.
 */
package com.eldetec.game.proguard.resources

import android.content.res.Resources

/** Resources.getDimensionPixelOffset(id : Int) */
class ResourceDimensionPixelOffset(val resId: Int) : Function1<Resources, Int> {
    override fun invoke(resources: Resources): Int {
        return resources.getDimensionPixelOffset(resId)
    }
}
