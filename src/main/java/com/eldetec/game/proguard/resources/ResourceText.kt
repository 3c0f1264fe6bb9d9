/*
 * Function object that returns the styled text resource for the stored id from the given
 * Resources.
 */
package com.eldetec.game.proguard.resources

import android.content.res.Resources

/** Resources.getText(id : Int) */
class ResourceText(val resId: Int) : Function1<Resources, CharSequence> {
    override fun invoke(resources: Resources): CharSequence {
        return resources.getText(resId)
    }
}
