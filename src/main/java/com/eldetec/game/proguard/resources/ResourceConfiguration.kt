/*
 * Singleton function object that, when invoked with a Resources instance, returns that instance's
 * current Configuration.
 */
package com.eldetec.game.proguard.resources

import android.content.res.Configuration
import android.content.res.Resources

/** Resources.getConfiguration() */
object ResourceConfiguration : Function1<Resources, Configuration> {
    override fun invoke(resources: Resources): Configuration {
        return resources.configuration
    }
}
