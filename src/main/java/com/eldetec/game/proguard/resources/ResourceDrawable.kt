/*
 * Function object that loads the drawable for the stored resource id from the Resources it is
 * invoked with.
 */
package com.eldetec.game.proguard.resources

import android.content.res.Resources
import android.graphics.drawable.Drawable

/** Resources.getDrawable(id : Int) */
class ResourceDrawable(val resId: Int) : Function1<Resources, Drawable> {
    override fun invoke(resources: Resources): Drawable {
        return resources.getDrawable(resId)
    }
}
