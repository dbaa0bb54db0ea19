package com.pelvaro.email.diagnostics;

import android.net.Uri;

/** Told where the zipped log bundle was written (see CommonUtils.generateAppBundle). */
public interface AppBundleCallback {
    void onAppBundleGenerated(Uri bundle);
}
