/*
 * Function object that returns the stored dimension resource as a whole pixel size from the
 * Resources passed in.
 */
package com.eldetec.game.proguard.resources

import android.content.res.Resources

/** Resources.getDimensionPixelSize(id : Int) */
class ResourceDimensionPixelSize(val resId: Int) : Function1<Resources, Int> {
    override fun invoke(resources: Resources): Int {
        return resources.getDimensionPixelSize(resId)
    }
}
