/*
 * Function object that, when invoked, reads extras from the stored XML parser into the stored
 * Bundle and returns nothing; callers read the result from that bundle.
 */
package com.eldetec.game.proguard.resources

import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.os.Bundle

/** Resources.parseBundleExtras(parser : XmlResourceParser?, outBundle : Bundle?) */
class ResourceParseBundleExtras(val parser: XmlResourceParser, val bundle: Bundle) : Function1<Resources, Unit> {
    override fun invoke(resources: Resources) {
        resources.parseBundleExtras(parser, bundle)
    }
}
