/*
 * Function object that opens a raw resource as an InputStream and fills the stored TypedValue with
 * the resource's value; the stream is left open for the receiver to close.
 */
package com.eldetec.game.proguard.resources

import android.content.res.Resources
import android.util.TypedValue
import java.io.InputStream

/** Resources.openRawResource(id : Int, value : TypedValue!) */
class ResourceRawStream(val resId: Int, val value: TypedValue) : Function1<Resources, InputStream> {
    override fun invoke(resources: Resources): InputStream {
        return resources.openRawResource(resId, value)
    }
}
