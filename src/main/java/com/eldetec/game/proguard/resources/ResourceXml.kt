/*
 * Function object that opens an XmlResourceParser over the stored compiled XML resource; the
 * parser is left open for the receiver to close.
 */
package com.eldetec.game.proguard.resources

import android.content.res.Resources
import android.content.res.XmlResourceParser

/** Resources.getXml(id : Int) */
class ResourceXml(val resId: Int) : Function1<Resources, XmlResourceParser> {
    override fun invoke(resources: Resources): XmlResourceParser {
        return resources.getXml(resId)
    }
}
