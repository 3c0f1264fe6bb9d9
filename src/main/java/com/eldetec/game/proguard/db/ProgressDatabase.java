package com.eldetec.game.proguard.db;

import com.obrevo.file_downloader.Progress;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The table of download progress records, one per tag (kept for the life of the process).
 */
public final class ProgressDatabase {
    public static final ProgressDatabase INSTANCE = new ProgressDatabase();
    private final Map<String, Progress> rows = new LinkedHashMap<>();

    private ProgressDatabase() {
    }

    /** All records; selection is not supported (null), orderBy "date ASC" or "date DESC". */
    public synchronized List<Progress> query(String selection, String[] args, String orderBy, String limit) {
        List<Progress> list = new ArrayList<>(rows.values());
        if (orderBy != null && orderBy.startsWith("date")) {
            Comparator<Progress> byDate = (a, b) -> Long.compare(a.date, b.date);
            list.sort(orderBy.endsWith("DESC") ? byDate.reversed() : byDate);
        }
        return list;
    }

    public synchronized void replace(Progress progress) {
        rows.put(progress.tag, progress);
    }

    public synchronized void delete(String tag) {
        rows.remove(tag);
    }
}
