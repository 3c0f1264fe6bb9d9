package com.eldetec.game.proguard.classloader;

/**
 * Class loader of one loaded plugin. The stand-in loader's plugins are built with the host, so it
 * finds their classes through the host's loader.
 */
public class PluginClassLoader extends ClassLoader {
    public final String apkFilePath;

    public PluginClassLoader(String apkFilePath, ClassLoader parent) {
        super(parent);
        this.apkFilePath = apkFilePath;
    }

    @Override
    public String toString() {
        return "PluginClassLoader[" + apkFilePath + "]";
    }
}
