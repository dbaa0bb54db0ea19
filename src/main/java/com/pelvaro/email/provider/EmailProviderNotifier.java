package com.pelvaro.email.provider;

import android.content.Context;
import android.net.Uri;

/** Tells observers of the app's providers that their content changed. */
public final class EmailProviderNotifier {
    private EmailProviderNotifier() {
    }

    /** Everything under the app's media store (MediaStoreProvider) may have changed. */
    public static void notifyMediaStoreChanged(Context context) {
        citrix.android.content.Context.getContentResolver(context)
                .notifyChange(Uri.parse("content://" + MediaStoreProvider.AUTHORITY), null);
    }
}
