package com.misaza.cloudgame.core.initializer;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.Stubs;

/**
 * At the app's start the platform creates the providers the manifest declares; the startup provider among them
 * runs the initializers its meta-data names, and the crash initializer then handles uncaught exceptions.
 * Robolectric creates no manifest providers, so the test creates them from the manifest as the platform does.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupInitializersTest {
    @BeforeClass
    public static void startServers() {
        Stubs.startAll();
    }

    @Test
    public void manifestProvidersRunTheAppInitializersAtStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            for (ProviderInfo provider : app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                        .create(provider);
            }
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            assertTrue(String.valueOf(handler), handler instanceof EldeTecCrashInitializer);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before); // its exitApp would end the test JVM
        }
    }
}
