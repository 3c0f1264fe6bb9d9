/*
 * Function object that loads a drawable by resource id, styled with the theme captured at
 * construction, from the Resources it is invoked with.
 */
package com.eldetec.game.proguard.resources

import android.content.res.Resources
import android.graphics.drawable.Drawable

/** Resources.getDrawable(id : Int, theme : Resources.Theme!) in sdk >= 21 */
class ResourceDrawableWithTheme(val resId: Int, val theme: Resources.Theme) : Function1<Resources, Drawable> {
    override fun invoke(resources: Resources): Drawable {
        return resources.getDrawable(resId, theme)
    }
}
