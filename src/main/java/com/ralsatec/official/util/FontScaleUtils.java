/*
 * Puts a Resources object back to the default configuration whenever the system font scale is not
 * 1.0, so text ignores the user's font-size setting. It returns the same object it was given.
 */
package com.ralsatec.official.util;

import android.content.res.Configuration;
import android.content.res.Resources;

public class FontScaleUtils {

    private static Float scaleFactor = null;

    public static Resources resetFontScale(Resources resources) {

        Configuration configuration = resources.getConfiguration();

        // Set only once per process, from the first configuration seen; a fontScale of 1.25 gives
        // 0.8.
        if (scaleFactor == null) {
            scaleFactor = 1.0f / configuration.fontScale;
        }

        if (isFontScaled(configuration)) {
            Configuration newConf = new Configuration();
            newConf.setToDefaults();
            resources.updateConfiguration(newConf, resources.getDisplayMetrics());
        }

        return resources;
    }

    public static boolean isFontScaled(Configuration configuration) {
        return configuration.fontScale != 1.0f;
    }

}
