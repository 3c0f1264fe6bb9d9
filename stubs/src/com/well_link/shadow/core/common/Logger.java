/*
 * Stand-in for the Shadow-like plugin framework (com.well_link.shadow) that the cloud-game SDK loads
 * its plugins with; neither it nor the plugin APKs are in the tree or served.
 */
package com.well_link.shadow.core.common;

/** The framework's log sink; the host hands one in through LoggerFactory. */
public interface Logger {
    String getName();

    void debug(String msg);

    void info(String msg);

    void warn(String msg);

    void error(String msg, Throwable t);
}
