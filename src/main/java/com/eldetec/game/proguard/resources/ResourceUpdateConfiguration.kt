/*
 * Function object that, when invoked, updates the given Resources with the stored configuration
 * and display metrics, either of which may be null; it returns nothing.
 */
package com.eldetec.game.proguard.resources

import android.content.res.Configuration
import android.content.res.Resources
import android.util.DisplayMetrics

/** Resources.updateConfiguration(config : Configuration!, metrics : DisplayMetrics!) */
class ResourceUpdateConfiguration(val configuration: Configuration?, val metrics: DisplayMetrics?) : Function1<Resources, Unit> {
    override fun invoke(resources: Resources) {
        resources.updateConfiguration(configuration, metrics)
    }
}
