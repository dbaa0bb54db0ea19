package com.pelvaro.email;

import android.util.SparseArray;

/**
 * Process-wide per-position flags (selected, expanded, pinned, hidden) plus one enabled switch.
 * All access is synchronized on the class.
 */
public class CertCache {
    private static CertCache instance;
    /**
     * Defaults to true and is independent of any entry.
     */
    private boolean enabled = true;
    private final SparseArray<CertCache.Entry> entries = new SparseArray<>();

    CertCache() {
    }

    public static synchronized CertCache getInstance() {
        if (instance == null) {
            instance = new CertCache();
        }

        return instance;
    }

    /**
     * Getters use this too, so reading an unseen position stores a default all-false entry.
     */
    private CertCache.Entry getEntry(int position) {
        CertCache.Entry entry = this.entries.get(position);
        if (entry == null) {
            entry = new CertCache.Entry();
            this.entries.put(position, entry);
        }

        return entry;
    }

    public static synchronized void setSelected(long position, boolean selected) {
        // Positions are cast to int, so long positions sharing the same low 32 bits share one
        // entry.
        getInstance().getEntry((int) position).selected = selected;
    }

    public static synchronized boolean isSelected(long position) {
        return getInstance().getEntry((int) position).selected;
    }

    public static synchronized boolean isEnabled() {
        return getInstance().enabled;
    }

    public static synchronized void setEnabled(boolean enabled) {
        getInstance().enabled = enabled;
    }

    public static synchronized void setExpanded(long position, boolean expanded) {
        getInstance().getEntry((int) position).expanded = expanded;
    }

    public static synchronized boolean isExpanded(long position) {
        return getInstance().getEntry((int) position).expanded;
    }

    public static synchronized void setPinned(long position, boolean pinned) {
        getInstance().getEntry((int) position).pinned = pinned;
    }

    public static synchronized boolean isPinned(long position) {
        return getInstance().getEntry((int) position).pinned;
    }

    public static synchronized void setHidden(long position, boolean hidden) {
        getInstance().getEntry((int) position).hidden = hidden;
    }

    public static synchronized boolean isHidden(long position) {
        return getInstance().getEntry((int) position).hidden;
    }

    public static class Entry {
        private boolean selected;
        private boolean expanded;
        private boolean pinned;
        private boolean hidden;
    }
}
