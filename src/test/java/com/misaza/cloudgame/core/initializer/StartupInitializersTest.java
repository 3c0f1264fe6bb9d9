package com.misaza.cloudgame.core.initializer;

import static org.junit.Assert.assertTrue;

import com.rousetime.android_startup.provider.StartupProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Stubs;

/**
 * The manifest's startup provider runs the initializers its meta-data names: afterwards the crash initializer is
 * the default handler of uncaught exceptions. Robolectric does not install manifest providers by itself, so the
 * test creates the provider as the platform does at app start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupInitializersTest {
    @BeforeClass
    public static void s() {
        Stubs.startAll();
    }

    @Test
    public void startupProviderInstallsTheCrashHandler() {
        Robolectric.setupContentProvider(StartupProvider.class);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(String.valueOf(handler), handler instanceof EldeTecCrashInitializer);
    }
}
