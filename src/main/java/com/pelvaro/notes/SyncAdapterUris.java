package com.pelvaro.notes;

import android.net.Uri;

/** Marks a notes provider uri as the sync adapter's, as the provider reads it (caller_is_syncadapter). */
public final class SyncAdapterUris {
    private SyncAdapterUris() {
    }

    public static Uri asSyncAdapter(Uri uri) {
        return uri.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").build();
    }
}
