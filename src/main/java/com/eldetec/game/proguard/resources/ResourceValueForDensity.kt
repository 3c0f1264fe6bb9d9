/*
 * Function object whose invocation fills the stored TypedValue with the resource's value for the
 * given density, resolving references when resolveRefs is true; callers read the result from that
 * TypedValue.
 */
package com.eldetec.game.proguard.resources

import android.content.res.Resources
import android.util.TypedValue

/** Resources.getValueForDensity(id : Int, density : Int, outValue : TypedValue!, resolveRefs : Boolean) */
class ResourceValueForDensity(val resId: Int, val density: Int, val outValue: TypedValue, val resolveRefs: Boolean) : Function1<Resources, Unit> {
    override fun invoke(resources: Resources) {
        resources.getValueForDensity(resId, density, outValue, resolveRefs)
    }
}
