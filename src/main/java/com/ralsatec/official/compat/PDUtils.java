/*
 * Reports whether the app's assets contain a file named hero_edition_package_config. The first
 * call tries to open it and caches the answer, which later calls return.
 */
package com.ralsatec.official.compat;

import android.content.Context;

public class PDUtils {
    private static boolean heroEditionChecked = true;
    private static boolean heroEdition;

    public static boolean is(Context context){
        if (heroEditionChecked){
            try {
                context.getAssets().open("hero_edition_package_config");
                heroEdition = true;
            } catch (Throwable ignore) {
            }
            heroEditionChecked = false;
        }
        return heroEdition;
    }
}
