/*
 * Function object that returns the text resource for the stored id, or the stored default value
 * when that resource cannot be found.
 */
package com.eldetec.game.proguard.resources

import android.content.res.Resources

/** Resources.getText(id : Int, def : CharSequence!) */
class ResourceTextWithDefault(val resId: Int, val defaultValue: CharSequence) : Function1<Resources, CharSequence> {
    override fun invoke(resources: Resources): CharSequence {
        return resources.getText(resId, defaultValue)
    }
}
