/*
 * Keeps process-wide flags in one lazily created instance: per-key flags in a SparseArray of Entry
 * objects, plus a few app-wide switches. Reading a key creates an empty Entry for it, so a key
 * that was never set reads false on every flag. Keys arrive as long and are cast to int, so ids
 * that differ only above the low 32 bits share an entry. For example, 4294967297 and 1 both land
 * on entry 1.
 */
package com.pelvaro.email;

import android.util.SparseArray;

/**
 * Process-wide per-position (per-account) flags plus a few switches for the whole app.
 * All access is synchronized on the class.
 */
public class CertCache {
    /**
     * Created on the first getInstance call. The static methods use only this instance, never one
     * made through the package-private constructor.
     */
    private static CertCache instance;
    /**
     * Starts true, as does valid; every other switch and entry flag starts false.
     */
    private boolean enabled = true;
    /** A gateway sign-in (log-on) was asked for since the certificate went stale. */
    private boolean logonRequired;
    /** The gateway certificate was last found valid. */
    private boolean valid = true;
    /** A certificate cache refresh waits to be done for the managed app. */
    private boolean pending;
    /**
     * Keyed by the int cast of a position or account id. Entries are only ever added, never
     * removed.
     */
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
     * Stores a new empty Entry on first access, so even the getters add entries. Callers must hold
     * the class lock, as every static method here does.
     */
    private CertCache.Entry getEntry(int position) {
        CertCache.Entry entry = this.entries.get(position);
        if (entry == null) {
            entry = new CertCache.Entry();
            this.entries.put(position, entry);
        }

        return entry;
    }

    /**
     * Positions and account ids share one map, so position 3 and account 3 read and write the same
     * Entry.
     */
    public static synchronized void setSelected(long position, boolean selected) {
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

    /**
     * stale and expired are separate flags; setting one leaves the other unchanged.
     */
    public static synchronized boolean isStale(long accountId) {
        return getInstance().getEntry((int) accountId).stale;
    }

    public static synchronized void setStale(long accountId, boolean stale) {
        getInstance().getEntry((int) accountId).stale = stale;
    }

    public static synchronized boolean isExpired(long accountId) {
        return getInstance().getEntry((int) accountId).expired;
    }

    public static synchronized void setExpired(long accountId, boolean expired) {
        getInstance().getEntry((int) accountId).expired = expired;
    }

    /** The account's gateway certificate failed verification (set when the server's certificate is untrusted). */
    public static synchronized boolean hasCertVerificationFailure(long accountId) {
        return getInstance().getEntry((int) accountId).untrusted;
    }

    public static synchronized void setUntrusted(long accountId, boolean untrusted) {
        getInstance().getEntry((int) accountId).untrusted = untrusted;
    }

    /** The user signed in again after the account's certificate problem (set once the log-on is handled). */
    public static synchronized boolean isCertVerificationResolved(long accountId) {
        return getInstance().getEntry((int) accountId).handled;
    }

    public static synchronized void setHandled(long accountId, boolean handled) {
        getInstance().getEntry((int) accountId).handled = handled;
    }

    public static synchronized boolean isClientCertMissing(long accountId) {
        return getInstance().getEntry((int) accountId).clientCertMissing;
    }

    public static synchronized boolean isCached(long accountId) {
        return getInstance().getEntry((int) accountId).cached;
    }

    public static synchronized boolean isStored(long accountId) {
        return getInstance().getEntry((int) accountId).stored;
    }

    public static synchronized boolean isPending(long accountId) {
        return getInstance().getEntry((int) accountId).pending;
    }

    /**
     * update and reset are separate per-key flags, each kept until it is set again.
     */
    public static synchronized boolean getUpdateFlag(long accountId) {
        return getInstance().getEntry((int) accountId).update;
    }

    public static synchronized void setUpdateFlag(long accountId, boolean update) {
        getInstance().getEntry((int) accountId).update = update;
    }

    public static synchronized boolean getResetFlag(long accountId) {
        return getInstance().getEntry((int) accountId).reset;
    }

    public static synchronized void setResetFlag(long accountId, boolean reset) {
        getInstance().getEntry((int) accountId).reset = reset;
    }

    public static synchronized void setLogonRequired(boolean logonRequired) {
        getInstance().logonRequired = logonRequired;
    }

    public static synchronized void setValid(boolean valid) {
        getInstance().valid = valid;
    }

    /**
     * This no-argument form reads the app-wide switch, while isPending(long) reads the per-key
     * flag of the same name.
     */
    public static synchronized boolean isPending() {
        return getInstance().pending;
    }

    public static synchronized void setPending(boolean pending) {
        getInstance().pending = pending;
    }

    /**
     * Each flag starts false and is reached only through CertCache's static methods, because the
     * fields are private.
     */
    public static class Entry {
        private boolean selected;
        private boolean expanded;
        private boolean pinned;
        private boolean hidden;
        private boolean stale;
        private boolean expired;
        private boolean untrusted;
        private boolean handled;
        private boolean clientCertMissing;
        private boolean cached;
        private boolean stored;
        private boolean pending;
        private boolean update;
        private boolean reset;
    }
}
