/*
 * Function object that returns the plural string for the stored quantity, chosen by the quantity
 * rules of the current locale.
 */
package com.eldetec.game.proguard.resources

import android.content.res.Resources

/** Resources.getQuantityString(id : Int, quantity : Int) */
class ResourceQuantityString(val resId: Int, val quantity: Int) : Function1<Resources, String> {
    override fun invoke(resources: Resources): String {
        return resources.getQuantityString(resId, quantity)
    }
}
