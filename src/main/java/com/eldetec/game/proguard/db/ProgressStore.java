/*
 * A singleton front over ProgressDatabase.INSTANCE: each data method forwards to it, so all
 * callers share one set of records keyed by tag.
 */
package com.eldetec.game.proguard.db;

import com.obrevo.file_downloader.Progress;

import java.util.List;

/**
 * Access to the download progress records in ProgressDatabase.
 */
public final class ProgressStore {
    private static final ProgressStore INSTANCE = new ProgressStore();

    public static ProgressStore getInstance() {
        return INSTANCE;
    }

    public List<Progress> getAll() {
        // Sorted by date ascending, so the oldest record comes first.
        return ProgressDatabase.INSTANCE.query(null, null, "date ASC", null);
    }

    public void update(List<Progress> progresses) {
        // Each record replaces any record with the same tag; if the list holds the same tag twice,
        // the later entry wins.
        for (Progress progress : progresses) {
            ProgressDatabase.INSTANCE.replace(progress);
        }
    }

    public void replace(Progress progress) {
        ProgressDatabase.INSTANCE.replace(progress);
    }

    public void delete(String tag) {
        ProgressDatabase.INSTANCE.delete(tag);
    }
}
