package com.obrevo.utils;

import com.obrevo.utils.log.WLLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records named splits of one operation (milliseconds since the previous split).
 */
public class WLCGTimeLogger {

    private final String label;
    private long lastTime;
    private final long startTime;
    private final LinkedHashMap<String, Object> splits = new LinkedHashMap<>();

    public WLCGTimeLogger(String label) {
        this.label = label;
        this.startTime = System.currentTimeMillis();
        this.lastTime = startTime;
    }

    public synchronized void addSplit(String splitLabel) {
        addSplit(splitLabel, false);
    }

    public synchronized void addSplit(String splitLabel, boolean print) {
        long now = System.currentTimeMillis();
        splits.put(splitLabel, now - lastTime);
        lastTime = now;
        if (print) {
            WLLog.d(label, splitLabel + " " + splits.get(splitLabel) + "ms");
        }
    }

    public synchronized Map<String, Object> dumpLogToMap() {
        Map<String, Object> map = new LinkedHashMap<>(splits);
        map.put("label", label);
        map.put("total", lastTime - startTime);
        return map;
    }
}
