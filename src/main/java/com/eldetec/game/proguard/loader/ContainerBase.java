/*
 * Loads installed plugin APKs into environments kept by part key and later starts them.
 * loadInstalledApk reads the part key from the parcelled extras and the plugin.properties entry
 * from the APK, builds a class loader given this class's loader, creates the plugin Application,
 * and stores the resulting environment under the lock. notifyPluginLoaded must follow a successful
 * load for the same key; it looks the environment up and calls the Application's onCreate.
 */
package com.eldetec.game.proguard.loader;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;

import com.eldetec.game.proguard.classloader.PluginClassLoader;
import com.eldetec.game.proguard.n9.PluginEnvironment;
import com.eldetec.game.proguard.q0.PluginPackageManagerHolder;
import com.well_link.shadow.core.common.InstalledApk;
import com.well_link.shadow.core.runtime.ShadowAppComponentFactory;
import com.well_link.shadow.core.runtime.ShadowApplication;
import com.well_link.shadow.core.runtime.container.ContentProviderDelegateProvider;
import com.well_link.shadow.core.runtime.container.DelegateProvider;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The host side of the plugin loader: loads an installed plugin APK into an environment (its
 * class loader, Application, resources, package manager), kept by part key.
 * <p>
 * Stand-in for the Shadow-like framework's loader: the plugin APK names its Application in the
 * entry "plugin.properties" (keys packageName, applicationClassName; other keys become its
 * meta-data), and its classes are built with the host. Any plugin is loaded by its part key.
 */
public abstract class ContainerBase implements DelegateProvider, ContentProviderDelegateProvider {

    public static final String PLUGIN_DESCRIPTOR = "plugin.properties";

    public final Context hostContext;
    public final ReentrantLock lock = new ReentrantLock();
    /**
     * Guarded by lock; a second load with the same part key replaces the earlier environment.
     */
    public final Map<String, PluginEnvironment> environments = new HashMap<>();

    public ContainerBase(Context hostContext) {
        this.hostContext = hostContext;
    }

    public void init() {
    }

    public String getDelegateProviderKey() {
        // The identity hash keeps two containers of the same class apart, e.g. hash 255 yields a
        // key ending in @ff.
        return "WL_CONTAINER_" + getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(this));
    }

    /**
     * Builds the plugin's environment; the part key comes from the host's load parameters.
     */
    public Future<?> loadInstalledApk(InstalledApk installedApk) {
        // The work runs on the calling thread, so the returned future is already complete;
        // failures such as a missing descriptor, unreadable zip or failed instantiation arrive as
        // an exceptional completion rather than a throw.
        CompletableFuture<Object> future = new CompletableFuture<>();
        try {
            String partKey = readPartKey(installedApk.parcelExtras);
            Properties descriptor = new Properties();
            try (ZipFile apk = new ZipFile(installedApk.apkFilePath)) {
                ZipEntry entry = apk.getEntry(PLUGIN_DESCRIPTOR);
                if (entry == null) {
                    throw new IllegalArgumentException(installedApk.apkFilePath + " has no " + PLUGIN_DESCRIPTOR);
                }
                try (InputStream in = apk.getInputStream(entry)) {
                    descriptor.load(in);
                }
            }
            String packageName = descriptor.getProperty("packageName");
            String applicationClassName = descriptor.getProperty("applicationClassName");
            Bundle metaData = new Bundle();
            // Every descriptor key, packageName and applicationClassName included, is copied into
            // the meta-data bundle; a missing key reads as null in the two lookups above.
            for (String key : descriptor.stringPropertyNames()) {
                metaData.putString(key, descriptor.getProperty(key));
            }
            PluginClassLoader classLoader = new PluginClassLoader(installedApk.apkFilePath, getClass().getClassLoader());
            ShadowAppComponentFactory factory = new ShadowAppComponentFactory();
            ShadowApplication application = factory.instantiateApplication(classLoader, applicationClassName);
            application.attachHostContext(hostContext, packageName);
            // The plugin shares the host's Resources object rather than resources of its own APK.
            Resources resources = hostContext.getResources();
            PluginEnvironment environment = new PluginEnvironment(factory, application, classLoader, resources,
                    new PluginPackageManagerHolder(packageName, applicationClassName, installedApk.apkFilePath, metaData));
            // The environment is published only after it is fully built, so lookups never see a
            // half-made entry.
            lock.lock();
            try {
                environments.put(partKey, environment);
            } finally {
                lock.unlock();
            }
            future.complete(environment);
        } catch (Exception e) {
            future.completeExceptionally(e);
        }
        return future;
    }

    /**
     * Starts the loaded plugin: its Application's onCreate.
     */
    public void notifyPluginLoaded(String partKey) {
        PluginEnvironment environment;
        lock.lock();
        try {
            environment = environments.get(partKey);
        } finally {
            lock.unlock();
        }
        // An unknown part key is ignored; onCreate runs outside the lock so a slow plugin start
        // does not block loads.
        if (environment != null) {
            environment.application.onCreate();
        }
    }

    private static String readPartKey(byte[] parcelExtras) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(parcelExtras, 0, parcelExtras.length);
            parcel.setDataPosition(0);
            // The first string is skipped; the second is taken as the part key.
            parcel.readString();
            return parcel.readString();
        } finally {
            // Recycling returns the Parcel to the pool even when unmarshalling throws.
            parcel.recycle();
        }
    }
}
