/*
 * Stand-in for the Shadow-like plugin framework (com.well_link.shadow) that the cloud-game SDK loads
 * its plugins with; neither it nor the plugin APKs are in the tree or served.
 */
package com.well_link.shadow.core.common;

/** Where the framework gets its loggers from (set once by the host). */
public final class LoggerFactory {
    private static volatile ILoggerFactory factory;

    public static void setILoggerFactory(ILoggerFactory iLoggerFactory) {
        factory = iLoggerFactory;
    }

    public static Logger getLogger(Class<?> type) {
        return factory == null ? null : factory.getLogger(type.getName());
    }
}
