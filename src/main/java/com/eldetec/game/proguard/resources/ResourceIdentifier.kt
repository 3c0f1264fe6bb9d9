/*
 * Function object that looks up a resource id from the name, type and package given at
 * construction; getIdentifier returns 0 when no such resource exists.
 */
package com.eldetec.game.proguard.resources

import android.content.res.Resources

/** Resources.getIdentifier(name : String!, defType : String?, defPackage : String!) */
class ResourceIdentifier(val name: String, val defType: String, val defPackage: String) : Function1<Resources, Int> {
    override fun invoke(resources: Resources): Int {
        return resources.getIdentifier(name, defType, defPackage)
    }
}
