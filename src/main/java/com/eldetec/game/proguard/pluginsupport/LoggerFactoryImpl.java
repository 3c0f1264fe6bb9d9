/*
 * Caches one Logger per name in a concurrent map, so repeated lookups of a name return the same
 * instance across threads.
 */
package com.eldetec.game.proguard.pluginsupport;

import com.well_link.shadow.core.common.ILoggerFactory;
import com.well_link.shadow.core.common.Logger;

import java.util.concurrent.ConcurrentHashMap;

public final class LoggerFactoryImpl implements ILoggerFactory {
    public final ConcurrentHashMap loggerMap;

    static {
        new LoggerFactoryImpl();
    }

    public LoggerFactoryImpl() {
        this.loggerMap = new ConcurrentHashMap();
    }

    @Override
    public final Logger getLogger(String str) {
        // Fast path: an existing logger is returned without allocating.
        Logger logger = (Logger) this.loggerMap.get(str);
        if (logger != null) {
            return logger;
        }
        Logger logger2 = new LoggerImpl(str);
        // If two threads miss together, putIfAbsent keeps the first stored logger, and both
        // callers return that one instead of their own.
        Logger logger3 = (Logger) this.loggerMap.putIfAbsent(str, logger2);
        return logger3 != null ? logger3 : logger2;
    }
}
