/*
 * Function object that, when invoked, parses the stored tag name and attributes into the stored
 * Bundle and returns nothing; callers read the result from that bundle.
 */
package com.eldetec.game.proguard.resources

import android.content.res.Resources
import android.os.Bundle
import android.util.AttributeSet

/** Resources.parseBundleExtra(tagName : String?, attrs : AttributeSet?, outBundle : Bundle?) */
class ResourceParseBundleExtra(val name: String, val attrs: AttributeSet, val bundle: Bundle) : Function1<Resources, Unit> {
    override fun invoke(resources: Resources) {
        resources.parseBundleExtra(name, attrs, bundle)
    }
}
