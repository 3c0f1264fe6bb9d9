/*
 * Function object that returns the stored dimension resource's value as a float from the Resources
 * passed in.
 */
package com.eldetec.game.proguard.resources

import android.content.res.Resources

/** Resources.getDimension(id : Int) */
class ResourceDimension(val resId: Int) : Function1<Resources, Float> {
    override fun invoke(resources: Resources): Float {
        return resources.getDimension(resId)
    }
}
