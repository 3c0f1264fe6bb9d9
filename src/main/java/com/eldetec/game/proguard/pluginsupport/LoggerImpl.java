/*
 * Adapts the plugin framework's Logger interface to WLLog, tagging every message with the name
 * given at construction. Each level goes to the matching WLLog call: debug to d, info to i, warn
 * to w, and error to e together with its throwable.
 */
package com.eldetec.game.proguard.pluginsupport;

import com.obrevo.utils.log.WLLog;
import com.well_link.shadow.core.common.Logger;

/**
 * The plugin framework's logger, written to WLLog.
 */
public final class LoggerImpl implements Logger {
    private final String name;

    public LoggerImpl(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void debug(String msg) {
        WLLog.d(name, msg);
    }

    @Override
    public void info(String msg) {
        WLLog.i(name, msg);
    }

    @Override
    public void warn(String msg) {
        WLLog.w(name, msg);
    }

    @Override
    public void error(String msg, Throwable t) {
        WLLog.e(name, msg, t);
    }
}
