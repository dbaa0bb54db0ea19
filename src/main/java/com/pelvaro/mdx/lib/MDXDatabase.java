package com.pelvaro.mdx.lib;

import android.content.Context;

import com.pelvaro.mdx.plugins.Logging;

/**
 * The databases' side of the file encryption: with the shim on, the app's SQLite files are read
 * and written through the encryption hooks like any other private file.
 */
public class MDXDatabase {

    private static volatile boolean vfsShimEnabled;

    public static void enableVFSShim(Context context) {
        vfsShimEnabled = MDXTransparentFileEnc.getIsHooksInstalled();
        Logging.getPlugin().Info("MDX-Database", "Database VFS shim " + (vfsShimEnabled ? "enabled" : "not enabled: no encryption hooks"));
    }
}
